/*
 * Handler bound to the looper of the thread that constructs it, turning message codes into UI
 * actions: toasts and progress dialogs through ActivityHelper, a class-wide progress dialog built
 * on the Context in msg.obj, and other codes forwarded to the HandleMessage callback. Because the
 * dialog field is static, all instances share one dialog.
 */
package com.pelvobex.zssdk.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.zssdk.utils.Extra;
import com.pelvobex.zssdk.utils.Helper;

import org.json.JSONException;

public class CommonHandle extends Handler  {

	Context ctx;
	HandleMessage handle;


	public CommonHandle(Context ctx,HandleMessage handle){
		this.ctx=ctx;
		this.handle=handle;
	}
	
	
	public static interface HandleMessage{
		public void doHandleMessage(Message msg) throws JSONException;
	}

	/**
	 * 进度提示框
	 */
	private static ProgressDialog mProgressDialog = null;

	/**
	 * 获取通用的ProgressDailog
	 * 
	 * @param ctx
	 * @return
	 */
	private static ProgressDialog getProgressDialog(Context ctx) {
		// Created once and reused: ProgressDialog.show displays it immediately, and later calls
		// return the same dialog whatever ctx is passed, until it is dismissed and cleared.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(ctx, "", "", false, true);
		}
		return mProgressDialog;
	}

	/**
	 * 显示同步提示对话框
	 * 
	 * @param ctx
	 */
	private static void showProgressDialog(Context ctx, String title, String msg, boolean indeterminate,
			boolean cancel, boolean isTry) {
		if (Helper.isNotNull(ctx)) {
			try {
				getProgressDialog(ctx).dismiss();
				getProgressDialog(ctx).setTitle(title);
				getProgressDialog(ctx).setMessage(msg);
				getProgressDialog(ctx).setIndeterminate(indeterminate);
				getProgressDialog(ctx).setCancelable(cancel);
				getProgressDialog(ctx).show();
			} catch (Exception e) {
				// On failure the dialog is dropped and the method retries once with isTry false,
				// so a fresh dialog is built on ctx and recursion stops at one level.
				e.printStackTrace();
				dismissProgressDialog();
				mProgressDialog = null;
				if (isTry) {
					showProgressDialog(ctx, title, msg, indeterminate, cancel, false);
				}
			}
		}
	}


	/**
	 * 关闭同步提示对话框
	 */
	public static void dismissProgressDialog() {
		try {
			if (Helper.isNotNull(mProgressDialog)) {
				mProgressDialog.dismiss();
				// Clearing the field makes the next show build a new dialog on the Context it is
				// given.
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	///handle Message
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (Extra.MessageKey.SHOWMESSAGE == msg.what) {
			ActivityHelper.showToast((String) msg.obj);
		}else if(Extra.MessageKey.SHOWPROCESS==msg.what){
			ActivityHelper.showProgressDialog(ctx, "", ActivityHelper.getString(ActivityHelper
					.getStringResId("pelvobex_hint_progress_send_http_request")), false, false);
		}else if ( Extra.MessageKey.SHOWPROCESS_CANCANCEL==msg.what ) {
				ActivityHelper.showProgressDialog(ctx, ActivityHelper
						.getStringResId("pelvobex_hint_progress_send_http_request"));
		}else if (Extra.MessageKey.DISMISSPROCESS==msg.what) {
			ActivityHelper.dismissProgressDialog();
		}else if (handle!=null){
			try{
				handle.doHandleMessage(msg);
			}catch (JSONException e){
				Log.e(CommonHandle.class.getSimpleName(), e.toString());
			}
		}
		if (Extra.MessageKey.SHOWPROCESS_FORACTIVITY == msg.what) {
			// msg.obj must be a Context here; the cast fails for anything else.
			showProgressDialog((Context) msg.obj, "",
					ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_progress_send_http_request")),
					false, false, true);
		} else if (Extra.MessageKey.DISMISSPROCESS_FORACTIVITY == msg.what) {
			dismissProgressDialog();
		}
	}
}
