/*
 * Plain holder for the enter, exit, pop-enter and pop-exit animation resource ids. Every field
 * starts at 0 until it is set, and SupportFragment reads only the exit id.
 */
package com.pelvobex.gamesdk.fragmentation.anim;

/**
 * 四个Fragment转场动画的资源Id, 0表示不使用动画.
 */
public class FragmentAnimator {
    private int enter;
    private int exit;
    private int popEnter;
    private int popExit;

    public int getEnter() {
        return enter;
    }

    public void setEnter(int enter) {
        this.enter = enter;
    }

    public int getExit() {
        return exit;
    }

    public void setExit(int exit) {
        this.exit = exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public void setPopEnter(int popEnter) {
        this.popEnter = popEnter;
    }

    public int getPopExit() {
        return popExit;
    }

    public void setPopExit(int popExit) {
        this.popExit = popExit;
    }
}
