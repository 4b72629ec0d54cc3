/*
 * Collects form parameters as name/value pairs and builds Apache HttpClient requests from a list
 * of them. postRequest builds a POST with a UTF-8 url-encoded body, and getRequest a GET with the
 * same encoding appended as a query string. The builders take any list, for example the one
 * returned by get().
 */
package com.norvarex.util.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数: 表单提交 (UTF-8)
 */
public class BaseRequest {
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	/** 同名参数只保留最后一次的值 */
	public void put(String key, String value) {
		// The linear scan keeps a pair's original position when a key repeats; for example, put
		// a=1, b=2, a=3 leaves a=3, b=2.
		for (int i = 0; i < params.size(); i++) {
			if (params.get(i).getName().equals(key)) {
				params.set(i, new BasicNameValuePair(key, value));
				return;
			}
		}
		params.add(new BasicNameValuePair(key, value));
	}

	public List<NameValuePair> get() {
		// Returns the internal list itself, not a copy, so changes made through it are seen by
		// later put calls.
		return params;
	}

	public HttpUriRequest postRequest(String url, List<NameValuePair> list) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8. This rethrow only turns the checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
		return post;
	}

	public HttpUriRequest getRequest(String url, List<NameValuePair> list) {
		String query = URLEncodedUtils.format(list, "UTF-8");
		// An empty query leaves url unchanged. Otherwise the separator depends on an existing
		// question mark; for example, /p?a=1 plus b=2 gives /p?a=1&b=2.
		return new HttpGet(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
	}
}
