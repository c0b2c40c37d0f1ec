/*
 * Base Fragment for the SDK's screen stack. It serves as its own support delegate, gets the
 * transition animations from a hosting PelvoBexMySupportActivity, and turns the exit animation
 * resource into a duration in milliseconds. Back presses are not consumed by default, so a
 * subclass overrides onBackPressedSupport to handle them.
 */
package com.pelvobex.gamesdk.fragmentation;

import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.pelvobex.gamesdk.activity.PelvoBexMySupportActivity;
import com.pelvobex.gamesdk.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    @Override
    public SupportFragment getSupportDelegate() {
        return this;
    }

    /**
     * 所在界面的转场动画, 界面不是PelvoBexMySupportActivity时为null.
     */
    protected FragmentAnimator getFragmentAnimator() {
        if (getActivity() instanceof PelvoBexMySupportActivity) {
            return ((PelvoBexMySupportActivity) getActivity()).getFragmentAnimator();
        }
        return null;
    }

    /**
     * 退出动画的时长, 没有退出动画时为0.
     */
    public long getExitAnimDuration() {
        FragmentAnimator animator = getFragmentAnimator();
        // getContext() is null once the fragment is detached, so the duration falls back to 0
        // instead of loading the resource.
        if (animator == null || animator.getExit() == 0 || getContext() == null) {
            return 0;
        }
        return AnimationUtils.loadAnimation(getContext(), animator.getExit()).getDuration();
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
