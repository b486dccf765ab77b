/*
 * Runs HTTP GET and POST requests on new background threads through one pooled client and reports
 * each outcome to an Android Handler. post builds either a multipart body, where byte arrays,
 * streams and lists are turned into file or repeated parts, or a UTF-8 form body. Both GET and
 * POST then go through executeRequest. It adds fixed headers and reads the body on status 200, or
 * substitutes a fixed error JSON. It parses that body into an AppResult with Gson and sends a
 * Message whose Bundle carries both the parsed object and the raw text. Static helpers build
 * signed query URLs and a hex digest string, and lastResult is written by parseResult from
 * whichever worker thread finishes.
 */
package com.sytalor.todaybusiness.common.utils;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.sign.jni.Jni;
import com.sytalor.todaybusiness.loader.cache.ServerTimeStamp;
import com.sytalor.todaybusiness.net.bean.AppResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@NBSInstrumented
public class HttpHelper {

	/**
	 * Shared by every request from this instance; the thread-safe connection manager lets the
	 * concurrent threads started by post and get use it together.
	 */
	private HttpClient client = null;

	private boolean loading = false;

	private AppResult lastResult;

	private final int okStatusCode = 200;

	/**
	 * Both error strings have the server's reply shape, so parseResult still yields an AppResult
	 * with success false instead of null.
	 */
	private final String networkErrorJson = "{\"success\":false,\"msg\":\"网络错误\"}";

	private final String httpErrorJson = "{\"success\":false,\"msg\":\"http状态码错误\"}";

