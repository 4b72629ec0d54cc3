/*
 * Sends a GET request for the given URL and hands back the raw response; the caller reads and
 * consumes the entity.
 */
package com.norvarex.util.update;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载安装包
 */
public class DownLoader {

	/** GET 请求, 返回原始响应; 调用者读取实体 */
	public static HttpResponse downLoadApk(String url) throws IOException {
		return new DefaultHttpClient().execute(new HttpGet(url));
	}
}
