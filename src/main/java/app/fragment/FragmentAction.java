/*
 * Holds a queued step's action code, duration and fragment manager; subclasses perform the step in
 * run.
 */
package app.fragment;

import androidx.fragment.app.FragmentManager;

/**
 * FragmentActionQueue中的一个操作. action: 1 出栈, 3 返回, 4 加载.
 */
public abstract class FragmentAction {
    public int action;
    public long duration;
    public FragmentManager fragmentManager;

    public abstract void run();
}
