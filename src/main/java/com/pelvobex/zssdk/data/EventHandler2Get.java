package com.pelvobex.zssdk.data;

import com.pelvobex.zssdk.utils.Helper;
import com.pelvobex.zssdk.utils.NetworkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * 传统GET方式的Handler
 * 
 */
public class EventHandler2Get extends CommonEventHandler {
	private static final String TAG = EventHandler2Get.class.getSimpleName();

	/**
	 * 构造函数 请求一个URL
	 * 
	 * @param url
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String url, String ua, ResultHandlerInEvent showDataHandler) {
		// Fields are set before execRequest because the worker thread it starts reads url, params
		// and useragent1.
		this.url = url;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		execRequest();
	}

	/**
	 * 构造函数 请求一个URL 加参数
	 * 
	 * @param url
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String url, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler) {
		this.url = url;
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		execRequest();
	}

	/**
	 * 构造函数 请求一个URL
	 * 
	 * @param url
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String url, String ua, ResultHandlerInEvent showDataHandler,boolean isEncrypt) {
		// isEncrypt false makes the body be parsed as plain JSON instead of decrypted with the app
		// key.
		this.url = url;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.isEncrypt = isEncrypt;
		execRequest();
	}

	/**
	 * 构造函数 请求一个URL 加参数
	 * 
	 * @param url
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String url, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler,boolean isEncrypt) {
		this.url = url;
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.isEncrypt = isEncrypt;
		execRequest();
	}
	/**
	 * 构造函数 依次请求多个URL
	 * 
	 * @param urls
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String[] urls, String ua, ResultHandlerInEvent showDataHandler) {
		// url stays unset in the array forms; each element is passed in turn to doRequest(String).
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.execRequest(urls);
	}

	/**
	 * 构造函数 依次请求多个URL 加参数
	 * 
	 * @param urls
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String[] urls, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler) {
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.execRequest(urls);
	}

	/**
	 * 构造函数 依次请求多个URL
	 * 
	 * @param urls
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String[] urls, String ua, ResultHandlerInEvent showDataHandler,boolean isEncrypt) {
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.isEncrypt = isEncrypt;
		this.execRequest(urls);
	}

	/**
	 * 构造函数 依次请求多个URL 加参数
	 * 
	 * @param urls
	 * @param ua
	 * @param showDataHandler
	 */
	public EventHandler2Get(String[] urls, ArrayList<NameValuePair> params, String ua, ResultHandlerInEvent showDataHandler,boolean isEncrypt) {
		this.params = params;
		this.useragent1 = ua;
		this.resultHandler = showDataHandler;
		this.isEncrypt = isEncrypt;
		this.execRequest(urls);
	}
	@Override
	public HttpResponse doRequest() throws Exception {
		return NetworkHelper.sendHttpGetString(getUrl(url, params), useragent1);
	}

	@Override
	public HttpResponse doRequestNoparams() throws Exception {
		// Same GET as doRequest(), so params are still appended if set.
		return NetworkHelper.sendHttpGetString(getUrl(url, params), useragent1);
	}

	@Override
	public HttpResponse doRequest(String url) throws Exception {
		return NetworkHelper.sendHttpGetString(getUrl(url, params), useragent1);
	}

	/**
	 * Adds params as a query string: "?" before the first pair when the URL has none, "&"
	 * otherwise. "a/b" with x=1 and y=2 gives "a/b?x=1&y=2"; "a/b?k=0" with x=1 gives
	 * "a/b?k=0&x=1". Names and values are URL-encoded as UTF-8. Null pairs are skipped.
	 */
	private String getUrl(String url, ArrayList<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuffer urlBuf = new StringBuffer();
		urlBuf.append(url);
		if (Helper.isNotEmpty(params)) {
			for (NameValuePair nameValuePair : params) {
				if (!Helper.isNotNull(nameValuePair)) {
					continue;
				}
				if (urlBuf.toString().contains("?")) {
					urlBuf.append("&");
					urlBuf.append(URLEncoder.encode(nameValuePair.getName(), "UTF-8"));
					urlBuf.append("=");
					urlBuf.append(URLEncoder.encode(String.valueOf(nameValuePair.getValue()), "UTF-8"));
				} else {
					urlBuf.append("?");
					urlBuf.append(URLEncoder.encode(nameValuePair.getName(), "UTF-8"));
					urlBuf.append("=");
					urlBuf.append(URLEncoder.encode(String.valueOf(nameValuePair.getValue()), "UTF-8"));
				}
			}
		}
		return urlBuf.toString();
	}
}
