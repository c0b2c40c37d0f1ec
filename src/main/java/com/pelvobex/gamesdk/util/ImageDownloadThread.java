/*
 * A background thread that maps an image URL to a cache file, downloads it if it is missing and
 * asked to, then posts the file path to a Handler. The file name is a lower-case hash of the URL
 * plus the URL's extension. The same URL therefore always maps to the same file, under the base
 * cache path or a sub-directory of it. If the first download fails and a fallback URL was given,
 * the fallback is saved to the same file, and the message says which URL was used.
 */
package com.pelvobex.gamesdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class ImageDownloadThread extends Thread {

	/**
	 * The what code of every result message. Receivers match on it and read the keys below from
	 * getData().
	 */
	public static final int MSG_WHAT = -9999;
	public static final String KEY_SERVER_PATH = "SERVERPATH";
	public static final String KEY_LOCAL_PATH = "LOCALPATH";
	public static final String KEY_FILE_NAME = "FILENAME";
	public static final String KEY_DOWNIMG_TAG = "DOWNIMG_TAG";

	String tag = "";
	Handler handler;
	String serverPath, localDir, fileName, subDir;
	String fallbackUrl;
	/**
	 * When this is false the thread only works out the path and reports it, without checking that
	 * the file exists.
	 */
	boolean downloadIfMissing = false;
	boolean usedFallback = false;

	private static final String TAG = ImageDownloadThread.class.getSimpleName();

	public ImageDownloadThread(String serverPath, Handler handler, String tag, String subDir, boolean downloadIfMissing) {
		this.serverPath = serverPath;
		this.subDir = subDir;
		this.handler = handler;
		this.tag = tag;
		this.downloadIfMissing = downloadIfMissing;
	}

	public ImageDownloadThread(String serverPath, Handler handler, String tag, boolean downloadIfMissing) {
		this.serverPath = serverPath;
		this.handler = handler;
		this.tag = tag;
		this.downloadIfMissing = downloadIfMissing;
	}

	public ImageDownloadThread(String serverPath, Handler handler, boolean downloadIfMissing) {
		this.serverPath = serverPath;
		this.handler = handler;
		this.downloadIfMissing = downloadIfMissing;
	}

	public ImageDownloadThread(String serverPath, String fallbackUrl, Handler handler, String tag, String subDir, boolean downloadIfMissing) {
		this.serverPath = serverPath;
		this.fallbackUrl = fallbackUrl;
		this.subDir = subDir;
		this.handler = handler;
		this.tag = tag;
		this.downloadIfMissing = downloadIfMissing;
	}

	@Override
	public void run() {
		super.run();

		try {

			// The extension is kept only when the last dot comes after the last slash. For
			// example, ".../img.png" gives ".png", while ".../a.b/img" gives "".
			int dot = serverPath.lastIndexOf(".");
			String postFix = dot > serverPath.lastIndexOf("/") ? serverPath.substring(dot) : "";
			fileName = StringCodec.hashLowerCase(serverPath).concat(postFix);

			if (CommonUtil.isNotEmpty(subDir)) {
				// The path is joined with no separator added, so subDir must end with one for the
				// file to land inside it.
				localDir = ActivityHelper.getBaseCachePath().concat(subDir);
			} else {
				localDir = ActivityHelper.getBaseCachePath();
			}

			File file = new File(localDir + fileName);
			// An existing cached file skips the network entirely. The message below is posted
			// whether or not a download succeeded, so receivers should check the file exists.
			if (!file.exists() && downloadIfMissing) {
				if (!HttpUtils.downloadFile(serverPath, localDir, fileName)) {
					if (CommonUtil.isNotEmpty(fallbackUrl)) {
						usedFallback = true;
						HttpUtils.downloadFile(fallbackUrl, localDir, fileName);
					}
				}
			}
			notifyResult();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * msg.obj carries the full file path. The tag goes into the bundle only when it is non-empty,
	 * so the constructor that takes no tag never adds it.
	 */
	private void notifyResult() {
		Message msg = handler.obtainMessage();
		msg.what = MSG_WHAT;
		msg.obj = localDir + fileName;
		Bundle bundle = new Bundle();
		if (usedFallback)
			bundle.putString(KEY_SERVER_PATH, fallbackUrl);
		else
			bundle.putString(KEY_SERVER_PATH, serverPath);
		bundle.putString(KEY_LOCAL_PATH, localDir);
		bundle.putString(KEY_FILE_NAME, fileName);
		if (tag != null && !"".equals(tag)) {
			bundle.putString(KEY_DOWNIMG_TAG, tag);
		}
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
