package com.cydebex.anjaan.mobi.vserv.android.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Each call builds a new DefaultHttpClient with 30-second limits and makes one blocking GET (with
 * a caller-chosen User-Agent) or UTF-8 form POST. It reads the whole body and returns it decoded
 * as UTF-8. The connection manager is shut down in finally, so no client is reused. Exceptions
 * propagate to the caller, and the status code is not checked, so an error page's body comes back
 * like any other.
 */
public final class CustomHTTPClient {

	/**
	 * 30 * 1000 = 30000 ms, used as the connect timeout, the socket read timeout and the wait for
	 * a managed connection.
	 */
	public static final int HTTP_TIMEOUT = 30 * 1000;

	private static HttpClient createHttpClient() {
		HttpParams httpParameters;
		HttpClient httpClient;

		httpClient = new DefaultHttpClient();
		httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_TIMEOUT);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, HTTP_TIMEOUT);
		// Limits how long a request waits to obtain a connection from the connection manager.
		ConnManagerParams.setTimeout(httpParameters, HTTP_TIMEOUT);

		return httpClient;
	}

	public static String executeHttpGet(String targetURL, String userAgent)
			throws Exception {

		InputStream in = null;
		String result = "";
		HttpClient httpClient = createHttpClient();
		try {
			HttpGet request = new HttpGet();
			request.setURI(new URI(targetURL));
			request.setHeader("User-Agent", userAgent);
			in = httpClient.execute(request).getEntity().getContent();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Reads in 256-byte chunks; a 1000-byte body takes at least four reads.
			byte[] buffer = new byte[256];
			int readLen = -1;
			while ((readLen = in.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, readLen);
			}
			output.flush();
			// Decoding after all bytes are collected keeps a multi-byte UTF-8 character split
			// across two chunks intact.
			result = new String(output.toByteArray(), "UTF-8");
		} finally {
			// Shutdown runs even when reading throws, which releases the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	public static String executeHttpPost(String URL, ArrayList<NameValuePair> params)
			throws Exception {

		InputStream in = null;
		String result = "";
		HttpClient httpClient = createHttpClient();
		try {
			HttpPost request = new HttpPost(URL);
			// Parameters are sent as application/x-www-form-urlencoded with UTF-8, for example
			// appid=123.
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			in = httpClient.execute(request).getEntity().getContent();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int readLen = -1;
			while ((readLen = in.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, readLen);
			}
			output.flush();
			result = new String(output.toByteArray(), "UTF-8");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
