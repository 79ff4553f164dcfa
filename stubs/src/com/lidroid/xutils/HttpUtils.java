// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends GET and POST requests on a background thread with HttpURLConnection and reports the reply
 * text on the main thread. Successful GET replies are kept per URL for the configured cache expiry.
 */
public class HttpUtils {

	/** url -> {reply text, uptime until which it is fresh}; shared by all instances. */
	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();

	private int timeout = 15000;
	private long cacheExpiry;

	public void configTimeout(int ms) {
		timeout = ms;
	}

	public void configCurrentHttpCacheExpiry(long ms) {
		cacheExpiry = ms;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public void send(final HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// This stub never passes anything to onLoading, whereas xUtils reports upload and download
		// progress through it.
		callBack.onStart();
		final String fullUrl = withQuery(url, params.getQueryParams());
		final Handler handler = new Handler(Looper.getMainLooper());
		if (method == HttpMethod.GET) {
			synchronized (cache) {
				final Object[] hit = cache.get(fullUrl);
				if (hit != null && SystemClock.uptimeMillis() < (Long) hit[1]) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>((String) hit[0]));
						}
					});
					return;
				}
			}
		}
		// Each request that is not answered from the cache gets a new thread of its own, whereas
		// xUtils queues requests on a bounded thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String text = request(method, fullUrl, params);
					if (method == HttpMethod.GET && cacheExpiry > 0) {
						synchronized (cache) {
							cache.put(fullUrl, new Object[] { text, SystemClock.uptimeMillis() + cacheExpiry });
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(text));
						}
					});
				} catch (Exception e) {
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					// The status code of a reply outside 2xx survives only in the message text,
					// whereas xUtils' HttpException also carries it as an exception code.
					final HttpException error = new HttpException(msg, e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, msg);
						}
					});
				}
			}
		}).start();
	}

	private String request(HttpMethod method, String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			for (String[] header : params.getHeaders()) {
				conn.addRequestProperty(header[0], header[1]);
			}
			if (method == HttpMethod.POST) {
				writeBody(conn, params.getBodyParams());
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Form-urlencoded body, or multipart/form-data when any field is a file. */
	private void writeBody(HttpURLConnection conn, List<Object[]> fields) throws IOException {
		boolean multipart = false;
		for (Object[] field : fields) {
			multipart |= field[1] instanceof File;
		}
		conn.setDoOutput(true);
		if (!multipart) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder body = new StringBuilder();
			for (Object[] field : fields) {
				append(body, (String) field[0], (String) field[1]);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Object[] field : fields) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"";
			if (field[1] instanceof File) {
				File file = (File) field[1];
				String name = file.getName().toLowerCase();
				String type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
				out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
				out.write(Files.readAllBytes(file.toPath()));
			} else {
				out.write((head + "\r\n\r\n" + (field[1] == null ? "" : field[1])).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String withQuery(String url, List<String[]> query) {
		if (query.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] pair : query) {
			append(sb, pair[0], pair[1]);
		}
		return url + (url.contains("?") ? "&" : "?") + sb;
	}

	private static void append(StringBuilder sb, String name, String value) {
		try {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
