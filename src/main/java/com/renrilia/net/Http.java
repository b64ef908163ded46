package com.renrilia.net;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

import android.content.Context;

import com.renrilia.listener.NetListener;

/**
 * Sends one request for NetTask and returns the reply's body. GET puts the parameters in the
 * query, POST sends them as the body. The server tells the login state of the request's usid in
 * the reply header "islogin" ("1" logged in); it is handed to the listener's remindLogin.
 */
public class Http {

	public static final String HEADER_ISLOGIN = "islogin";

	public static HttpEntity doRequest(String url, byte[] params, String method, BasicHeader[] headers,
			String contentType, Context context, NetListener listener)
			throws HttpResponseException, IOException {
		HttpRequestBase request;
		if ("POST".equals(method)) {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				ByteArrayEntity entity = new ByteArrayEntity(params);
				if (contentType != null) {
					entity.setContentType(contentType);
				}
				post.setEntity(entity);
			}
			request = post;
		} else {
			if (params != null && params.length > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + new String(params, "UTF-8");
			}
			request = new HttpGet(url);
		}
		if (headers != null) {
			for (BasicHeader header : headers) {
				if (header != null && header.getValue() != null) {
					request.addHeader(header);
				}
			}
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new HttpResponseException(status);
			}
			Header isLogin = response.getFirstHeader(HEADER_ISLOGIN);
			if (isLogin != null && listener != null) {
				listener.remindLogin(isLogin.getValue(), null);
			}
			return new BufferedHttpEntity(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
