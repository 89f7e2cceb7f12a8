package com.jaldaro.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls to the SDK server over HttpURLConnection. Both return the response body.
 */
public class JaldaroHttpManager {
	private static final int TIMEOUT = 15000;

	/**
	 * POSTs params as an application/x-www-form-urlencoded body. A null value is sent as the text
	 * "null", the same text the signature was made from. Returns "" when the request fails.
	 */
	public static String post(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode("" + e.getValue(), "UTF-8"));
			}
			return request(url, body.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			JaldaroLogUtils.d("post " + url + ": " + e);
			return "";
		}
	}

	/**
	 * GETs url, which already carries its query string. Returns "" when the request fails, as post
	 * does: the callers treat an empty answer as a failure and swallow exceptions.
	 */
	public static String get(String url) throws IOException {
		try {
			return request(url, null);
		} catch (IOException e) {
			JaldaroLogUtils.d("get " + url + ": " + e);
			return "";
		}
	}

	/** The body of the answer (of the error answer for an HTTP error status, "" if it has none). */
	private static String request(String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null)
				return "";
			try (InputStream is = in) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = is.read(buf)) != -1; )
					out.write(buf, 0, n);
				return out.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
