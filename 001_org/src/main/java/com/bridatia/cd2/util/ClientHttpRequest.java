/*
 * Posts a map of parameters as a UTF-8 form body and returns the reply stream. The constructor
 * opens the connection for the URL, and post() encodes the body, sends it and opens the response.
 */
package com.bridatia.cd2.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 以表单方式 (application/x-www-form-urlencoded, UTF-8) 向中心 POST 参数, 返回中心的应答流
 */
public class ClientHttpRequest {
	private HttpURLConnection connection;

	public ClientHttpRequest(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
	}

	public InputStream post(Map<String, String> parameters) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, String> parameter = iter.next();
			// The '&' goes only between pairs, so {a=1, b=x y} becomes a=1&b=x+y.
			if (body.length() > 0)
				body.append('&');
			// String.valueOf turns a null value into the text null instead of throwing.
			body.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
		}
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return connection.getInputStream();
	}
}
