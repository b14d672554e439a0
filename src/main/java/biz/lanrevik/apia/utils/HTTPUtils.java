/*
 * Opens URL connections and reads a whole response body as text, choosing the HTTPS path by the
 * URL's prefix.
 */
package biz.lanrevik.apia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HTTPUtils {

	public static URLConnection getUrlConnection(String uri) throws Exception {
		if (uri.startsWith("https")) {
			return getConnection(uri);
		} else {
			URL url = new URL(uri);
			return url.openConnection();
		}
	}

	public static HttpsURLConnection getConnection(String uri) throws Exception {
		// Uses the platform's default certificate and hostname validation
		HttpsURLConnection conn = (HttpsURLConnection) new URL(uri).openConnection();

		return conn;
	}

	public static String getURLData(String strURL) throws Exception {
		StringBuilder data = new StringBuilder();

		String line = null;

		BufferedReader rd = null;
		try {
			URLConnection conn = getUrlConnection(strURL);
			// The body is always decoded as UTF-8, whatever charset the server declares.
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			
			while ((line = rd.readLine()) != null) {
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				data.append(line);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing in finally releases the stream on errors too; a failure to close is only
			// printed.
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return data.toString();
	}
}
