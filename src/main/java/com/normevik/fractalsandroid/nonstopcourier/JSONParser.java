package com.normevik.fractalsandroid.nonstopcourier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the name/value pairs form-encoded to the back end and returns its reply as a JSONObject.
 * When the system property "courier.server" is set (e.g. http://127.0.0.1:8080), it takes the
 * place of the scheme and host of every URL; unset, the URLs stand as the callers write them.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws IOException, JSONException {
		String server = System.getProperty("courier.server");
		if (server != null) {
			url = server + new URL(url).getFile();
		}

		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			// '&' goes only between pairs. An empty list sends an empty body.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			// A null value is sent as the bare name, which the server reads as empty.
			if (pair.getValue() != null) {
				body.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			// HttpURLConnection throws IOException here on an error status, so such replies reach
			// the caller as IOException, not JSON.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				reply.append(line).append('\n');
			}
			reader.close();
			// Throws JSONException unless the whole reply is a single JSON object.
			return new JSONObject(reply.toString());
		} finally {
			// Disconnects on success and on every failure, including a failed write or parse.
			connection.disconnect();
		}
	}
}
