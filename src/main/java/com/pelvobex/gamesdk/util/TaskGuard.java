/*
 * A process-wide singleton that lets a keyed callback run once until the key is released. runOnce
 * records the key before running the callback, and later calls with the same key do nothing until
 * release removes it.
 */
package com.pelvobex.gamesdk.util;

import java.util.HashMap;

public class TaskGuard {
	private static TaskGuard mInstance;
	private HashMap<String, Integer> runningKeys = new HashMap<String, Integer>();

	private TaskGuard() {
	}

	public static TaskGuard getInstance() {
		if (mInstance == null) {
			mInstance = new TaskGuard();
		}
		return mInstance;
	}

	/**
	 * Runs the callback on the calling thread. The key is recorded first, so a nested call with
	 * the same key inside the callback is skipped. If the callback throws, the key stays held
	 * until release is called.
	 */
	public void runOnce(String key, OnceCallback onceCallback) {
		if (!runningKeys.containsKey(key)) {
			runningKeys.put(key, 1);
			onceCallback.run();
		}
	}

	public void release(String key) {
		if (runningKeys.containsKey(key)) {
			runningKeys.remove(key);
		}
	}

	public interface OnceCallback {
		public void run();
	}
}
