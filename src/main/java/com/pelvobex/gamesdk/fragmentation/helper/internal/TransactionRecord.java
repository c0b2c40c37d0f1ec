/*
 * Mutable set of options for one fragment transaction: custom animation ids, back-stack flag, tag
 * and shared elements.
 */
package com.pelvobex.gamesdk.fragmentation.helper.internal;

import android.view.View;

import java.util.ArrayList;

/**
 * 存放事务共享参数。
 */

public final class TransactionRecord {

    /**
     * Each animation id starts at Integer.MIN_VALUE rather than zero, keeping it apart from both
     * real ids and zero.
     */
    public int enterAnim = Integer.MIN_VALUE;
    public int exitAnim = Integer.MIN_VALUE;
    public int popEnterAnim = Integer.MIN_VALUE;
    public int popExitAnim = Integer.MIN_VALUE;
    public boolean addToBackStack = false;
    public String tag;

    public static class SharedElement {
        public View view;
        public String transitionName;

        public SharedElement(View sharedElement, String targetName) {
            this.view = sharedElement;
            this.transitionName = targetName;
        }
    }

    /**
     * Left null by this class; each entry pairs a view with a transition name.
     */
    public ArrayList<SharedElement> sharedElements;

}
