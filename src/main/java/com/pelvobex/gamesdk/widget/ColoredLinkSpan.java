/*
 * Clickable text span that draws its text in the color and underline setting given at
 * construction, applying both to the paint each time the span is drawn.
 */
package com.pelvobex.gamesdk.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColoredLinkSpan extends ClickableSpan {
    private Context context;
    private int color;
    private boolean underline;

    public ColoredLinkSpan(Context context, int color, boolean underline) {
        this.context = context;
        this.color = color;
        this.underline = underline;
    }

    /**
     * Overriding without calling super replaces the default link styling, so the paint gets the
     * stored color and underline choice instead of the theme's link look.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    @Override
    public void onClick(View widget) {

    }
}
