package com.pelvobex.gamesdk.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * http工具
 *
 */
public class HttpUtils {

	/**
	 * Connect timeout is 6 s and read timeout is 30 s, in milliseconds.
	 */
	public static final int CONNECT_TIMEOUT = 6000;
	public static final int SOCKET_TIMEOUT = 30000;

	/**
	 * Returns 0 for a non-200 status and a negative value when the server sends no length.
	 * Exceptions from execute propagate to the caller, after the client is shut down.
	 */
	public static long getContentLength(final String url) throws ClientProtocolException, IOException {
		long contentLength = 0;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					contentLength = httpEntity.getContentLength();
				}
			}

			// Aborting releases the connection without reading the body.
			httpGet.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return contentLength;
	}

	/**
	 * Returns false on a non-200 status or any exception.
	 */
	public static boolean downloadFile(final String url, final String directoryPath, final String fileName) {
		boolean success = true;
		DefaultHttpClient httpClient = null;
		HttpGet httpGet = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();

			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
			httpGet = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					long contentLength = httpEntity.getContentLength();
					// Only bodies with a declared length above 43 bytes are saved. Shorter or
					// unknown-length bodies are not saved, but the call still returns true.
					if (contentLength > 43) {
						FileUtils.saveStream(httpEntity.getContent(), directoryPath, fileName);
					}
				}
			} else {
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (httpGet != null) {
				httpGet.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return success;

	}

}
