/*
 * Gathers static Android helpers for the SDK around one application Context stored by init.
 * Resource lookups, shared toasts, density, screen size and version queries all go through
 * getGlobalApplicationContext, so init must run before them. Toasts, the progress dialog, the
 * density, the screen-size array and the bitmap Paint live in static fields and are reused across
 * calls. Dialog and notification overloads funnel into one fullest form each, which fills defaults
 * for zero ids, null listeners and empty texts. Broadcast helpers send an Intent with an int code
 * under "APPAAME_CODE" and sometimes a "key_type" int; the remaining methods probe device state,
 * system properties and app-op permissions.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.AlertDialog.Builder;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.extra.PelvoBexCode;
import com.pelvobex.gamesdk.entity.LoginSessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity 帮助类，让 Activity 更加专注于UI与Android接口处理，业务逻辑处理由 Helper 执行
 *
 */
public class ActivityHelper {
	private static final String TAG = ActivityHelper.class.getSimpleName();

	/** 全局的 Application Context */
	private static Context appContext;
	/** 默认通知 id，showNotification 传入 0 时采用 */
	private static int defaultNotificationId = CommonUtil.currentThreadTimeInt();
	/**
	 * Created once by getSharedToast and reused for every non-centered toast, so each call sets
	 * new text and duration on the same Toast object.
	 */
	private static Toast globalToast;
	/**
	 * Holds only the latest centered toast so the next centered call can cancel it before making a
	 * new one.
	 */
	private static Toast centerToast;
	/**
	 * Single shared progress dialog; it is set back to null after a dismiss so the next show
	 * builds a new one bound to the caller's context.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * -1 marks that the density has not been read yet; calDpi2px fills it on its first non-zero
	 * call and never refreshes it.
	 */
	private static float density = -1;
	/**
	 * Filled on the first getScreenSize call and kept afterwards, so later display changes do not
	 * update it.
	 */
	private static int[] screenSize = null;
	/**
	 * Created on first use by getDrawBitmapPaint and shared by all callers.
	 */
	private static Paint drawBitmapPaint = null;

	/**
	 * init 方法
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// Overwrites any earlier context; every later resource, system service and package lookup
		// in this class uses the stored value.
		appContext = context;
	}

	/**
	 * 返回全局的 Application Context
	 *
	 * @return
	 */
	public static Context getGlobalApplicationContext() {
		// A missing init is only logged at debug level, and null is still returned to the caller.
		if (CommonUtil.isNull(appContext)) {
			Log.d(TAG, "MUST BE CALL 'ActivityHelper.init(Context)' IN YOUR ACTIVITY BEFORE USE 'ActivityHelper.getGlobalApplicationContext()'");
		}
		return appContext;
	}

