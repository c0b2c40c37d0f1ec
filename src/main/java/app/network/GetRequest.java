package app.network;

import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Every constructor starts its request immediately, so no separate execute call exists.
 */
public class GetRequest extends HttpTask{

	private static final String TAG = GetRequest.class.getSimpleName();

	public GetRequest(String url, String requestHeader, ResultListener listener)
	{
		this.url = url;
		this.requestHeader = requestHeader;
		this.listener = listener;

		// Must stay last, because the worker thread reads url, params, requestHeader and listener.
		executeAsync(); //execute with the http task

	}

	public GetRequest(String url, ArrayList<NameValuePair> params, String requestHeader, ResultListener listener)
	{
		this.url = url;
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;

		executeAsync(); //execute with the http task


	}

	public GetRequest(String url, String requestHeader, ResultListener listener,boolean encrypted)
	{
		this.url = url;
		this.requestHeader = requestHeader;
		this.listener = listener;
		// encrypted is set before the request starts for the same reason.
		this.encrypted=encrypted;
		executeAsync(); //execute with the http task

	}

	public GetRequest(String url, ArrayList<NameValuePair> params, String requestHeader, ResultListener listener,boolean encrypted)
	{
		this.url = url;
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;
		this.encrypted=encrypted;
		executeAsync(); //execute with the http task


	}

	/**
	 * url stays null here, since every address comes from urlArray.
	 */
	public GetRequest(String[] urlArray, String requestHeader, ResultListener listener)
	{
		this.requestHeader = requestHeader;
		this.listener = listener;

		executeFallback(urlArray); //execute with the http task


	}

	public GetRequest(String[] urlArray, ArrayList<NameValuePair> params, String requestHeader, ResultListener listener)
	{
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;

		executeFallback(urlArray); //execute with the http task


	}

	public GetRequest(String[] urlArray, String requestHeader, ResultListener listener,boolean encrypted)
	{
		this.requestHeader = requestHeader;
		this.listener = listener;
		this.encrypted=encrypted;
		executeFallback(urlArray); //execute with the http task


	}
	public GetRequest(String[] urlArray, ArrayList<NameValuePair> params, String requestHeader, ResultListener listener,boolean encrypted)
	{
		this.params = params;
		this.requestHeader = requestHeader;
		this.listener = listener;
		this.encrypted=encrypted;
		executeFallback(urlArray); //execute with the http task


	}

	@Override
	public HttpResponse performRequest() throws Exception {
		return HttpUtils.getRequest(buildUrl(url, params), requestHeader);
	}

	@Override
	public HttpResponse performRequestNoParams() throws Exception {
		// For GET this builds the same URL as performRequest, params included.
		return HttpUtils.getRequest(buildUrl(url, params), requestHeader);
	}

	@Override
	public HttpResponse performRequestFor(String url) throws Exception {
		return HttpUtils.getRequest(buildUrl(url, params), requestHeader);
	}

	/**
	 * Each non-null pair is appended as name=value, starting with '?' unless the URL already has
	 * one, then '&'. "/p?a=1" with b=2 and c=3 gives "/p?a=1&b=2&c=3". Names and values are
	 * URL-encoded as UTF-8. Null or empty params return url unchanged.
	 */
	private String buildUrl(String url, ArrayList<NameValuePair> params) throws UnsupportedEncodingException {

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(url);

		if (CommonUtil.isNotEmpty(params))
		{
			for (NameValuePair nameValuePair : params) {

				if (CommonUtil.isNotNull(nameValuePair)) {

					if (urlBuffer.toString().contains("?")) {
						urlBuffer.append("&");
						urlBuffer.append(URLEncoder.encode(nameValuePair.getName(), "UTF-8"));
						urlBuffer.append("=");
						urlBuffer.append(URLEncoder.encode(String.valueOf(nameValuePair.getValue()), "UTF-8"));

					} else {
						urlBuffer.append("?");
						urlBuffer.append(URLEncoder.encode(nameValuePair.getName(), "UTF-8"));
						urlBuffer.append("=");
						urlBuffer.append(URLEncoder.encode(String.valueOf(nameValuePair.getValue()), "UTF-8"));
					}

				}
			}
		}

		return urlBuffer.toString();
	}
}
