/*
 * Hosts fragment pages. Root pages are added under their class name, so findFragmentByClass can
 * fetch them back, and the back key works through the fragment tree before the screen closes. The
 * animator is built lazily on first request from the overridable onCreateFragmentAnimator and
 * reused after that.
 */
package com.pelvobex.gamesdk.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelvobex.gamesdk.fragmentation.ISupportFragment;
import com.pelvobex.gamesdk.fragmentation.SupportHelper;
import com.pelvobex.gamesdk.fragmentation.anim.FragmentAnimator;

/**
 * 承载Fragment页面的界面基类.
 */
public class PelvoBexMySupportActivity extends FragmentActivity {
    private FragmentAnimator fragmentAnimator;

    /**
     * 以toFragment替换容器中的根页面.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        // Replace removes whatever the container held, and the tag is the class name that
        // findFragmentByClass looks up. The commit is applied later, not at once.
        getSupportFragmentManager().beginTransaction().replace(containerId, to, to.getClass().getName()).commit();
    }

    public <T extends Fragment> T findFragmentByClass(Class<T> fragmentClass) {
        // Returns null when no fragment carries the tag; cast throws ClassCastException if a
        // fragment of another class carries it.
        return fragmentClass.cast(getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * 返回键先交给栈顶页面(子页面优先), 再弹出页面栈, 都没有可返回的时关闭界面.
     */
    public void onBackPressedSupport() {
        if (!dispatchBackPressed(getSupportFragmentManager())) {
            finish();
        }
    }

    private boolean dispatchBackPressed(FragmentManager fragmentManager) {
        ISupportFragment top = SupportHelper.getBackStackTopFragment(fragmentManager);
        // Depth first: the top page's child stack is tried before the page's own handler, and only
        // after both is this manager's stack popped.
        if (top != null && (dispatchBackPressed(((Fragment) top).getChildFragmentManager()) || top.onBackPressedSupport())) {
            return true;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 转场动画, 默认无动画, 子类可覆写.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }
}
