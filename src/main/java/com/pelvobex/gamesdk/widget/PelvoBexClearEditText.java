/*
 * Adds no behavior to EditText; it exists so layouts can inflate it through the two-argument
 * constructor.
 */
package com.pelvobex.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 账号、手机号与密码的输入框.
 */
public class PelvoBexClearEditText extends EditText {
    public PelvoBexClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
