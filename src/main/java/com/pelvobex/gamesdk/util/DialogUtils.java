/*
 * A dialog showing a message with two buttons. Their texts are stored by the constructors and only
 * applied once onCreate inflates the layout. Both buttons share one click handler. With a
 * listener, the click is passed on and the dialog stays open until the listener dismisses it;
 * without one, either button just dismisses it.
 */
package com.pelvobex.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogUtils extends Dialog implements View.OnClickListener {

	private Context context;
	private OnDialogClickListener listener;
	private String message, cancelText, sureText;

	private Button cancelButton, sureButton;
	private TextView titleText;

	/**
	 * Uses the default dialog theme and sets no listener, so either button only dismisses.
	 */
	public DialogUtils(Context context, String message, String btnTextSure, String btnTextCancel) {
		super(context);
		this.context = context;
		this.message = message;
		this.cancelText = btnTextCancel;
		this.sureText = btnTextSure;
	}

	/**
	 * Looks up the "common_dialog" style by name through ActivityHelper and applies it as the
	 * theme.
	 */
	public DialogUtils(Context context, String message, String btnTextSure, String btnTextCancel, OnDialogClickListener dialogClickListener) {
		super(context, ActivityHelper.getStyleResId("common_dialog"));
		this.context = context;
		this.listener = dialogClickListener;
		this.message = message;
		this.cancelText = btnTextCancel;
		this.sureText = btnTextSure;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are found by resource name, so the layout must define these three ids; a missing
		// id leaves a null view, and the setters below then throw.
		String layout = "pelvobex_view_dialog_show";
		setContentView(ActivityHelper.getLayoutResId(layout));
		titleText = (TextView) findViewById(ActivityHelper.getIdResId("pelvobex_dialog_text"));
		cancelButton = (Button) findViewById(ActivityHelper.getIdResId("pelvobex_dialog_btn_cannel"));
		sureButton = (Button) findViewById(ActivityHelper.getIdResId("pelvobex_dialog_btn_sure"));

		// A null or empty text leaves the default text the layout gives that view.
		if (CommonUtil.isNotEmpty(message)) {
			titleText.setText(message);
		}
		if (CommonUtil.isNotEmpty(sureText)) {
			sureButton.setText(sureText);
		}

		if (CommonUtil.isNotEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}

		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The listener gets the clicked view and can compare its id to tell the two buttons apart.
		if (listener != null) {
			listener.onButtonClick(view);
		} else {
			dismiss();
		}
	}

	public interface OnDialogClickListener {
		public void onButtonClick(View view);
	}
}
