/*
 * Base for SDK pages. start stacks a new page in this page's container and hides this one, and pop
 * undoes the latest such step. The child methods keep several pages in a child container and show
 * one at a time. Pages opened with start sit on the parent manager's back stack, so the host's
 * back handling pops them.
 */
package com.pelvobex.gamesdk.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvobex.gamesdk.fragment.BaseFragment;
import com.pelvobex.gamesdk.fragmentation.ISupportFragment;
import com.pelvobex.gamesdk.fragmentation.SupportFragment;
import com.pelvobex.gamesdk.fragmentation.anim.FragmentAnimator;

/**
 * SDK界面Fragment的基类: 同一容器内的入栈/出栈, 以及子容器内多个页面的切换.
 */
public class PelvoBexSupportFragment extends SupportFragment {

    /**
     * 弹出所在栈的栈顶.
     */
    public void pop() {
        // getFragmentManager is null once the fragment is detached, so pop then does nothing.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    public void finishFragment() {
        pop();
    }

    /**
     * 同一栈中的上一个Fragment.
     */
    public ISupportFragment getPreFragment() {
        return BaseFragment.findPreviousSupportFragment(this);
    }

    /**
     * 在当前容器中打开新的Fragment并隐藏当前的, 返回时恢复.
     */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FragmentAnimator animator = getFragmentAnimator();
        if (animator != null) {
            // Enter and exit apply to this commit; pop enter and pop exit apply when it is popped.
            transaction.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        // getId is this page's container, so the new page takes the same place; addToBackStack
        // lets a pop remove it and show this page again.
        transaction.add(getId(), to).hide(this).addToBackStack(null).commit();
    }

    /**
     * 在本Fragment布局中的容器里加入多个页面, 只显示showPosition位置的一个, 其余隐藏.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            transaction.add(containerId, to);
            // For example, with three pages and showPosition 1, pages 0 and 2 are added hidden; an
            // out-of-range position leaves all of them hidden.
            if (i != showPosition) {
                transaction.hide(to);
            }
        }
        transaction.commit();
    }

    /**
     * 显示子容器中的showFragment, 隐藏其余的.
     */
    public void showHideFragment(ISupportFragment showFragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction().show((Fragment) showFragment);
        // Every fragment of the child manager other than showFragment is hidden, including
        // fragments added outside loadMultipleRootFragment.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != showFragment) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
