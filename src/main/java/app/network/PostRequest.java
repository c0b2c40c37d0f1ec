package app.network;

import android.content.Context;

import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.util.SdkLog;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Constructors with params use executeAsync, which sends them through postWithParams. Constructors
 * without params use executeAsyncLogged, which sends a plain postRequest.
 */
public class PostRequest extends HttpTask {

	private static final String TAG = PostRequest.class.getSimpleName();


	public PostRequest(String url, ArrayList<NameValuePair> params, String charset, ResultListener listener) {
		this.url = url;
		this.params = params;
		this.charset = charset;
		this.listener = listener;
		executeAsync();

	}

	/**
	 * With no params, the request goes through performRequestNoParams with no body parameters.
	 */
	public PostRequest(String url, String charset, ResultListener listener) {
		this.url = url;
		this.charset = charset;
		this.listener = listener;
		executeAsyncLogged();

	}

	public PostRequest(Context context, String url, String charset, ResultListener listener,boolean encrypted) {
		this.url = url;
		this.charset = charset;
		this.listener = listener;
		// Set before executeAsyncLogged, because the worker thread reads it.
		this.encrypted=encrypted;

		executeAsyncLogged();


	}

	public PostRequest(Context context, String url,ArrayList<NameValuePair> params, String charset, ResultListener listener,boolean encrypted){

		this.url = url;
		this.params = params;
		this.charset = charset;
		this.listener = listener;
		this.encrypted=encrypted;
		executeAsync();


	}


	/**
	 * url stays null here. performRequestFor gets each address from urlArray, and every attempt
	 * posts the same params.
	 */
	public PostRequest(String[] urlArray, ArrayList<NameValuePair> params, String charset, ResultListener listener) {
		this.params = params;
		this.charset = charset;
		this.listener = listener;
		executeFallback(urlArray); //execute with the http task

	}

	public PostRequest(String[] urlArray, ArrayList<NameValuePair> params, String charset, ResultListener listener,boolean encrypted) {
		this.params = params;
		this.charset = charset;
		this.listener = listener;
		this.encrypted=encrypted;
		executeFallback(urlArray); //execute with the http task

	}

	@Override
	public HttpResponse performRequest() throws Exception {

		SdkLog.info(TAG,url);

		return HttpUtils.postWithParams(url, params, charset);
	}

	@Override
	public HttpResponse performRequestNoParams() throws Exception {

		return HttpUtils.postRequest(url, charset);
	}

	@Override
	public HttpResponse performRequestFor(String url) throws Exception {

		SdkLog.info(TAG,url);
		return HttpUtils.postWithParams(url, params, charset);
	}

}
