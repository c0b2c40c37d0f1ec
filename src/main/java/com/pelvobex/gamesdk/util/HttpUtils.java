/*
 * HTTP helpers built on two stacks. Apache HttpClient sends GET and POST requests with optional
 * token headers, made through HttpClientFactory for API calls and as DefaultHttpClient for size
 * checks and downloads; URLConnection handles image and file downloads and a hand-written
 * multipart upload. Callers pass each HttpResponse to isResponseOk, getResponseEntity and the
 * reader methods, which yield null unless the status is 200. The uploadFile overloads turn a path
 * or File plus a name into UploadFile entries and funnel into sendMultipart, which also increments
 * the static requestCount. Most helpers print errors and return null or false, while the request
 * builders declare throws Exception.
 */
package com.pelvobex.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xml.sax.InputSource;

import app.network.HttpClientFactory;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;

/**
 * http工具
 *
 * HTTP/URL请求封装
 */
public class HttpUtils {

	private static final String logTag = HttpUtils.class.getSimpleName();

	/**
	 * Starts at 1 and is incremented once per sendMultipart call.
	 */
	static int requestCount = 1;

	/**
	 * Milliseconds; getContentLength and the three-argument downloadFile use these, while the
	 * factory-based requests set 10 s and 45 s instead.
	 */
	public static final int CONNECT_TIMEOUT = 6000;
	public static final int SOCKET_TIMEOUT = 30000;

