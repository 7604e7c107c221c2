/*
 * executeNewRequest turns the pairs into a UTF-8 form-encoded query, appends it to the URL for GET
 * or sends it as the body for POST, and then reads the whole response into a string. All of this
 * runs on the calling thread, so on Android it must not be called from the main thread.
 */
package com.fenrirel.android.restclient;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Plain synchronous HTTP calls. The body is returned whatever the status, since an API error
 * comes back as a body with an "error" key.
 */
public class RestClient {

	public enum RequestMethod {
		GET, POST
	}

	public static String executeNewRequest(String url, RequestMethod method, ArrayList<NameValuePair> params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (NameValuePair param : params) {
			// Example: the pairs (q, "a b") and (n, null) give q=a+b&n=, so a null value is sent
			// as empty.
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		if (method == RequestMethod.GET && query.length() > 0) {
			// Joins with & when the URL already has a query, so p?x=1 becomes p?x=1&q=a+b.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 30 s between reads; past either limit, an exception leaves the
		// method.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (method == RequestMethod.POST) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		// Status codes of 400 and up are read from the error stream, since getInputStream throws
		// for them. getErrorStream can return null, hence the null check.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
		}
		connection.disconnect();
		// Decoded as UTF-8 whatever charset the response declares.
		return body.toString("UTF-8");
	}
}
