/*
 * POST variant of CommonEventHandler: each constructor stores the request fields and immediately
 * starts a background request, so creating the object sends the call. Single-URL constructors with
 * a params list go through execRequest and sendHttpPostString; those without params use
 * execRequestNoresponse and sendHttpPostStringNoparam. Array constructors try each URL in turn
 * with the same params.
 */
package com.pelvobex.zssdk.data;

import android.content.Context;

import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.zssdk.utils.NetworkHelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * 传统POST方式的Handler
 * 
 * 
 */
public class EventHandler2Post extends CommonEventHandler {
	private static final String TAG = EventHandler2Post.class.getSimpleName();

	public EventHandler2Post(String url, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler) {
		this.url = url;
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		// Fields must be assigned before this call, since the worker thread reads them.
		execRequest();
	}
	/**
	 * isEncrypt stays at its default true here.
	 */
	public EventHandler2Post(String url, String ua, ResultHandlerInEvent showDataHandler) {
		this.url = url;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		execRequestNoresponse();
	}

    public EventHandler2Post(Context context, String url, String ua, ResultHandlerInEvent showDataHandler, boolean isEncrypt) {
        this.url = url;
        this.useragent1 = ua;
        this.resultHandler = showDataHandler;
        this.isEncrypt = isEncrypt;
        execRequestNoresponse();
    }
	public EventHandler2Post(Context context, String url, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler, boolean isEncrypt) {
		this.url = url;
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.isEncrypt = isEncrypt;
		execRequest();
	}
	public EventHandler2Post(String[] urls, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler) {
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.execRequest(urls);
	}

	public EventHandler2Post(String[] urls, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler, boolean isEncrypt) {
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.isEncrypt = isEncrypt;
		this.execRequest(urls);
	}
	@Override
	public HttpResponse doRequest() throws Exception {
		SdkLog.info(TAG, url);
		return NetworkHelper.sendHttpPostString(url, params, useragent1);
	}

	@Override
	public HttpResponse doRequestNoparams() throws Exception {
		// Sends only the URL and user agent; params are not read on this path.
		return NetworkHelper.sendHttpPostStringNoparam(url, useragent1);
	}

	@Override
	public HttpResponse doRequest(String url) throws Exception {
		// The parameter shadows the url field, so each URL from the array is posted with the
		// shared params.
		SdkLog.info(TAG, url);
		return NetworkHelper.sendHttpPostString(url, params, useragent1);
	}

}
