/*
 * Sends POST requests through the HttpTask flow. Each constructor stores its arguments and then
 * starts the request at once on a worker thread, so building the object sends it. The reply
 * arrives at the listener later.
 */
package app.network;

import android.content.Context;

import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.util.SdkLog;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Constructors with params use executeAsync, which sends them through postWithParams. Constructors
 * without params use executeAsyncNoParams, which sends a plain postRequest.
 */
public class PostRequest extends HttpTask {

	private static final String TAG = PostRequest.class.getSimpleName();


	public PostRequest(String url, ArrayList<NameValuePair> params, String requestHeader, ResultListener listener) {
		this.url = url;
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;
		executeAsync();

	}

	/**
	 * Leaves encrypted at its default of true, so replies are decoded through JsonCodec.
	 */
	public PostRequest(String url, String requestHeader, ResultListener listener) {
		this.url = url;
		this.requestHeader = requestHeader;
		this.listener = listener;
		executeAsyncNoParams();

	}

	public PostRequest(Context context, String url, String requestHeader, ResultListener listener,boolean encrypted) {
		this.url = url;
		this.requestHeader = requestHeader;
		this.listener = listener;
		// Set before executeAsyncNoParams, because the worker thread reads it.
		this.encrypted=encrypted;

		executeAsyncNoParams();


	}

	public PostRequest(Context context, String url,ArrayList<NameValuePair> params, String requestHeader, ResultListener listener,boolean encrypted){

		this.url = url;
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;
		this.encrypted=encrypted;
		executeAsync();


	}


	/**
	 * The url field stays null here; each attempt uses the URL passed to performRequestFor.
	 */
	public PostRequest(String[] urlArray, ArrayList<NameValuePair> params, String requestHeader, ResultListener listener) {
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;
		executeFallback(urlArray); //execute with the http task

	}

	public PostRequest(String[] urlArray, ArrayList<NameValuePair> params, String requestHeader, ResultListener listener,boolean encrypted) {
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;
		this.encrypted=encrypted;
		executeFallback(urlArray); //execute with the http task

	}

	@Override
	public HttpResponse performRequest() throws Exception {

		SdkLog.info(TAG,url);

		return HttpUtils.postWithParams(url, params, requestHeader);
	}

	@Override
	public HttpResponse performRequestNoParams() throws Exception {

		// params are not sent on this path, only url and the header.
		return HttpUtils.postRequest(url, requestHeader);
	}

	@Override
	public HttpResponse performRequestFor(String url) throws Exception {

		// This url is the parameter, which shadows the field.
		SdkLog.info(TAG,url);
		return HttpUtils.postWithParams(url, params, requestHeader);
	}

}
