/*
 * Finds the top visible fragment of a FragmentManager by scanning its fragment list from the end,
 * skipping any that are hidden or do not implement ISupportFragment.
 */
package com.pelvobex.gamesdk.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    /**
     * 栈顶(最后加入且未隐藏)的ISupportFragment, 没有时为null.
     */
    public static ISupportFragment getBackStackTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && !fragment.isHidden()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }
}
