/*
 * TextView subclass usable from code or XML: the shorter constructors chain to the three-argument
 * one, passing null attributes and a zero default style attribute.
 */
package com.pelvobex.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RedPointTextView extends TextView {
    public RedPointTextView(Context context) {
        this(context,null);
    }

    public RedPointTextView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public RedPointTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void isShowLeftRedPoint(Boolean flag){

    }

    public void isShowRightRedPoint(Boolean flag){

    }
}