	/**
	 * Pools up to 100 connections, 50 per route, and applies a 20 s limit to waiting for a pooled
	 * connection, to connecting and to each socket read; http goes to port 80 and https to 443.
	 */
	public HttpHelper() {
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		ConnManagerParams.setTimeout(httpParams, 20 * 1000L);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(50));
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		client = new DefaultHttpClient(cm, httpParams);

	}

	/**
	 * Returns at once; the result reaches handler later as a Message. With params null or empty
	 * the POST is sent with no body, whatever isFileUpload says.
	 */
	public void post(final String url, final Handler handler,
			final Map<String, Object> params, final boolean isFileUpload) {
		this.loading = true;
		new Thread() {
			public void run() {
				HttpPost httpPost = new HttpPost(url);
				if (params != null && params.size() > 0) {
					Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
					HttpEntity entity = null;
					if (isFileUpload) {
						MultipartEntityBuilder entitybuilder = MultipartEntityBuilder
								.create();
						while (iterator.hasNext()) {
							Entry<String, Object> entry = iterator.next();
							// The value is passed apart from the entry so list elements can
							// recurse under the same key.
							addEntryPart(entry, entry.getValue(), entitybuilder);
						}

						entity = entitybuilder.build();
					} else {
						List<NameValuePair> postParams = new ArrayList<NameValuePair>();
						while (iterator.hasNext()) {
							Entry<String, Object> keyPair = iterator.next();
							// String.valueOf turns a null value into the text "null".
							postParams.add(new BasicNameValuePair(keyPair
									.getKey(), String.valueOf(keyPair
									.getValue())));
						}
						StringBuilder sb = new StringBuilder();
						try {
							// If this throws, entity stays null and the request goes out without a
							// body.
							entity = new UrlEncodedFormEntity(postParams,
									"UTF-8");
							for (int i = 0; i < postParams.size(); i++) {
								NameValuePair nameValuePair = postParams.get(i);
								sb.append("&" + nameValuePair.getName() + "="
										+ nameValuePair.getValue());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					httpPost.setEntity(entity);
				}
				executeRequest(httpPost, handler);
			}

			// Byte arrays and streams are first written to temp files through CommonUtils, so
			// every binary value becomes a FileBody. A List adds each element under the same key,
			// for example key "pics" with two Files gives two parts named "pics", and nested lists
			// recurse. Any other value becomes a UTF-8 text/plain part.
			private void addEntryPart(Entry<String, Object> entry,
					Object value, MultipartEntityBuilder entitybuilder) {
				if (value instanceof byte[]) {
					byte[] v = (byte[]) value;
					File file = CommonUtils.saveBytesToTempFile(v, null);
					addFilePart(entry.getKey(), entitybuilder, file);
				} else if (value instanceof File) {
					addFilePart(entry.getKey(), entitybuilder, (File) value);
				} else if (value instanceof InputStream) {
					File file = CommonUtils.saveStreamToTempFile(
							(InputStream) value, null);
					addFilePart(entry.getKey(), entitybuilder, file);
				} else if (value instanceof List) {
					List<?> values = (List<?>) value;
					for (Object o : values) {
						addEntryPart(entry, o, entitybuilder);
					}
				} else {
					entitybuilder.addTextBody(entry.getKey(),
							String.valueOf(value), ContentType.create(
									"text/plain", "UTF-8"));
				}
			};
		}.start();
	}

	/**
	 * 创建请求的URL（签名）
	 * 
	 * @param auth
	 *            为 false 时将请求参数附加到 URL
	 * @param url
	 *            原URL
	 * @param params
	 *            请求参数
	 * @return 签名后的 URL
	 */
	public static String buildSignedUrl(boolean auth, String url,
			HashMap<String, Object> params) {
		// A null url is treated as empty, so the result starts with "?".
		if (url == null) {
			url = "";
		}
		if (url.indexOf("?") > -1) {
			url += "&";
		} else {
			url += "?";
		}
		url += "ftoken=" + CommonUtils.getToken() + "&ftimestamp="
				+ ServerTimeStamp.getServerTimeStamp();
		// Token and timestamp always come first, then params in HashMap iteration order with
		// values encoded by Uri.encode and keys left as they are. fsign is computed over the whole
		// string built so far, so it must stay the last step.
		if (!auth && params != null) {
			for (String key : params.keySet()) {
				url += "&" + key + "=" + Uri.encode(String.valueOf(params.get(key)));
			}
		}
		url += "&fsign=" + Jni.getCustomInfoMD5(null, url);
		return url;
	}

	/**
	 * Splits at "?" and prefixes the fixed host to the path, so "a/b?x=1" becomes host +
	 * "a/b?ftoken=…&ftimestamp=…&x=1". With more than one "?", the split yields over two pieces
	 * and the original query is dropped. Unlike buildSignedUrl, params are always appended, and
	 * fsign is again added last over the full string.
	 */
	public static String buildApiUrl(String url, HashMap<String, Object> params) {
		String[] temp = url.split("\\?");
		url = "https://www.shop-portal.example/" + temp[0] + "?ftoken="
				+ CommonUtils.getToken() + "&ftimestamp="
				+ ServerTimeStamp.getServerTimeStamp()
				+ (temp.length == 2 ? "&" + temp[1] : "");
		if (params != null) {
			for (String key : params.keySet()) {
				url += "&" + key + "=" + Uri.encode(String.valueOf(params.get(key)));
			}
		}
		url += "&fsign=" + Jni.getCustomInfoMD5(null, url);
		return url;
	}

	/**
	 * The first argument becomes the multipart part name.
	 */
	private static void addFilePart(String fileName,
			MultipartEntityBuilder entitybuilder, File file) {
		FileBody body = new FileBody(file);
		entitybuilder.addPart(fileName, body);

	}

	/**
	 * Returns 32 lowercase hex characters, or "" when no MD5 digest is available.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Each char is narrowed to its low 8 bits, so the input is hashed one byte per char.
		char[] charArray = s.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = digest.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns the signed byte into 0..255, and values under 16 get a leading zero,
			// for example 0x0a gives "0a".
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * The request uses url exactly as passed, so any query must already be in it.
	 */
	public void get(final String url, final Handler handler,
			final HashMap<String, Object> params) {
		loading = false;
		new Thread() {
			public void run() {
				HttpGet httpGet = new HttpGet(url);
				executeRequest(httpGet, handler);
			}
		}.start();
	}

	/**
	 * Runs on the worker thread; sendMessage delivers to the handler's own looper thread. Protocol
	 * and I/O failures become networkErrorJson, and any status other than 200 becomes
	 * httpErrorJson.
	 */
	private void executeRequest(HttpUriRequest request, Handler handler) {
		String jsonStr = null;
		try {
			request.addHeader("User-Agent", System.getProperty("http.agent"));
			request.addHeader("Accept-Language", Locale.getDefault()
					.getLanguage());
			request.addHeader("Referer", "https://www.shop-portal.example/");
			HttpResponse httpResponse = null;
			if (client instanceof HttpClient) {
				httpResponse = NBSInstrumentation.execute(client, request);
			} else {
				httpResponse = client.execute(request);
			}
			if (okStatusCode == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity httpEntity = httpResponse.getEntity();
				// EntityUtils picks the charset from the response Content-Type, falling back to
				// ISO-8859-1.
				jsonStr = EntityUtils.toString(httpEntity);
			} else {
				// The body is read to its end so the pooled connection is released.
				EntityUtils.consume(httpResponse.getEntity());
				jsonStr = httpErrorJson;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			jsonStr = networkErrorJson;
		} catch (IOException e) {
			e.printStackTrace();
			jsonStr = networkErrorJson;
		}
		final String json = jsonStr;
		// appResult is null when parsing fails, but the raw text is still sent under "result".
		final AppResult appResult = parseResult(json);
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("appResult", appResult);
		bundle.putString("result", json);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Builds a new Gson on each call. On any parse exception it logs and returns null, leaving
	 * lastResult at its previous value.
	 */
	private AppResult parseResult(String json) {
		Gson gson = new Gson();
		try {
			if (gson instanceof Gson) {
				lastResult = NBSGsonInstrumentation.fromJson(gson, json, AppResult.class);
			} else {
				lastResult = gson.fromJson(json, AppResult.class);
			}
		} catch (Exception e) {
			Log.e("ERR", e.getMessage());
			return null;
		}
		return lastResult;
	}

}