	/**
	 * Built with empty text and short duration; showToastWithDuration sets both before each show.
	 */
	private static Toast getSharedToast() {
		if (globalToast == null) {
			globalToast = Toast.makeText(getGlobalApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		return globalToast;
	}

	/**
	 * Formats the string resource with the arguments and shows it for the short duration; failures
	 * are swallowed in showFormattedToast.
	 */
	public static void showToast(int format_resid, Object... formatArgs) {
		showFormattedToast(Toast.LENGTH_SHORT, format_resid, formatArgs);
	}

	public static void showToast(CharSequence text) {
		showToastWithDuration(Toast.LENGTH_SHORT, text);
	}

	public static void showLongToast(int format_resid, Object... formatArgs) {
		showFormattedToast(Toast.LENGTH_LONG, format_resid, formatArgs);
	}

	public static void showLongToast(CharSequence text) {
		showToastWithDuration(Toast.LENGTH_LONG, text);
	}

	/**
	 * @param formatResid
	 *            示例："获得:%s后重试"
	 * @param formatArgs
	 *            参数集合按顺序例如：new Object[]{"PID","APPLICATION_ID"}，PID参数者对应%s以此类推
	 * @param duration
	 *            Toast.LENGTH_SHORT/Toast.LENGTH_LONG
	 */
	private static void showFormattedToast(int duration, int formatResid, Object... formatArgs) {
		// Any exception, including an unknown resource id or format arguments that do not match
		// the pattern, is printed and no toast appears.
		try {
			showToastWithDuration(duration, getString(formatResid, formatArgs));
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	private static void showToastWithDuration(int duration, CharSequence text) {
		try {
			// The shared Toast is reused, so text and duration are reset on it for every message.
			Toast toast = getSharedToast();
			if (CommonUtil.isNotNull(toast)) {
				toast.setText(text);
				toast.setDuration(duration);
				toast.show();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Any previous centered toast is cancelled first so messages do not queue. The view comes from
	 * the layout named "pelvobex_toast" and its "tv_toast_content" text view, both looked up by
	 * name in the host package.
	 */
	public static void showToast(Context context, CharSequence text, int duration) {
		if (centerToast != null) {
			centerToast.cancel();
			centerToast = null;
		}
		// The empty text and short duration are placeholders; setText and setDuration overwrite
		// them, and setView then replaces the default view with the inflated layout.
		centerToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		centerToast.setGravity(Gravity.CENTER, 0, 0);
		centerToast.setText(text);

		centerToast.setDuration(duration);
		final View toastRoot = LayoutInflater.from(context).inflate(getLayoutResId("pelvobex_toast"), null);
		TextView toastTextView = (TextView) toastRoot.findViewById(getIdResId("tv_toast_content"));
		toastTextView.setText(text);
		centerToast.setView(toastRoot);
		centerToast.show();
	}

	/**
	 * ProgressDialog.show creates and displays the dialog at once; later calls return the same
	 * instance whatever context they pass.
	 */
	private static ProgressDialog getProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, "", "", false, true);
		}
		return progressDialog;
	}

	/**
	 * Reads the message from the given context rather than the global one.
	 */
	public static void showProgressDialog(Context context, int messageResId) {
		showProgressDialog(context, "", context.getString(messageResId), false, true);
	}

	public static void showProgressDialog(Activity activity, String message) {
		showProgressDialog(activity, "", message, false, true);
	}

	public static void showProgressDialog(Activity activity, int titleResId, int messageResId) {
		showProgressDialog(activity, activity.getString(titleResId), activity.getString(messageResId), false, true);
	}

	public static void showProgressDialog(Activity activity, String title, String message) {
		showProgressDialog(activity, title, message, false, true);
	}

	/**
	 * Every overload ends here; isRetry true allows one more attempt with a fresh dialog if the
	 * first fails.
	 */
	public static void showProgressDialog(Context context, String title, String message, boolean indeterminate, boolean cancelAble) {
		showProgressDialogSafely(context, title, message, indeterminate, cancelAble, true);
	}

	/**
	 * Does nothing for a null context. On any exception the cached dialog is dropped and the whole
	 * sequence runs once more with isRetry false; a second failure is only printed.
	 */
	private static void showProgressDialogSafely(Context context, String title, String message, boolean indeterminate, boolean cancelAble, boolean isRetry) {
		if (CommonUtil.isNotNull(context)) {
			try {
				// 关闭之前的
				getProgressDialog(context).dismiss();

				// The first getProgressDialog call may have just created and shown the dialog,
				// which the dismiss above hid again; the settings are applied before show brings
				// it back.
				getProgressDialog(context).setTitle(title);
				getProgressDialog(context).setMessage(message);
				getProgressDialog(context).setIndeterminate(indeterminate);
				getProgressDialog(context).setCancelable(cancelAble);
				getProgressDialog(context).show();
			} catch (Exception exp) {
				exp.printStackTrace();
				// dismissProgressDialog nulls the field only when dismiss succeeds; clearing it
				// here as well makes the retry build a new dialog even if dismiss threw.
				dismissProgressDialog();
				progressDialog = null;

				// 调用一次
				if (isRetry) {
					// Passing false stops the recursion after this single extra attempt.
					showProgressDialogSafely(context, title, message, indeterminate, cancelAble, false);
				}
			}
		}
	}

	/**
	 * Does nothing when no dialog is cached; after a successful dismiss the field is cleared so
	 * the next show creates a new dialog.
	 */
	public static void dismissProgressDialog() {
		try {
			if (CommonUtil.isNotNull(progressDialog)) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	public static String getString(int resId) {
		return getGlobalApplicationContext().getString(resId);
	}

	/**
	 * Context.getColor(int) needs API level 23 or higher.
	 */
	public static int getColor(int resId) {
		return getGlobalApplicationContext().getColor(resId);
	}

	public static String getString(int resId, Object... formatArgs) {
		return getGlobalApplicationContext().getString(resId, formatArgs);
	}

	/**
	 * Resolves the drawable id by name first; a non-positive id or a decode failure both give
	 * null.
	 */
	public static Bitmap getBitmapByName(String name) {
		Bitmap result = null;
		try {
			int resId = getImageResId(name);
			if (resId > 0) {
				result = BitmapFactory.decodeResource(getGlobalApplicationContext().getResources(), resId);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return result;
	}

	/**
	 * Same name lookup as getBitmapByName, using the Resources.getDrawable(int) form without a
	 * theme.
	 */
	public static Drawable getDrawableByName(String name) {
		Drawable result = null;
		try {
			int resId = getImageResId(name);
			if (resId > 0) {
				result = getGlobalApplicationContext().getResources().getDrawable(resId);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return result;
	}

	/**
	 * Each get*ResId helper passes the application context and its own package name to a
	 * CommonUtil lookup by name, so resources are found at runtime without compile-time R
	 * references.
	 */
	public static int getImageResId(String name) {
		return CommonUtil.getDrawableId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getColorResId(String name) {
		return CommonUtil.getColorId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getDimenResId(String name) {
		return CommonUtil.getDimenId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getStringResId(String name) {
		return CommonUtil.getStringId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getStyleResId(String name) {
		return CommonUtil.getStyleId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getLayoutResId(String name) {
		return CommonUtil.getLayoutId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getAnimResId(String name) {
		return CommonUtil.getAnimId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getIdResId(String name) {
		return CommonUtil.getViewId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getRawResId(String name) {
		return CommonUtil.getRawId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	public static int getStyleableResId(String name) {
		return CommonUtil.getStyleableId(getGlobalApplicationContext(), getGlobalApplicationContext().getPackageName(), name);
	}

	/**
	 * Resources.getIdentifier returns 0 for an unknown name, and getStringArray(0) then throws
	 * Resources.NotFoundException, which is not caught here.
	 */
	public static String[] getStringArray(String name) {
		Resources res = getGlobalApplicationContext().getResources();
		int arrayResId = res.getIdentifier(name, "array", getGlobalApplicationContext().getPackageName());
		return res.getStringArray(arrayResId);
	}

	/**
	 * The icon is set only when not null and the message only when non-empty; the title and
	 * cancelable flag are always applied.
	 */
	public static Builder createDialogBuilder(Context context, Drawable dialogIcon, String dialogTitle, String dialogMessage, boolean cancelAble) {
		Builder builder = new AlertDialog.Builder(context).setTitle(dialogTitle).setCancelable(cancelAble);

		if (CommonUtil.isNotNull(dialogIcon)) {
			builder.setIcon(dialogIcon);
		}

		if (CommonUtil.isNotEmpty(dialogMessage)) {
			builder.setMessage(dialogMessage);
		}

		return builder;
	}

	/**
	 * Zero icon or message ids leave those parts unset; the title id is always passed to setTitle.
	 */
	public static Builder createDialogBuilder(Context context, int dialogIconResId, int dialogTitleResId, int dialogMessageResId,
			boolean cancelAble) {
		Builder builder = new AlertDialog.Builder(context).setTitle(dialogTitleResId).setCancelable(cancelAble);

		if (dialogIconResId != 0) {
			builder.setIcon(dialogIconResId);
		}

		if (dialogMessageResId != 0) {
			builder.setMessage(dialogMessageResId);
		}

		return builder;
	}

	/**
	 * A zero icon id or an empty message is skipped, as in the other builder overloads.
	 */
	public static Builder createDialogBuilder(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble) {
		Builder builder = new AlertDialog.Builder(context).setTitle(dialogTitle).setCancelable(cancelAble);

		if (dialogIconResId != 0) {
			builder.setIcon(dialogIconResId);
		}

		if (CommonUtil.isNotEmpty(dialogMessage)) {
			builder.setMessage(dialogMessage);
		}

		return builder;
	}

	/**
	 * Fills button defaults: an empty positive or negative text falls back to the platform OK or
	 * Cancel string, and a null listener becomes one that only dismisses. The neutral button is
	 * added only when its text is non-empty.
	 */
	public static Builder createDialogBuilder(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble, String positiveBtnText, OnClickListener positiveBtnListener,
			String negativeBtnText, OnClickListener negativeBtnListener, String neutralBtnText, OnClickListener neutralBtnListener) {
		Builder builder = createDialogBuilder(context, dialogIconResId, dialogTitle, dialogMessage, cancelAble);
		builder.setPositiveButton(CommonUtil.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, CommonUtil.isNull(positiveBtnListener) ? new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} : positiveBtnListener);

		builder.setNegativeButton(
				CommonUtil.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText,
				CommonUtil.isNull(negativeBtnListener) ? new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : negativeBtnListener);

		if (CommonUtil.isNotEmpty(neutralBtnText)) {
			builder.setNeutralButton(neutralBtnText, CommonUtil.isNull(neutralBtnListener) ? new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			} : neutralBtnListener);
		}

		return builder;
	}

	/**
	 * Shows one OK button that dismisses the dialog, with no icon.
	 */
	public static void showAlertDialog(Context context, String dialogTitle, String dialogMessage, boolean cancelAble) {
		showAlertDialog(context, 0, dialogTitle, dialogMessage, cancelAble, null);
	}

	/**
	 * The button text is always the platform OK string; a null listener is replaced by one that
	 * dismisses.
	 */
	public static void showAlertDialog(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble,
                                       OnClickListener positiveBtnListener) {
		Builder builder = createDialogBuilder(context, dialogIconResId, dialogTitle, dialogMessage, cancelAble);

		if (CommonUtil.isNull(positiveBtnListener)) {
			builder.setPositiveButton(android.R.string.ok, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			builder.setPositiveButton(android.R.string.ok, positiveBtnListener);
		}
		builder.create().show();
	}

	/**
	 * Like the previous overload but with a caller-chosen positive text resource.
	 */
	public static void showAlertDialog(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble,
			int positiveBtnTextResId, OnClickListener positiveBtnListener) {
		Builder builder = createDialogBuilder(context, dialogIconResId, dialogTitle, dialogMessage, cancelAble);
		if (CommonUtil.isNull(positiveBtnListener)) {
			builder.setPositiveButton(positiveBtnTextResId, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			builder.setPositiveButton(positiveBtnTextResId, positiveBtnListener);
		}
		builder.create().show();
	}

	/**
	 * Unlike the other overloads, null listeners are handed straight to the builder instead of
	 * being replaced.
	 */
	public static void showAlertDialog(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble,
			int positiveBtnTextResId, OnClickListener positiveBtnListener, int negativeBtnTextResId, OnClickListener negativeBtnListener) {
		Builder builder = createDialogBuilder(context, dialogIconResId, dialogTitle, dialogMessage, cancelAble);
		builder.setPositiveButton(positiveBtnTextResId, positiveBtnListener);
		builder.setNegativeButton(negativeBtnTextResId, negativeBtnListener);
		builder.create().show();
	}

	/**
	 * Passes 0 for the negative and neutral texts, which the next overloads turn into null texts.
	 */
	public static void showConfirmDialog(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble,
			int positiveBtnTextResId, OnClickListener positiveBtnListener) {
		showConfirmDialog(context, dialogIconResId, dialogTitle, dialogMessage, cancelAble, positiveBtnTextResId, positiveBtnListener, 0, null, 0, null);
	}

	public static void showConfirmDialog(Context context, String dialogTitle, String dialogMessage, boolean cancelAble, int positiveBtnTextResId,
			OnClickListener positiveBtnListener, int negativeBtnTextResId, OnClickListener negativeBtnListener) {
		showConfirmDialog(context, 0, dialogTitle, dialogMessage, cancelAble, positiveBtnTextResId, positiveBtnListener, negativeBtnTextResId, negativeBtnListener, 0, null);
	}

	/**
	 * Each zero resource id becomes a null text, and non-zero ids are read from the given context
	 * before the string overload builds the dialog.
	 */
	public static void showConfirmDialog(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble,
			int positiveBtnTextResId, OnClickListener positiveBtnListener, int negativeBtnTextResId, OnClickListener negativeBtnListener,
			int neutralBtnTextResid, OnClickListener neutralBtnListener) {
		showConfirmDialog(context, dialogIconResId, dialogTitle, dialogMessage, cancelAble,
				positiveBtnTextResId == 0 ? null : context.getString(positiveBtnTextResId), positiveBtnListener,
				negativeBtnTextResId == 0 ? null : context.getString(negativeBtnTextResId), negativeBtnListener,
				neutralBtnTextResid == 0 ? null : context.getString(neutralBtnTextResid), neutralBtnListener);
	}

	public static void showConfirmDialog(Context context, int dialogIconResId, String dialogTitle, String dialogMessage, boolean cancelAble,
			String positiveBtnText, OnClickListener positiveBtnListener, String negativeBtnText, OnClickListener negativeBtnListener,
			String neutralBtnText, OnClickListener neutralBtnListener) {
		// Builder or show exceptions are printed, and no dialog appears.
		try {
			Builder builder = createDialogBuilder(context, dialogIconResId, dialogTitle, dialogMessage, cancelAble, positiveBtnText, positiveBtnListener,
					negativeBtnText, negativeBtnListener, neutralBtnText, neutralBtnListener);
			builder.create().show();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Id 0 makes showNotification use defaultNotificationId.
	 */
	public static void showDefaultNotification(Context context, int notificationIconResId, int contentTitleResId, int contentTextResId,
                                               int tickerTextResId, RemoteViews contentView, PendingIntent contentIntent) {
		showNotification(context, 0, notificationIconResId, contentTitleResId, contentTextResId, tickerTextResId, contentView, contentIntent);
	}

	public static void showDefaultNotification(Context context, int notificationIconResId, CharSequence contentTitle, CharSequence contentText,
			CharSequence tickerText, RemoteViews contentView, PendingIntent contentIntent) {
		showNotification(context, 0, notificationIconResId, contentTitle, contentText, tickerText, contentView, contentIntent);
	}

	public static void showNotification(Context context, int notificationId, int notificationIconResId, int contentTitleResId, int contentTextResId,
			int tickerTextResId, RemoteViews contentView, PendingIntent contentIntent) {
		// Context.getText throws for an id that does not exist, 0 included, so all three text
		// resources must be real.
		showNotification(context, notificationId, notificationIconResId, context.getText(contentTitleResId), context.getText(contentTextResId), context.getText(tickerTextResId), contentView, contentIntent);
	}

	public static void showNotification(Context context, int notificationId, int notificationIconResId, CharSequence contentTitle,
			CharSequence contentText, CharSequence tickerText, RemoteViews contentView, PendingIntent contentIntent) {
		showNotification(context, notificationId, notificationIconResId, contentTitle, contentText, tickerText, contentView, contentIntent, true);

	}

	/**
	 * With cancelPrev true, any earlier notification with the same id is cancelled before notify,
	 * so it is posted again rather than updated in place.
	 */
	public static void showNotification(Context context, int notificationId, int notificationIconResId, CharSequence contentTitle,
			CharSequence contentText, CharSequence tickerText, RemoteViews contentView, PendingIntent contentIntent, boolean cancelPrev) {
		// 0 stands for the default id fixed at class load from CommonUtil.currentThreadTimeInt, so
		// all default notifications in one process share and replace one slot.
		if (notificationId == 0) {
			notificationId = defaultNotificationId;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (cancelPrev) {
			nm.cancel(notificationId);
		}
		Notification notification = new Notification.Builder(context).setSmallIcon(notificationIconResId).setTicker(tickerText)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		// A non-null RemoteViews replaces the built content layout through the legacy contentView
		// field.
		if (CommonUtil.isNotNull(contentView)) {
			notification.contentView = contentView;
		}
		nm.notify(notificationId, notification);
	}

	public static void cancelDefaultNotification(Context context) {
		cancelNotification(context, 0);
	}

	/**
	 * Maps 0 to defaultNotificationId in the same way showNotification does.
	 */
	public static void cancelNotification(Context context, int notificationId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId == 0 ? defaultNotificationId : notificationId);
	}

	/**
	 * Sizes the popup to wrap its content and makes it touchable, outside-touchable and focusable.
	 */
	public static PopupWindow createPopupWindow(Activity from, int popupResId) {
		return createPopupWindow(from, popupResId, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public static PopupWindow createPopupWindow(Activity from, int popupResId, int width, int height) {
		return createPopupWindow(from, popupResId, width, height, true, true, true);
	}

	/**
	 * Inflated without a parent, so the root's own layout params are ignored and the width and
	 * height given here set the size; focusable goes to the constructor, and the touch flags are
	 * set afterwards.
	 */
	public static PopupWindow createPopupWindow(Activity from, int popupResId, int width, int height, boolean touchable, boolean outsideTouchable,
			boolean focusable) {
		View view = from.getLayoutInflater().inflate(popupResId, null);
		PopupWindow popupWindow = new PopupWindow(view, width, height, focusable);
		popupWindow.setTouchable(touchable);
		popupWindow.setOutsideTouchable(outsideTouchable);
		return popupWindow;
	}

	/**
	 * 根据分辨率计算值
	 *
	 * @param dpi
	 * @return
	 */
	public static int calDpi2px(int dpi) {
		// Zero returns early without touching the context, so it works even before init.
		if (dpi == 0) {
			return dpi;
		}

		// 初始化当前设备分辨率密度
		if (density < 0) {
			// Read once and cached; with a density of 2.75, an input of 16 becomes 44.
			density = getGlobalApplicationContext().getResources().getDisplayMetrics().density;
		}

		return CommonUtil.roundFloat(dpi * density);
	}

	/**
	 * 获取当前屏幕宽高
	 *
	 * @return
	 */
	public static int[] getScreenSize() {
		// The same array goes to every caller, so writing into it changes what later calls see.
		if (screenSize == null) {
			screenSize = new int[2];

			DisplayMetrics dm = getGlobalApplicationContext().getResources().getDisplayMetrics();
			screenSize[0] = dm.widthPixels;
			screenSize[1] = dm.heightPixels;
		}

		return screenSize;
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @return
	 */
	public static int getScreenWidth() {
		return getScreenSize()[0];
	}

	/**
	 * 获取屏幕高度
	 *
	 * @return
	 */
	public static int getScreenHeight() {
		return getScreenSize()[1];
	}

	/**
	 * Returns null when the stream cannot be opened or decoded; the finally block closes the
	 * stream in both cases.
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		Bitmap result = null;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			if (CommonUtil.isNotNull(is)) {
				result = BitmapFactory.decodeStream(is, null, null);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			if (CommonUtil.isNotNull(is)) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Anti-alias, bitmap filtering and dither smooth scaled bitmaps; because one instance is
	 * shared, changing it affects all callers.
	 */
	public static Paint getDrawBitmapPaint() {
		if (CommonUtil.isNull(drawBitmapPaint)) {
			drawBitmapPaint = new Paint();
			drawBitmapPaint.setAntiAlias(true);
			drawBitmapPaint.setFilterBitmap(true);
			drawBitmapPaint.setDither(true);
		}

		return drawBitmapPaint;
	}

	/**
	 * Reads the same int versionCode field as getCurrentVersionCode; 0 is returned when the
	 * package lookup fails.
	 */
	public static int getCurrentVersion() {
		int version = 0;
		try {
			version = getGlobalApplicationContext().getPackageManager().getPackageInfo(getGlobalApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取当前应用版本名称
	 *
	 * @return
	 */
	public static String getCurrentVersionName() {
		// Empty string when the lookup fails; versionName itself can be null when the manifest
		// sets none.
		String version = "";
		try {
			version = getGlobalApplicationContext().getPackageManager().getPackageInfo(getGlobalApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return version;
	}

	/**
	 * 获取当前应用版本号
	 *
	 * @return
	 */
	public static int getCurrentVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getGlobalApplicationContext().getPackageManager().getPackageInfo(getGlobalApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * APP 标签
	 *
	 * @return
	 */
	public static String getApplicationLabel() {
		// Returns null if the package info or label cannot be read.
		try {
			ApplicationInfo applicationInfo = getGlobalApplicationContext().getPackageManager().getApplicationInfo(getGlobalApplicationContext().getPackageName(), 0);
			return getGlobalApplicationContext().getPackageManager().getApplicationLabel(applicationInfo).toString();
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return null;
	}

	/**
	 * True only when /root can be listed; an unreadable /root lists as null, and a throw gives false.
	 */
	public static boolean isRoot() {
		try {
			return new File("/root").list() != null;
		} catch (Exception exp) {
			exp.printStackTrace();
			return false;
		}
	}

	/**
	 * Taken from WifiManager.getConnectionInfo; an exception or a null address gives an empty
	 * string.
	 */
	public static String getMacAddress() {
		WifiManager wifiManager;
		String mac;
		try {
			wifiManager = (WifiManager) getGlobalApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
		} catch (Exception exp) {
			exp.printStackTrace();
			mac = "";
		}

		if (CommonUtil.isNull(mac)) {
			return "";
		}

		// The address is logged at warn level before it is returned.
		SdkLog.warn(TAG, "wifi mac: " + mac);
		return mac;
	}

	/**
	 * Prefers the external cache when storage is mounted and the external root is writable,
	 * otherwise the internal cache; the returned path ends with the file separator.
	 */
	public static String getBaseCachePath() {
		String path = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
			File cacheDir = getGlobalApplicationContext().getExternalCacheDir();
			path = cacheDir.getAbsolutePath().concat(File.separator);
		}

		// Also covers the case where the external branch did not run, leaving path null.
		if (CommonUtil.isEmpty(path)) {
			File cacheDir = getGlobalApplicationContext().getCacheDir();
			path = cacheDir.getPath().concat(File.separator);
		}

		return path;
	}

	/**
	 * A null view is ignored; its window token tells the input method which window's keyboard to
	 * hide, and flag 0 asks for no extra options.
	 */
	public static void hideSoftInputFromWindow(View view) {
		if (CommonUtil.isNotNull(view)) {
			InputMethodManager imm = (InputMethodManager) getGlobalApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Ids not found in the activity are skipped.
	 */
	public final static void visibleViews(Activity activity, int visibility, int... viewIDs) {
		for (int viewID : viewIDs) {
			View view = activity.findViewById(viewID);
			if (CommonUtil.isNotNull(view)) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Each name is turned into an id through getIdResId before the lookup; names that resolve to
	 * no view are skipped.
	 */
	public final static void visibleViews(Activity activity, int visibility, String... viewNames) {
		for (String viewName : viewNames) {
			View view = activity.findViewById(ActivityHelper.getIdResId(viewName));
			if (CommonUtil.isNotNull(view)) {
				view.setVisibility(visibility);
			}
		}
	}

	public final static void visibleViews(int visibility, View... views) {
		for (View view : views) {
			if (CommonUtil.isNotNull(view)) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Nothing happens when the listener is null or no ids are given, and ids with no matching view
	 * are skipped.
	 */
	public final static void setViewClickEvent(Activity activity, View.OnClickListener onClickListener, int... btnIDs) {
		if (CommonUtil.isNotNull(onClickListener) && CommonUtil.isNotEmpty(btnIDs)) {
			for (int btnID : btnIDs) {
				View btn = activity.findViewById(btnID);
				if (CommonUtil.isNotNull(btn)) {
					btn.setOnClickListener(onClickListener);
				}
			}
		}
	}

	public final static void setViewClickEvent(Activity activity, View.OnClickListener onClickListener, String... btnNames) {
		if (CommonUtil.isNotNull(onClickListener) && CommonUtil.isNotEmpty(btnNames)) {
			for (String btnName : btnNames) {
				View btn = activity.findViewById(ActivityHelper.getIdResId(btnName));
				if (CommonUtil.isNotNull(btn)) {
					btn.setOnClickListener(onClickListener);
				}
			}
		}
	}

	/**
	 * Searches inside the given view instead of an activity.
	 */
	public final static void setViewClickEvent(View viewGroup, View.OnClickListener onClickListener, int... btnIDs) {
		if (CommonUtil.isNotNull(onClickListener) && CommonUtil.isNotEmpty(btnIDs)) {
			for (int btnID : btnIDs) {
				View btn = viewGroup.findViewById(btnID);
				if (CommonUtil.isNotNull(btn)) {
					btn.setOnClickListener(onClickListener);
				}
			}
		}
	}

	public final static void setViewClickEvent(View.OnClickListener onClickListener, View... btns) {
		if (CommonUtil.isNotNull(onClickListener) && CommonUtil.isNotEmpty(btns)) {
			for (View btn : btns) {
				if (CommonUtil.isNotNull(btn)) {
					btn.setOnClickListener(onClickListener);
				}
			}
		}
	}

	public final static boolean isServiceRunning(String serviceName) {
		return isServiceRunning(getGlobalApplicationContext(), serviceName);
	}

	/**
	 * Compares each service's class name to serviceName exactly, so a fully qualified name is
	 * needed; only the first 40 services the system reports are checked. From API 26,
	 * getRunningServices returns only the caller's own services.
	 */
	public final static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityMgr.getRunningServices(40);
		if (CommonUtil.isNotEmpty(serviceList)) {
			boolean isServiceRunning = false;
			for (RunningServiceInfo serviceInfo : serviceList) {
				if (serviceInfo.service.getClassName().toString().equals(serviceName)) {
					isServiceRunning = true;
					break;
				}
			}
			return isServiceRunning;
		}
		return false;
	}

	/**
	 * True when at least one activity resolves the intent with the default category.
	 */
	public final static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Receivers read the code from the extra "APPAAME_CODE" under that exact key.
	 */
	public static void sendBroadcast(String action, int code, Context context) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("APPAAME_CODE", code);
		context.sendBroadcast(intent);
	}

	/**
	 * A login-success code first goes through readTimestampPreference; the type is put in a Bundle
	 * under "key_type" and merged into the extras.
	 */
	public static void sendBroadcast(String action, int code, int type, Context context) {
		if (PelvoBexCode.LOGINSUCCESS == code){
			readTimestampPreference(context);
		}
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("APPAAME_CODE", code);
		Bundle bundle = new Bundle();
		bundle.putInt("key_type", type);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Reads the timestamp stored under the current user id followed by "pelvobex_timestamp", empty
	 * when absent, and wraps it as a "timestamp" name-value pair.
	 */
	private static void readTimestampPreference(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("pelvobex_timestamp", Context.MODE_PRIVATE);
		preferences.edit();
		String timestamp = preferences.getString(LoginSessionManager.getInstance().getUserId()+"pelvobex_timestamp", "");
		List<NameValuePair> parameter = new ArrayList<NameValuePair>();
		parameter.add(new BasicNameValuePair("timestamp", timestamp));
	}

	/**
	 * For "flag_menu" and "flag_manual_menu", the action is the package name plus
	 * "_PELVOBEX_ACTION_MESSAGE_POSTFIX", with code 36 when ismessage is true and 35 otherwise. Any
	 * other value is used as the action itself, always with code 35.
	 */
	public static void sendLoginSuccessBroadcast (boolean ismessage,int type, Context context,String intent) {
		if ("flag_menu".equals(intent)||"flag_manual_menu".equals(intent)) {
			if(ismessage){
				sendBroadcast(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"),
						PelvoBexCode.SWITCHACCOUNT, type,
						context);
			}else {
				sendBroadcast(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"),
						PelvoBexCode.LOGINSUCCESS, type,
						context);

			}
		}
		else {
			sendBroadcast(intent,
					PelvoBexCode.LOGINSUCCESS, type,
					context);
		}

	}

	/**
	 * The bundle is merged after the code, so a bundle entry named "APPAAME_CODE" would overwrite
	 * it.
	 */
	public static final void sendBroadcast(String action, int code, Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("APPAAME_CODE", code);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Writes "key_type" into the caller's own bundle, so that object is changed too.
	 */
	public static final void sendBroadcast(String action, int code, int type, Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("APPAAME_CODE", code);
		bundle.putInt("key_type", type);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/*下面是6.0运行时权限处理*/
	public static boolean checkPermission_WRITE_EXTERNAL_STORAGE() {
		// Below API 23 permissions are granted at install time, so true is returned without a
		// check.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Context context = getGlobalApplicationContext();
		if (currentapiVersion < Build.VERSION_CODES.M) {
			return true;
		} else if (currentapiVersion >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the first three and last four characters of an 11-character number: 12345678901
	 * becomes 123****8901. Input that CommonUtil.isPhoneNumber rejects gives an empty string.
	 */
	public static String maskPhone(String phone){
		if(CommonUtil.isPhoneNumber(phone)){
			StringBuffer buffer = new StringBuffer(phone);
			return buffer.replace(3, 7, "****").toString();
		}
		return "";
	}

	/**
	 * From API 9 it opens the app details settings screen for the package. On older levels it
	 * opens the installed-app details activity directly, with the package under "pkg" on API 8 and
	 * under "com.android.settings.ApplicationPkgName" below that. No FLAG_ACTIVITY_NEW_TASK is
	 * added, so callers should pass an Activity context.
	 */
	public static void openSetting(Context context) {
		int apiLevel = Build.VERSION.SDK_INT;
		Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package",PelvoBex.getPackageName(), null));
		} else { // 2.2 or sooner
			final String appPkgName =(apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
			localIntent.setAction("android.intent.action.VIEW");
			localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
			localIntent.putExtra(appPkgName, PelvoBex.getPackageName());
		}
		context.startActivity(localIntent);
	}

	/**
	 * Runs the getprop command and returns its first output line; an IOException gives null, and
	 * the reader is closed again in finally.
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}

		return line;
	}

	// 判断是否小米Rom
	public static boolean isMIUIRom() {
		// 如果获取的属性不为空,即为小米Rom
		return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
	}

	// 判断是否魅族Rom
	public static boolean isFlyme() {
		// Lower-cases the build display id and looks for the substring anywhere; an empty id gives
		// false.
		return getMeizuFlymeOSFlag().toLowerCase().contains("flyme");
	}

	public static String getMeizuFlymeOSFlag() {
		return getSystemPropertyOrDefault("ro.build.display.id", "");
	}

	/**
	 * Calls the hidden SystemProperties.get(String, String) by reflection; any failure returns
	 * defaultValue.
	 */
	private static String getSystemPropertyOrDefault(String key, String defaultValue) {
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method get = clz.getMethod("get", String.class, String.class);
			return (String) get.invoke(clz, key, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	// 判断是否有权限
	public static boolean getAppOps(Context context, int op) {
		// Calls AppOpsManager.checkOp by reflection with the op, the uid from Binder.getCallingUid
		// (the process's own uid outside a binder call) and this package. Only MODE_ALLOWED gives
		// true; a null service or any reflection failure gives false.
		try {
			Object object = context.getSystemService(Context.APP_OPS_SERVICE);
			if (object == null) {
				return false;
			}
			Class serviceClass = object.getClass();
			Class[] paramTypes = new Class[3];
			paramTypes[0] = Integer.TYPE;
			paramTypes[1] = Integer.TYPE;
			paramTypes[2] = String.class;
			Method method = serviceClass.getMethod("checkOp", paramTypes);
			if (method == null) {
				return false;
			}
			Object[] args = new Object[3];
			args[0] = Integer.valueOf(op);
			args[1] = Integer.valueOf(Binder.getCallingUid());
			args[2] = context.getPackageName();
			int mode = ((Integer) method.invoke(object, args)).intValue();
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception ex) {
			SdkLog.error(TAG, ex.toString());
			return false;
		}
	}

}
