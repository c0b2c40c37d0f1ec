/*
 * Thin wrappers that post a what code to a Handler, with or without a payload object. A null
 * handler throws from every overload.
 */
package com.pelvobex.gamesdk.util;

import android.os.Handler;

public class HandlerUtils {

	public static void sendMessage(Handler handler, int what) {
		sendEmptyMessage(handler, what);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	public static void sendEmptyMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}
}
