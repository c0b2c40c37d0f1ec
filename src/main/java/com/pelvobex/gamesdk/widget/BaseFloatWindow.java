/*
 * Abstract base for a floating window. Subclasses build its window layout params for a given size
 * and create and destroy its view. The base holds the params and view fields and exposes the
 * params through a getter and setter.
 */
package com.pelvobex.gamesdk.widget;

import android.view.View;
import android.view.WindowManager;

public abstract class BaseFloatWindow {
    protected WindowManager.LayoutParams layoutParams;
    protected View view;

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public abstract WindowManager.LayoutParams createLayoutParams(int width, int height);

    public abstract View createView();

    public abstract void destroyView();
}
