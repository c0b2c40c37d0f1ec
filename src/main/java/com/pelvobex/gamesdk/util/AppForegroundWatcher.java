/*
 * Turns activity start and stop callbacks into app-wide foreground and background events by
 * counting how many activities are started. start stores the listener and registers the callbacks
 * with the Application. stop only unregisters them. The counter lives inside the single callbacks
 * object, so it is kept across stop and start on the same watcher.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppForegroundWatcher {
	private final String TAG = AppForegroundWatcher.class.getName();

	private ForegroundListener listener;

	public void start(Application application, ForegroundListener listener) {
		this.listener = listener;
		application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public void stop(Application application) {
		application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	/**
	 * startedCount is the number of activities between onStart and onStop across the whole app.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		private int startedCount = 0;

		@Override
		public void onActivityStopped(Activity activity) {

			// Background fires only when the last started activity stops, so moving between two of
			// the app's activities does not trigger it.
			startedCount--;

			if (startedCount == 0) {
				SdkLog.error(TAG, "");
				if (listener != null) {
					listener.onBackground();
				}
			}

		}

		@Override
		public void onActivityStarted(Activity activity) {

			// Resets a negative count, such as one left by a stop with no matching start, so the
			// next start still counts as 1 and fires onForeground.
			if (startedCount <= 0) {
				startedCount = 0;
			}
			startedCount++;

			if (startedCount == 1) {
				SdkLog.error(TAG, "");
				if (listener != null) {
					listener.onForeground();
				}
			}

			if (startedCount == 0) {
				startedCount = 1;
			}

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle b) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle b) {
		}
	};

	public static interface ForegroundListener {
		void onForeground();

		void onBackground();
	}
}
