/*
 * Sends one form-encoded POST through HttpURLConnection and reads the whole reply into a string,
 * with connect and read each limited to ten seconds.
 */
package com.li.game.newTen.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 10000;
	
	/**
	 * POSTs the body to the url and returns the response body as UTF-8 text; a failed
	 * connection or a status other than 200 throws.
	 */
	public static String sendPost(String url, byte[] bArr) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(bArr);
			// The body is written and its stream closed before getResponseCode, which waits for
			// the server's reply to that body.
			os.close();
			
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies the reply in 4 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
