/*
 * Routes messages posted to this Handler on the looper of the thread that built it. Toast and
 * progress-dialog codes are served at once, through ActivityHelper or through one static
 * ProgressDialog shared by every instance. Other codes go to the MessageListener. Each message
 * passes two separate checks: first the toast and ActivityHelper dialog codes, then the codes that
 * use the static dialog.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;

import org.json.JSONException;

import pelvobex.sdk.SdkConstants.StatusCodes;

public class DialogHandler extends Handler{

	Context context;
	
	MessageListener listener;
	public DialogHandler(Context context,MessageListener listener){
		this.context=context;
		this.listener = listener;
	}
	/**
	 * Static, so one dialog is shared by all instances. It lives from the first getProgressDialog
	 * call until dismissDialog, or a failed show, sets it back to null.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Builds the dialog lazily with the first context passed. Later calls return that same dialog,
	 * even when given another context, until the field is reset to null.
	 */
	private static ProgressDialog getProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, "", "", false, true);
		}

		return progressDialog;
	}

	private static void showProgressDialogSafely(Context context, String title,
			String content, boolean indeterminate, boolean cancelable,
			boolean withException) {
		if (CommonUtil.isNotNull(context)) {
			try {
				// Hides the dialog before it is reconfigured and shown again. On the very first
				// call, ProgressDialog.show has already displayed it.
				getProgressDialog(context).dismiss();
				getProgressDialog(context).setTitle(title);
				getProgressDialog(context).setMessage(content);
				getProgressDialog(context).setIndeterminate(indeterminate);
				getProgressDialog(context).setCancelable(cancelable);
				getProgressDialog(context).show();
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				progressDialog = null;

				// Retries once with withException set to false, so a second failure ends without
				// further recursion.
				if (withException)
					showProgressDialogSafely(context, title, content,
							indeterminate, cancelable, false);
			}
		}
	}

	public static void dismissDialog() {
		try {
			if (CommonUtil.isNotNull(progressDialog)) {
				progressDialog.dismiss();
				progressDialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private static final int MESSAGE_SHOW_TOAST = 0x65;
	
	//handleMessage method is caught the call back from sub thread that actually checking system then show result in dialog etc..
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			
			//在请求网络的时候显示信息
			
			if (MESSAGE_SHOW_TOAST == msg.what) {
				
				// msg.obj must be a String here, or the cast throws ClassCastException.
				ActivityHelper.showToast((String) msg.obj);
				
			} else if(StatusCodes.SHOWPROCESS == msg.what){
				
				ActivityHelper.showProgressDialog(context,"", ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_progress_send_http_request")),false,false);
	        	
			} else if(StatusCodes.SHOWPROCESS_CANCANCEL == msg.what){
				
				ActivityHelper.showProgressDialog(context, ActivityHelper.getStringResId("pelvobex_hint_progress_send_http_request"));
				
				
			} else if(StatusCodes.DISMISSPROCESS == msg.what){
				
				ActivityHelper.dismissProgressDialog();
				
			} else {
				if (listener != null) {
					try {
						// Only JSONException is caught and logged here; any other exception from
						// the listener propagates out of handleMessage.
						listener.onMessage(msg);
					} catch (JSONException e) {
						Log.e("CommonHandle", e.toString());
					}
				}
			}
			
			// This check runs after the chain above, so a code not matched there has already been
			// passed to the listener before it is tested here.
			if (StatusCodes.SHOWPROCESS_FORACTIVITY == msg.what) {
				// The dialog's context comes from msg.obj, not from the context field.
				DialogHandler.showProgressDialogSafely((Context) msg.obj, "",
							ActivityHelper.getString(ActivityHelper
								.getStringResId("pelvobex_hint_progress_send_http_request")),
						false, false, true);
			} else if (StatusCodes.DISMISSPROCESS_FORACTIVITY == msg.what) {
					DialogHandler.dismissDialog();
			}
			
		}
		
		
	public interface MessageListener{
		public void onMessage(Message msg) throws JSONException;
	}
	
}
