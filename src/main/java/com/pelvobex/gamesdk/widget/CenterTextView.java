/*
 * Adds no behaviour to RedPointTextView and offers only the constructor that layout inflation
 * uses.
 */
package com.pelvobex.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 菜单标签.
 */
public class CenterTextView extends RedPointTextView {
    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
