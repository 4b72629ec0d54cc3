/*
 * Stand-in for the map service's reverse geocoder: the backend replacement (stubs/backend) stores the
 * places, and its "regeocode" endpoint answers the one nearest to a point.
 */
package com.norvarex.stub.map;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Places {
	private static final String URL = "http://api.merchant.example/sellerService/regeocode";

	/** 最近地点的地址, 没有地点数据时为 null; 网络出错抛 IOException (在工作线程调用) */
	public static String nearest(double latitude, double longitude) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(URL).openConnection();
		try {
			c.setDoOutput(true);
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(String.format(Locale.US, "latitude=%.6f&longitude=%.6f", latitude, longitude).getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; )
				body.write(b, 0, n);
			in.close();
			JSONObject o = new JSONObject(body.toString("UTF-8"));
			return o.optInt("state") == 100 ? o.getJSONObject("response").getString("formatAddress") : null;
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		} finally {
			c.disconnect();
		}
	}
}
