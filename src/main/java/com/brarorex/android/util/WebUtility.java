/*
 * Performs one blocking HTTP exchange with HttpURLConnection and returns the whole response body
 * as UTF-8 text. On Android it therefore has to run off the main thread.
 */
package com.brarorex.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtility {

	// sends the request with the given method (and body, where one is given); returns the answer's body
	public static String invokePostProcedure(String url, String body, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			// A null body writes nothing, and setDoOutput is left unset, so the request carries no
			// body.
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			// getInputStream throws IOException for an error status or a refused connection, so
			// failure reaches the caller as an exception.
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1;) {
					response.write(buffer, 0, read);
				}
			}
			return response.toString("UTF-8");
		} finally {
			// Runs on every path, including thrown exceptions.
			connection.disconnect();
		}
	}
}
