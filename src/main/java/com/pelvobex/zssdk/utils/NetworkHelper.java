/*
 * Handles the SDK's network traffic: a connectivity check, Apache HttpClient GET and POST calls
 * that attach user and app identity headers, helpers that accept only status 200 and turn the
 * reply into a string, stream or XML input source, image and file downloads over URLConnection,
 * and multipart uploads. The upload overloads narrow step by step from a path, a file or a file
 * list down to an UploadFile array. The final overload writes that array by hand as a
 * multipart/form-data body over HttpURLConnection. Its reply is returned as JSON text, falling
 * back to a prefixed decode and then to a failure JSON built from a string resource.
 */
package com.pelvobex.zssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.network.HttpClientFactory;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.JsonCodec;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.util.UploadFile;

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
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xml.sax.InputSource;

/**
 * 网络工具类
 * 
 *
 */
public class NetworkHelper {

	private static final String TAG = NetworkHelper.class.getSimpleName();
	/**
	 * Shared static counter, bumped once at the start of every multipart upload call.
	 */
	static int count = 1;

	/**
	 * 检查网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reported by the system is connected; a missing
		// service or a null network list counts as offline.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}

		NetworkInfo[] info = manager.getAllNetworkInfo();
		if (info == null) {
			return false;
		}

		for (int i = 0; i < info.length; i++) {
			if (info[i].isConnected()) {
				return true;
			}
		}
		return false;
	}

	// 对应的参数转字符串,而不是文件
	public static HttpResponse sendHttpPostString(String url,
			List<NameValuePair> list, String userInfo) throws Exception {
		// Returns null without sending anything when the URL or the parameter list is empty;
		// otherwise returns the executed response, and network failures propagate to the caller as
		// exceptions.
		HttpResponse response = null;
		if (Helper.isNotEmpty(url) && Helper.isNotEmpty(list)) {
			// 设置超时
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时时间
			int REQUEST_TIMEOUT = 10000;
			// Connect wait is 10 s and socket read wait is 45 s; the other two HttpClient helpers
			// use the same pair.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			// 设置socket超时时间
			int SO_TIMEOUT = 45000;
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

			HttpClient httpclient = HttpClientFactory
					.createHttpClient(httpParameters);

			HttpPost httppost = new HttpPost(url);
			// The identity headers are added together or not at all: with an empty userInfo
			// neither the user header nor the AppId header is sent.
			if (Helper.isNotEmpty(userInfo)) {// 如果用户信息非空,则添加到header中
				httppost.addHeader("ZSSDK-UserInfo", userInfo);
				// 添加AppId
				httppost.addHeader("ZSSDK-AppId", String.valueOf(ZsSdkData
						.getInstance().getAppId()));
			}

			// Parameters go out as a form-urlencoded body in UTF-8, e.g. a=1 and b="x y" become
			// a=1&b=x+y.
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(list,
					"UTF-8");

			httppost.setEntity(urlEntity);

			response = httpclient.execute(httppost);
		}
		return response;
	}

	// 对应的参数转字符串,而不是文件
	public static HttpResponse sendHttpPostStringNoparam(String url,
			String userInfo) throws Exception {
		HttpResponse response = null;
		// Same as the form POST but with no body, so only the URL is required; an empty URL
		// returns null.
		if (Helper.isNotEmpty(url)) {
			// 设置超时
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时时间
			int REQUEST_TIMEOUT = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			// 设置socket超时时间
			int SO_TIMEOUT = 45000;
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

			HttpClient httpclient = HttpClientFactory
					.createHttpClient(httpParameters);

			HttpPost httppost = new HttpPost(url);
			if (Helper.isNotEmpty(userInfo)) {// 如果用户信息非空,则添加到header中
				httppost.addHeader("ZSSDK-UserInfo", userInfo);
				// 添加AppId
				httppost.addHeader("ZSSDK-AppId", String.valueOf(ZsSdkData
						.getInstance().getAppId()));
			}
			response = httpclient.execute(httppost);
		}
		return response;
	}

	// 对应的参数转字符串,而不是文件
	public static HttpResponse sendHttpGetString(String url, String userInfo)
			throws Exception {
		HttpResponse response = null;
		// GET counterpart of the POST helpers; any query string must already be part of the URL.
		if (Helper.isNotEmpty(url)) {
			// 设置超时
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时时间
			int REQUEST_TIMEOUT = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			// 设置socket超时时间
			int SO_TIMEOUT = 45000;
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

			HttpClient httpclient = HttpClientFactory
					.createHttpClient(httpParameters);

			HttpGet httpGet = new HttpGet(url);
			if (Helper.isNotEmpty(userInfo)) {// 如果用户信息非空,则添加到header中
				httpGet.addHeader("ZSSDK-UserInfo", userInfo);
				// 添加AppId
				httpGet.addHeader("ZSSDK-AppId", String.valueOf(ZsSdkData
						.getInstance().getAppId()));
				// The empty SDK-Param header is sent only on GET requests, and only when user info
				// is present.
				httpGet.addHeader("SDK-Param", "");

			}
			response = httpclient.execute(httpGet);
		}
		return response;
	}

	// 判断是否请求成功
	public static boolean isHttpResponseSuccess(HttpResponse response) {
		// Only an exact 200 counts as success, so 201 or 204 return false; a null response or an
		// exception while reading the status also yields false.
		boolean isSuccess = false;
		try {
			if (Helper.isNotNull(response)) {
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					SdkLog.debug(TAG, "发送成功！");
					isSuccess = true;
				} else {
					SdkLog.debug(TAG,
							"发送失败:" + response.getStatusLine().toString());
				}
			} else {
				SdkLog.debug(TAG, "服务器无响应！");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isSuccess;
	}

	// 获取HttpEntity
	public static HttpEntity getHttpResponseEntity(HttpResponse response) {
		// Hands out the entity only for a 200 response, so every getter below returns null for any
		// other status.
		return isHttpResponseSuccess(response) ? response.getEntity() : null;
	}

	// 获取HttpString
	public static String getHttpResponseString(HttpResponse response) {
		// Defaults the charset to UTF-8.
		return getHttpResponseString(response, "UTF-8");
	}

	// 获取HttpString
	public static String getHttpResponseString(HttpResponse response,
			String encoding) {
		String data = null;
		HttpEntity entity = getHttpResponseEntity(response);
		try {
			if (Helper.isNotNull(entity)) {
				// Reading the entity into a string consumes its content, so the same response
				// cannot then be read through the stream or InputSource getters.
				data = EntityUtils.toString(entity, encoding);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}

	// 获取流数据
	public static InputStream getHttpResponseInputStream(HttpResponse response) {
		// The returned stream belongs to the caller, who must close it; null means a non-200
		// status, no entity or a read failure.
		InputStream is = null;
		HttpEntity entity = getHttpResponseEntity(response);
		try {
			if (Helper.isNotNull(entity)) {
				is = entity.getContent();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return is;
	}

	// 转化为xml
	public static InputSource getHttpResponseInputSource(
			HttpResponse response, String encoding) {
		InputSource ins = null;

		HttpEntity entity = getHttpResponseEntity(response);
		try {
			if (Helper.isNotNull(entity)) {
				// The encoding is only a hint to the XML parser, which reads the raw bytes of the
				// entity content.
				ins = new InputSource();
				ins.setEncoding(encoding);
				ins.setByteStream(entity.getContent());
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ins;
	}

	/**
	 * 读取URL上的图片
	 * 
	 * @param url
	 *            URL上图片
	 * @return
	 */
	public static Bitmap fetchUrlBitmap(String url) {

		try {
			// Returns null on a malformed URL or any I/O failure; BitmapFactory also returns null
			// when the bytes are not a decodable image.
			URL myFileUrl = new URL(url);
			URLConnection conn = myFileUrl.openConnection();
			conn.connect();

			InputStream is = conn.getInputStream();

			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// Runs after decoding whether or not it succeeded, so the connection stream is
				// released in both cases.
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取URL上的图片
	 * 
	 * @param url
	 *            URL上图片
	 * @return
	 */
	public static Drawable fetchUrlDrawable(String url) {

		// A null bitmap from a failed download or decode is passed through as a null drawable.
		Bitmap bitmap = fetchUrlBitmap(url);
		return Helper.isNotNull(bitmap) ? new BitmapDrawable(bitmap) : null;
	}

	/**
	 * 下载URL上的资源
	 * 
	 * @param url
	 *            资源地址
	 * @param fullname
	 *            保存的文件路径
	 * @return 下载失败时返回null
	 */
	public static File downloadFile(String url, String fullname) {
		File file = null;
		// An empty URL returns null without touching the file system.
		if (Helper.isNotEmpty(url)) {
			URL myFileUrl;
			InputStream in = null;
			FileOutputStream fos = null;
			try {
				myFileUrl = new URL(url);
				URLConnection conn = myFileUrl.openConnection();
				in = conn.getInputStream();

				if (Helper.isNotNull(in)) {

					file = new File(fullname);
					// 创建新文件
					if (!file.exists()) {
						// Missing parent directories are created first; an existing file is
						// overwritten from the start because FileOutputStream truncates it.
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					int length;
					// Copies in 512-byte chunks until read returns -1 at end of stream, e.g. a
					// 1300-byte body is written as 512, 512 and 276 bytes.
					byte[] buffer = new byte[512];
					length = in.read(buffer);
					while (length > 0) {
						fos.write(buffer, 0, length);
						length = in.read(buffer);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether in connecting, creating the file or writing, makes the
				// method return null.
				file = null;
			} finally {
				// 关闭输入流
				if (Helper.isNotNull(in)) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Closed independently of the input stream, so the file handle is released even
				// when closing the input failed.
				if (Helper.isNotNull(fos)) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

	/**
	 * 上传单个图像文件，包含参数值
	 * 
	 * @param urlPath
	 *            请求的服务器的地址
	 * @param params
	 *            请求参数
	 * @param filePath
	 *            文件路径
	 * @param encode
	 *            请求参数编码
	 * @return
	 * @throws Exception
	 */
	public static String upload(String urlPath, List<NameValuePair> params,
			String filePath, String encode) throws Exception {
		// An empty path becomes a null file, which the chain turns into a request carrying
		// parameters only.
		File file = Helper.isNotEmpty(filePath) ? new File(filePath) : null;
		return upload(urlPath, params, file, encode);
	}

	public static String upload(String urlPath, List<NameValuePair> params,
			String filePath, String fileName, String encode) throws Exception {
		// Same path handling, but the caller chooses the part name instead of using the file's own
		// name.
		File file = Helper.isNotEmpty(filePath) ? new File(filePath) : null;
		return upload(urlPath, params, file, fileName, encode);
	}

	/**
	 * 上传单个图像文件，包含参数值
	 * 
	 * @param urlPath
	 *            请求的服务器的地址
	 * @param params
	 *            请求参数
	 * @param file
	 *            文件
	 * @param encode
	 *            请求参数编码
	 * @return
	 * @throws Exception
	 */
	public static String upload(String urlPath, List<NameValuePair> params,
			File file, String encode) throws Exception {
		// Uses the file's own name as the part name, e.g. /sdcard/a.png gives a.png; a null file
		// passes an empty name and the request ends up with no file parts.
		return Helper.isNotNull(file) ? upload(urlPath, params, file,
				file.getName(), encode) : upload(urlPath, params, file, "",
				encode);
	}

	/**
	 * 上传单个图像文件，包含参数值
	 * 
	 * @param urlPath
	 *            请求的服务器的地址
	 * @param params
	 *            请求参数
	 * @param file
	 *            文件
	 * @param fileName
	 *            文件名
	 * @param encode
	 *            请求参数编码
	 * @return
	 * @throws Exception
	 */
	public static String upload(String urlPath, List<NameValuePair> params,
			File file, String fileName, String encode) throws Exception {
		UploadFile formfile[] = null;
		// A file part is built only when the path is an existing regular file whose bytes were
		// read; directories, missing files and read errors lead to a request with parameters only.
		byte[] imgData = Helper.isNotNull(file) && file.isFile() ? getBytesFromFile(file)
				: null;
		if (Helper.isNotNull(imgData)) {
			formfile = new UploadFile[1];

			// The fourth argument joins fileName with the lower-cased text after the last dot,
			// e.g. fileName avatar and file x.JPG give avatar.jpg. A file name without a dot
			// yields the whole name, because lastIndexOf returns -1 and the substring starts at 0,
			// so readme gives avatar.readme.
			formfile[0] = new UploadFile(
					Helper.isEmpty(fileName) ? file.getName() : fileName,
					imgData, Helper.getFileExtension(file), fileName
							+ "."
							+ file.getName().substring(
									file.getName().lastIndexOf(".") + 1,
									file.getName().length()).toLowerCase(),
					"multipart/form-data");
		}
		// An empty array, never null, is passed on because the writer iterates over it directly.
		return upload(urlPath, params,
				Helper.isNull(formfile) ? new UploadFile[0] : formfile, encode);
	}

	/**
	 * 上传多个图像文件，包含参数值
	 * 
	 * @param urlPath
	 *            请求的服务器的地址
	 * @param params
	 *            请求参数
	 * @param files
	 *            文件集合
	 * @param fileName
	 *            文件名
	 * @param encode
	 *            请求参数编码
	 * @return
	 * @throws Exception
	 */
	public static String upload(String urlPath, List<NameValuePair> params,
			List<File> files, String fileName, String encode) throws Exception {

		UploadFile formfile[] = null;
		// A null list sends parameters only; inside the loop, null or unreadable entries are
		// skipped.
		if (Helper.isNotNull(files)) {
			byte[] imgData = null;
			int filled = 0;
			formfile = new UploadFile[files.size()];
			for (int i = 0; i < files.size(); i++) {
				imgData = getBytesFromFile(files.get(i));

				if (Helper.isNull(imgData)) {
					continue;
				}

				// filled counts only the parts built so far, while i keeps the original position,
				// so part names carry the list index. With fileName img and the second of three
				// files unreadable, the names are img0 and img2. With an empty fileName, each
				// file's own name gets the index appended.
				formfile[filled++] = new UploadFile(
						Helper.isEmpty(fileName) ? files.get(i).getName()
								+ i : fileName + i, imgData,
						Helper.getFileExtension(files.get(i)), files
								.get(i)
								.getName()
								.substring(
										files.get(i).getName()
												.lastIndexOf(".") + 1,
										files.get(i).getName().length())
								.toLowerCase(), "multipart/form-data");
			}
			// Trims the unused trailing slots so the writer never meets a null element.
			formfile = Arrays.copyOf(formfile, filled);
		}
		return upload(urlPath, params,
				Helper.isNull(formfile) ? new UploadFile[0] : formfile, encode);
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks. Returns null for a null file, for a
	 * missing file (FileNotFoundException is an IOException) and for a read error.
	 */
	public static byte[] getBytesFromFile(File f) {
		if (f == null) {
			return null;
		}
		InputStream stream = null;
		ByteArrayOutputStream out = null;
		try {
			stream = new FileInputStream(f);
			out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = stream.read(b)) != -1)
				out.write(b, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs after the return inside the try, so the file is closed
			// on success as well.
			if (Helper.isNotNull(stream)) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (Helper.isNotNull(out)) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * post请求图像文件
	 * 
	 * @param path
	 *            请求的服务器的地址
	 * @param params
	 *            请求参数
	 * @param files
	 *            文件数组
	 * @param encode
	 *            请求参数编码
	 * @return
	 * @throws Exception
	 */
	public static String upload(String path, List<NameValuePair> params,
			UploadFile[] files, String encode) throws Exception {

		count++;
		// Every part opens with PREFIX + BOUNDARY, and the body ends with PREFIX + BOUNDARY +
		// PREFIX.
		String BOUNDARY = "---------7d4a6d158c9"; // 边界标识 固定
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		String resultString = "";
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		int timeOut = 45000;
		conn.setConnectTimeout(timeOut);
		conn.setReadTimeout(timeOut);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary="
				+ BOUNDARY);
		// encode does not change how the body is encoded; when non-empty it is only sent as the
		// value of the User-Agent1 header.
		if (Helper.isNotEmpty(encode)) {
			conn.addRequestProperty("User-Agent1", encode);
		}
		StringBuilder sb = new StringBuilder();
		// Opening the output stream commits the request headers, so every request property must be
		// set before this line.
		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		// 发送参数
		if (params != null && params.size() > 0) {
			for (NameValuePair param : params) {
				// Each parameter becomes one part: the delimiter, a Content-Disposition line
				// naming it, a blank line, then the value and CRLF. All parameter parts are
				// written at once through getBytes() in the platform default charset.
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\""
						+ param.getName() + "\"" + LINE_END + LINE_END);
				sb.append(param.getValue());
				sb.append(LINE_END);
			}
			// 写入请求参数
			outStream.write(sb.toString().getBytes());
		}
		// 发送文件数据
		for (UploadFile file : files) {
			String fileName = file.getFieldName();
			String suffix = file.getFileName();
			// The MIME subtype comes from the same value as the filename attribute, e.g. png gives
			// Content-Type:image/png.
			String contentType = "Content-Type:image/" + file.getFileName();
			StringBuilder fileSb = new StringBuilder();
			// This literal equals PREFIX + BOUNDARY, the delimiter each part must start with.
			fileSb.append("-----------7d4a6d158c9").append(LINE_END);
			fileSb.append("Content-Disposition: form-data;").append("name=\"")
					.append(fileName).append("\"");
			// The filename attribute carries the extension (the UploadFile's third argument), not
			// the file name; the name attribute carries its fourth argument.
			fileSb.append(";").append("filename=").append(suffix)
					.append(LINE_END).append(contentType);
			// The blank line separates the part headers from the raw bytes that follow.
			fileSb.append("\r\n\r\n");

			outStream.write(fileSb.toString().getBytes());// 将数据写进流中
			outStream.write(file.getData(), 0, file.getData().length);// 将图像内容写进流中
			// The CRLF after the data ends the part before the next delimiter or the closing one.
			outStream.write(LINE_END.getBytes());
		}
		// The closing delimiter adds a trailing -- to mark the end of the multipart body.
		byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();// 数据结束标志
		outStream.write(endData);
		outStream.flush();

		// Asking for the response code sends the request and waits for the reply; the status is
		// only logged here.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			SdkLog.debug(TAG, "upload:上传文件成功!");
		} else {
			SdkLog.debug(TAG, "upload:上传文件失败:返回码=" + conn.getResponseCode());
		}
		outStream.close();
		// For statuses of 400 and above, getInputStream throws, so such failures reach the caller
		// as an exception rather than as a failure JSON.
		InputStream is = conn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);

		StringBuilder respText = new StringBuilder();
		String nextLine;
		// Lines are rejoined with \n, so CRLF endings in the reply are normalised.
		while ((nextLine = reader.readLine()) != null) {
			if (respText.length() != 0)
				respText.append("\n");
			respText.append(nextLine);
		}
		reader.close();
		conn.disconnect();// 关闭连接
		resultString = respText.toString();

		try {
			// A plain JSON reply is parsed and serialised back to text; anything else, including
			// an empty reply, falls through to the prefixed decode and then to the failure JSON.
			resultString = new JSONObject(resultString) + "";
		} catch (Exception ex) {
			ex.printStackTrace();
			resultString = getJsonResult(resultString).toString();
		}
		SdkLog.debug(TAG, "upload:返回值:" + resultString);
		return resultString;
	}

	// 请求失败
	private static JSONObject createSendFailJSON(String errorMessage) {
		// Builds the failure object with code 0 and the given message.
		return new ApiResponse(0, errorMessage)
				.toJson();
	}

	// 解析返回值,解析失败时返回发送失败的JSON
	private static JSONObject getJsonResult(String result) {
		// Decodes the reply using the prefix and length constants from Extra; a null result means
		// it could not be decoded.
		JSONObject json = JsonCodec.decodeJsonWithPrefix(Extra.EVENTHANDLEINFO.PREFIX_ENCODE_JSON_STRING,
				Extra.EVENTHANDLEINFO.LENGTH_RANDOM_STRING, result);
		// Falls back to a failure JSON whose message is looked up from the string resource
		// pelvobex_hint_http_request_fail.
		return Helper.isNull(json) ? createSendFailJSON(ActivityHelper
				.getString(ActivityHelper
						.getStringResId("pelvobex_hint_http_request_fail")))
				: json;
	}
}
