/*
 * The overlay permission flow on the ROMs that isSupported detects: canDraw asks
 * ActivityHelper.getAppOps about the OP_SYSTEM_ALERT_WINDOW app op, and requestPermission opens
 * the app's settings page through ActivityHelper.openSetting so the user can grant it.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * Overlay permission on ROMs that guard it before API 23 (MIUI, Flyme): checked through the
 * SYSTEM_ALERT_WINDOW app op and granted on the app's settings page.
 */
public class OverlayPermissionUtil {

	/** AppOpsManager.OP_SYSTEM_ALERT_WINDOW */
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	public static boolean isSupported() {
		return ActivityHelper.isMIUIRom() || ActivityHelper.isFlyme();
	}

	public static boolean canDraw(Context context) {
		return ActivityHelper.getAppOps(context, OP_SYSTEM_ALERT_WINDOW);
	}

	public static void requestPermission(Activity activity) {
		ActivityHelper.openSetting(activity);
	}
}