	/**
	 * 检查网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null) {
			return false;
		}
		NetworkInfo[] networkinfos = cm.getAllNetworkInfo();
		if(networkinfos == null) {
			return false;
		}
		// True as soon as any network of any type reports connected; a connected network is not
		// checked for actual internet access.
		for(NetworkInfo info : networkinfos) {
			if(info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 通过HTTP的方式发送数据
	 */
	public static HttpResponse postWithParams(String url, List<NameValuePair> params, String token) throws Exception {
		// Sends nothing and returns null when the url is empty or params is null or empty, so a
		// POST without form fields has to go through postRequest. A new client is built on every
		// call.
		if(CommonUtil.isNotEmpty(url) && CommonUtil.isNotEmpty(params)) {
			BasicHttpParams httpParameters = new BasicHttpParams();

			// 10 s to connect, then up to 45 s of silence while reading.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 1000 * 10);
			HttpConnectionParams.setSoTimeout(httpParameters, 1000 * 45);
			HttpClient httpClient = HttpClientFactory.createHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);

			// Both headers are sent only with a non-empty token; the app id is read from the
			// LoginSessionManager singleton at send time.
			if(CommonUtil.isNotEmpty(token)) {
				httpPost.addHeader("Sdk-Userinfo", token);
				httpPost.addHeader("Sdk-Appid", String.valueOf(LoginSessionManager.getInstance().getAppId()));
			}

			//设置请求参数。默认编码为ISO-8859-1
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// Blocks until the response arrives; on Android this must not run on the main thread,
			// where network access throws NetworkOnMainThreadException.
			return httpClient.execute(httpPost);
		}
		return null;
	}

	/**
	 * 以POST方式提交请求
	 */
	public static HttpResponse postRequest(String url, String token) throws Exception {
		// Same as postWithParams but with no body, returning null only when the url is empty.
		if(CommonUtil.isNotEmpty(url)) {
			BasicHttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 1000 * 10);
			HttpConnectionParams.setSoTimeout(httpParameters, 1000 * 45);
			HttpClient httpClient = HttpClientFactory.createHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);

			if(CommonUtil.isNotEmpty(token)) {
				httpPost.addHeader("Sdk-Userinfo", token);
				httpPost.addHeader("Sdk-Appid", String.valueOf(LoginSessionManager.getInstance().getAppId()));
			}
			return httpClient.execute(httpPost);
		}
		return null;
	}

	/**
	 * 以GET方式提交请求
	 */
	public static HttpResponse getRequest(String url, String token) throws Exception {
		if(CommonUtil.isNotEmpty(url)) {
			BasicHttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 1000 * 10);
			HttpConnectionParams.setSoTimeout(httpParameters, 1000 * 45);
			HttpClient httpClient = HttpClientFactory.createHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			if(CommonUtil.isNotEmpty(token)) {
				httpGet.addHeader("Sdk-Userinfo", token);
				httpGet.addHeader("Sdk-Appid", String.valueOf(LoginSessionManager.getInstance().getAppId()));
				// The GET variant also sends an empty SDK-Param header with the token headers.
				httpGet.addHeader("SDK-Param", "");
			}
			return httpClient.execute(httpGet);
		}
		return null;
	}

	/**
	 * 判断数据是否发送成功
	 */
	public static boolean isResponseOk(HttpResponse response) {
		try {
			if(CommonUtil.isNotNull(response)) {
				// Only 200 counts as success; 201, 204 and any other code return false. Exceptions
				// from a malformed response are printed and also yield false.
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					SdkLog.debug(logTag, "发送成功！");
					return true;
				} else {
					SdkLog.debug(logTag, "发送失败:" + response.getStatusLine().toString());
					return false;
				}
			} else {
				SdkLog.debug(logTag, "服务器无响应！");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 如果请求成功就返回一个HttpEntity
	 */
	public static HttpEntity getResponseEntity(HttpResponse response) {
		return isResponseOk(response) ? response.getEntity() : null;
	}

	public static String getResponseText(HttpResponse response) {
		// Decodes the body as UTF-8 unless the response declares its own charset.
		return getResponseString(response, "UTF-8");
	}

	/**
	 * 按指定字符集编码返回请求数据
	 */
	public static String getResponseString(HttpResponse response, String charset) {
		// charset is only the fallback: EntityUtils.toString prefers a charset named in the
		// response's Content-Type. The body is read fully, so it cannot be read again, and null
		// means a non-200 status or a read failure.
		HttpEntity entity = getResponseEntity(response);
		if(CommonUtil.isNotNull(entity)) {
			try {
				return EntityUtils.toString(entity, charset);
			} catch(ParseException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取请求返回的输入流
	 */
	public static InputStream getResponseStream(HttpResponse response) {
		// The returned stream is tied to the open connection; the caller must read and close it.
		HttpEntity entity = getResponseEntity(response);
		if(CommonUtil.isNotNull(entity)) {
			try {
				return entity.getContent();
			} catch(ParseException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取请求输入源
	 */
	public static InputSource getInputSource(HttpResponse response, String charset) {
		// The encoding set here tells a SAX parser how to decode the byte stream. Null comes back
		// for a non-200 status; if getContent fails, a source with no byte stream is returned.
		HttpEntity entity = getResponseEntity(response);
		InputSource inputSource = null;
		if(CommonUtil.isNotNull(entity)) {
			try {
				inputSource = new InputSource();
				inputSource.setEncoding(charset);
				inputSource.setByteStream(entity.getContent());
			} catch(IllegalStateException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return inputSource;
	}

	/**
	 * 下载图片构造Bitmap
	 */
	public static Bitmap downloadBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			URLConnection urlConnection = myFileUrl.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			// decodeStream returns null for data that is not an image, so null comes back both for
			// that and for network errors; a string that is not a valid URL ends in the
			// MalformedURLException branch.
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;
		} catch(MalformedURLException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 下载图片构造Drawable
	 */
	public static Drawable downloadDrawable(String url) {
		Bitmap bitmap = downloadBitmap(url);
		// A null from downloadBitmap passes straight through.
		return CommonUtil.isNotNull(bitmap) ? new BitmapDrawable(bitmap) : null;
	}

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
			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					contentLength = httpEntity.getContentLength();
				}
			}

			// Aborting releases the connection without reading the body, which is not needed here.
			httpGet.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return contentLength;
	}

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
			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					long contentLength = httpEntity.getContentLength();
					// The body is saved only when the server reports more than 43 bytes; a 200
					// response of unknown length (-1) or of 43 bytes or fewer writes nothing yet
					// still returns true. Only a non-200 status or an exception makes the result
					// false.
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
				// Abort and shutdown run even after an exception, whenever the request and client
				// were created.
				httpGet.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return success;

	}

	/**
	 * 根据url下载文件并保存到指定路径，返回保存的文件
	 *
	 * @param url      下载的url
	 * @param fileName 文件保存路径
	 */
	public static File downloadFile(String url, String fileName) {
		boolean isError = false;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			// An empty url skips everything and returns null without counting as an error.
			if(CommonUtil.isNotEmpty(url)) {
				URL httpUrl = new URL(url);
				URLConnection httpConnection = httpUrl.openConnection();
				inputStream = httpConnection.getInputStream();
				if(CommonUtil.isNotNull(inputStream)) {
					file = new File(fileName);
					if(!file.exists()) {
						// Missing parent directories are created first; a bare file name has no
						// parent, getParentFile returns null and the resulting exception turns
						// into a null result. An existing file is truncated and overwritten.
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[512];
					int count = inputStream.read(buffer);
					// Copies in 512-byte chunks until read returns -1 at the end of the stream.
					while(count > 0) {
						fos.write(buffer, 0, count);
						count = inputStream.read(buffer);
					}
				}
			}
		} catch(Exception e) {
			isError = true;
			e.printStackTrace();
		} finally {
			if(CommonUtil.isNotNull(inputStream)) {
				try {
					inputStream.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			if(CommonUtil.isNotNull(fos)) {
				try {
					fos.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On failure null is returned, but any partly written file is left on disk.
		return isError ? null : file;
	}

	/**
	 * 提交文本和一个文件
	 *
	 * @param uploadUrl  提交的Url地址
	 * @param params     请求的文本参数
	 * @param uploadFile 上传文件的文件名
	 */
	public static String uploadFile(String uploadUrl, List<NameValuePair> params, String uploadFile, String token) throws Exception {
		// An empty path becomes a null File, which leads to a request carrying only the text
		// params.
		return uploadFile(uploadUrl, params, CommonUtil.isNotEmpty(uploadFile) ? new File(uploadFile) : null, token);
	}

	/**
	 * 提交文本和一个文件
	 *
	 * @param uploadUrl  提交的Url地址
	 * @param params     请求的文本参数
	 * @param uploadFile 上传文件的文件名
	 * @param fileName   上传文件的名字
	 */
	public static String uploadFile(String uploadUrl, List<NameValuePair> params, String uploadFile, String fileName, String token) throws Exception {
		return uploadFile(uploadUrl, params, CommonUtil.isNotEmpty(uploadFile) ? new File(uploadFile) : null, fileName, token);
	}

	/**
	 * @param uploadUrl  提交的Url地址
	 * @param params     请求的文本参数
	 * @param uploadFile 上传文件
	 */
	public static String uploadFile(String uploadUrl, List<NameValuePair> params, File uploadFile, String token) throws Exception {
		if(CommonUtil.isNotNull(uploadFile)) {
			return uploadFile(uploadUrl, params, uploadFile, uploadFile.getName(), token);
		} else {
			// Without a file the name is "", and the upload still goes out with params only.
			return uploadFile(uploadUrl, params, uploadFile, "", token);
		}
	}

	/**
	 * @param uploadUrl  提交的Url地址
	 * @param params     请求的文本参数
	 * @param uploadFile 上传文件
	 * @param fileName   上传文件的文件名
	 */
	public static String uploadFile(String uploadUrl, List<NameValuePair> params, File uploadFile, String fileName, String token) throws Exception {
		String responseString = null;
		UploadFile[] uploadfiles = null;
		// A missing path, a directory or an unreadable file adds no file part, yet the request is
		// still sent. For fileName "avatar" and file "Pic.PNG", the fourth argument becomes
		// "avatar.png", and the first falls back to "Pic.PNG" only when fileName is empty.
		if(CommonUtil.isNotNull(uploadFile) && uploadFile.isFile() == true) {
			byte[] data = readFileBytes(uploadFile);
			if(CommonUtil.isNotNull(data)) {
				uploadfiles = new UploadFile[1];
				uploadfiles[0] = new UploadFile(CommonUtil.isEmpty(fileName) ? uploadFile.getName() : fileName, data, CommonUtil.getFileExtension(uploadFile),
												new StringBuilder().append(fileName).append(".").append(uploadFile
																										.getName()
																										.substring(
																												uploadFile.getName().lastIndexOf(".") + 1,
																												uploadFile.getName().length()).toLowerCase())
												.toString(), "multipart/form-data");
			}
		}
		responseString = sendMultipart(uploadUrl, params, (CommonUtil.isNull(uploadfiles) ? new UploadFile[]{} : uploadfiles), token);
		return responseString;
	}

	/**
	 * 在给定Url提交一个或多个文件
	 *
	 * @param uploadUrl  提交的Url地址
	 * @param params     请求的文本参数
	 * @param uploadFile 上传文件的文件列表
	 * @param fileName   上传文件的文件名
	 */
	public static String uploadFiles(String uploadUrl, List<NameValuePair> params, List<File> uploadFile, String fileName, String token) throws Exception {
		String responseString = null;
		UploadFile[] uploadfiles = null;
		if(CommonUtil.isNotNull(uploadFile)) {
			uploadfiles = new UploadFile[uploadFile.size()];
			// Each file gets one slot; a file that cannot be read leaves its slot null, and
			// sendMultipart skips it, while a null list sends params only. Names get the index
			// appended: fileName "img" gives "img0", "img1"; an empty fileName gives the file's
			// own name plus the index, such as "a.jpg0".
			for(int i = 0; i < uploadFile.size(); i++) {
				byte[] data = readFileBytes(uploadFile.get(i));
				if(CommonUtil.isNotNull(data)) {
					String name = CommonUtil.isEmpty(fileName) ? new StringBuilder().append(uploadFile.get(i).getName()).append(i).toString()
															   : new StringBuilder().append(fileName).append(i).toString();
					String fileType = CommonUtil.getFileExtension(uploadFile.get(i));
					String type = uploadFile.get(i)
											.getName()
											.substring(uploadFile.get(i).getName().lastIndexOf(".") + 1,
													   uploadFile.get(i).getName().length()).toLowerCase();
					uploadfiles[i] = new UploadFile(name, data, fileType, type, "multipart/form-data");
				}
			}
		}
		responseString = sendMultipart(uploadUrl, params, (CommonUtil.isNull(uploadfiles) ? new UploadFile[]{} : uploadfiles), token);
		return responseString;
	}

	/**
	 * 把文件转换成字节数组
	 *
	 * @param uploadFile 上传文件
	 */
	public static byte[] readFileBytes(File uploadFile) {
		// Reads the whole file into memory in 1000-byte chunks; returns null for a null file or
		// any read error, after both streams are closed.
		if(uploadFile == null) {
			return null;
		}

		FileInputStream fin = null;
		ByteArrayOutputStream bout = null;
		try {
			fin = new FileInputStream(uploadFile);
			bout = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while((n = fin.read(b)) != -1) {
				bout.write(b, 0, n);
			}
			return bout.toByteArray();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(CommonUtil.isNotNull(fin)) {
				try {
					fin.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			if(CommonUtil.isNotNull(bout)) {
				try {
					bout.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 向服务器发送Multipart请求。
	 *
	 * @param url         请求地址
	 * @param params      文本参数集合
	 * @param uploadfiles 上传文件集合
	 */
	public static String sendMultipart(String url, List<NameValuePair> params, UploadFile[] uploadfiles, String token) throws Exception {
		// Fixed boundary shared by every request; the body only parses correctly if this text
		// never appears inside a parameter value or a file.
		String BOUNDARY = "---------7d4a6d158c9";

		String ls = "\r\n";
		String MPboundary = "--" + BOUNDARY;
		String endMPboundary = MPboundary + "--";
		String multipartFormdataType = "multipart/form-data";
		String mimeType = multipartFormdataType + "; boundary=" + BOUNDARY;
		//记录请求次数
		requestCount++;
		URL requestUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection)requestUrl.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// 取消缓存
		conn.setUseCaches(false);
		// 45 s each to connect and to wait for data.
		conn.setConnectTimeout(1000 * 45);
		conn.setReadTimeout(1000 * 45);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");

		conn.setRequestProperty("Content-Type", mimeType);
		if(CommonUtil.isNotEmpty(token)) {
			// The token goes out under a header named User-Agent1, not the Sdk-Userinfo header
			// used by the Apache-based requests.
			conn.addRequestProperty("User-Agent1", token);
		}
		StringBuilder sb = new StringBuilder();
		// Opening the output stream connects, so every request property has to be set above this
		// line.
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		if(params != null && params.size() > 0) {
			for(NameValuePair param : params) {
				sb.append("--").append(BOUNDARY).append(ls);
				sb.append("Content-Disposition: form-data; name=\"" + param.getName() + "\"" + ls + ls);
				sb.append(param.getValue()).append(ls);
			}
			// getBytes uses the platform charset, which is UTF-8 on Android; the text parts carry
			// no Content-Type of their own.
			dos.write(sb.toString().getBytes());
		}
		for(UploadFile uploadfile : uploadfiles) {
			// 跳过读取失败而留空的文件
			if(uploadfile == null) {
				continue;
			}
			String fileName = uploadfile.getName();
			String name = uploadfile.getFieldName();
			// The part's Content-Type is "image/" plus the field name; below, the name attribute
			// takes getName while filename takes getFieldName, unquoted.
			String fileType = "Content-Type:image/" + uploadfile.getFieldName();
			StringBuilder fileSb = new StringBuilder();
			fileSb.append(MPboundary).append(ls);
			fileSb.append("Content-Disposition: form-data;")
				  .append("name=\"" + fileName + "\";")
				  .append("filename=" + name + ls)
				  .append(fileType + ls + ls);
			dos.write(fileSb.toString().getBytes());
			dos.write(uploadfile.getData(), 0, uploadfile.getData().length);
			dos.write(ls.getBytes());
		}

		dos.write((endMPboundary + ls).getBytes());
		dos.flush();

		// Sends the body and blocks until the status line arrives; the code is only logged.
		int res = conn.getResponseCode();
		if(res == HttpURLConnection.HTTP_OK) {
			SdkLog.debug(logTag, "upload:上传文件成功!");
		} else {
			SdkLog.debug(logTag, "upload:上传文件失败:返回码=" + res);
		}
		dos.close();

		// HttpURLConnection throws IOException here for statuses of 400 or more, so after the
		// failure code is logged the exception reaches the caller.
		InputStream is = conn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		sb = new StringBuilder();
		String tempStr;
		// The reader uses the platform charset; lines are rejoined with \n and the final line
		// break is dropped.
		while((tempStr = br.readLine()) != null) {
			if(sb.length() != 0) sb.append("\n");
			sb.append(tempStr);
		}
		br.close();
		conn.disconnect();
		String response = sb.toString();
		try {
			// A body that parses as a JSON object is returned as JSONObject re-serializes it;
			// anything else goes through getFailedResponseJson.
			JSONObject json = new JSONObject(response);
			response = "" + json;
		} catch(Exception e) {
			e.printStackTrace();
			response = getFailedResponseJson(response).toString();
		}

		SdkLog.debug(logTag, "upload:返回值:" + response);
		return response;
	}

	private static JSONObject buildErrorJson(String errorMsg) {
		ApiResponse response = new ApiResponse(0, errorMsg);
		return response.toJson();
	}

	private static JSONObject getFailedResponseJson(String content) {
		// With prefix "0" and skip length 0, a body starting with "0" has that character dropped
		// and the rest hex-decoded, the form JsonCodec.encode produces; any other body decodes to
		// null.
		JSONObject json = JsonCodec.decodeJsonWithPrefix("0", 0, content);
		// If the body cannot be decoded, a generic error JSON with code 0 and the localized
		// "pelvobex_hint_http_request_fail" text is returned.
		return CommonUtil.isNull(json) ? buildErrorJson(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_http_request_fail"))) : json;
	}
}
