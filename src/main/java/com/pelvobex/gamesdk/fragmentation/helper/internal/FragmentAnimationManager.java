/*
 * Holds the four transition animations for a fragment, loaded from the resource ids of a
 * FragmentAnimator, plus two lazily built fallbacks. The constructor and setAnimator reload all
 * four public fields together, so callers read those fields directly afterwards. An id of zero
 * falls back to the "no_anim" resource looked up by name. createChildAnim builds a blank animation
 * timed to exitAnim so a nested child stays drawn while its parent animates, which relies on
 * exitAnim having been loaded by the constructor.
 */
package com.pelvobex.gamesdk.fragmentation.helper.internal;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.pelvobex.gamesdk.fragmentation.anim.FragmentAnimator;
import com.pelvobex.gamesdk.util.ActivityHelper;

public final class FragmentAnimationManager {


    /**
     * 入栈动画
     */
    public Animation enterAnim;
    /**
     * 当有新的Fragment入栈时，使当前Fragment动画出栈
     */
    public Animation exitAnim;
    /**
     * 当Fragment退出后露出非全屏的Fragment时的入栈动画
     */
    public Animation popEnterAnim;
    public Animation popExitAnim;
    private Animation noAnim;     //  动画资源Id为0时使用的无动画
    /**
     * Built on the first getEmptyAnim call and reused after that.
     */
    private Animation emptyAnim;
    private FragmentAnimator animator;
    private Context context;

    public FragmentAnimationManager(Context context, FragmentAnimator animator) {
        this.context = context;
        setAnimator(animator);
    }

    /**
     * Each init method assigns a new Animation object, so anyone still holding an earlier field
     * value keeps the old animation.
     */
    public void setAnimator(FragmentAnimator animator) {
        this.animator = animator;
        initEnterAnim(); // 初始化入栈动画
        initExitAnim();
        initPopEnterAnim();
        initPopExitAnim();
    }

    public Animation getNoAnim() {
        // Loaded on first call and cached; this object is separate from the no_anim instances the
        // init methods load on each setAnimator call.
        if (noAnim == null) {
            noAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("no_anim"));
        }
        return noAnim;
    }

    /**
     * Return a empty animation so that child fragments maintain visibility state.
     */
    public Animation getEmptyAnim() {
        if (emptyAnim == null) {
            // An anonymous subclass with no transformation and the default zero duration, so
            // applying it changes nothing on screen.
            emptyAnim = new Animation() {
            };
        }
        return emptyAnim;
    }

    /**
     * Return a empty animation when child fragment is exiting and parent fragment is pushing child fragment into stack,
     * which indicates that now we are in the animation of {@link #exitAnim}, the child nested fragment should behave the same animation
     *
     * @param childFragment 添加到栈顶的且将要触发父Fragment动画的子Fragment
     */
    public Animation createChildAnim(Fragment childFragment) {
        // fragment hosted by a ViewPager adapter
        if ((childFragment.getTag() != null && childFragment.getTag().startsWith("android:switcher:")
                && childFragment.getUserVisibleHint())
                ||
                (childFragment.getParentFragment() != null && childFragment.getParentFragment().isRemoving() && !childFragment.isHidden())) {
            // A do-nothing animation lasting as long as exitAnim; with a 300 ms exit, the child
            // stays drawn for those 300 ms instead of vanishing at once.
            Animation childAnim = new Animation() {
            };
            childAnim.setDuration(exitAnim.getDuration());
            return childAnim;
        }
        // Null means no child animation is supplied for this fragment.
        return null;
    }

    // init the enter anim
    private Animation initEnterAnim() {
        // Zero is not a loadable resource id, so it is read as "no animation" and the named
        // no_anim resource is used instead.
        if (animator.getEnter() == 0) {
            enterAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("no_anim"));
        } else {
            enterAnim = AnimationUtils.loadAnimation(context, animator.getEnter());
        }
        return enterAnim;
    }

    // init the exit anim
    private Animation initExitAnim() {
        if (animator.getExit() == 0) {
            exitAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("no_anim"));
        } else {
            exitAnim = AnimationUtils.loadAnimation(context, animator.getExit());
        }
        return exitAnim;
    }

    /**
     * Same zero-id fallback as initEnterAnim, applied to the pop-enter id.
     */
    private Animation initPopEnterAnim() {
        if (animator.getPopEnter() == 0) {
            popEnterAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("no_anim"));
        } else {
            popEnterAnim = AnimationUtils.loadAnimation(context, animator.getPopEnter());
        }
        return popEnterAnim;
    }

    private Animation initPopExitAnim() {
        if (animator.getPopExit() == 0) {
            popExitAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("no_anim"));
        } else {
            popExitAnim = AnimationUtils.loadAnimation(context, animator.getPopExit());
        }
        return popExitAnim;
    }

}
