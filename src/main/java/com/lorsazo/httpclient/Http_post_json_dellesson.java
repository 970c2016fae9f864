/*
 * Posts a course id and a class number to the DeleteClassByTime endpoint as a multipart form and
 * returns the reply parsed as JSON. It catches nothing, so timeouts, I/O errors and malformed
 * replies surface to the caller as exceptions.
 */
package com.lorsazo.httpclient;

import com.lorsazo.util.MyConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Http_post_json_dellesson
{

	/**
	 * classno travels as the form field timeRank and courseid as courseId. A null for either is
	 * sent as the text "null".
	 */
	public static JSONObject getjson(String courseid, String classno)
			throws Exception {
		String path = "http://" + MyConstants.server_ip
				+ "/course/DeleteClassByTime";


		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams(); // 设置连接超时和 Socket 超时
		// The connection has 8 seconds to open, and each read has 10 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		
		

		HttpPost post = new HttpPost(path);

		MultipartEntity params = new MultipartEntity();
		params.addPart("courseId", new StringBody(courseid+"", Charset.forName("UTF-8")));
		params.addPart("timeRank", new StringBody(classno+"", Charset.forName("UTF-8")));

		post.setEntity(params);

		// This call blocks the calling thread until the reply arrives or a timeout fires.
		HttpResponse resp = client.execute(post);
		HttpEntity entity = resp.getEntity();

		InputStream is = entity.getContent();
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		// The whole body is gathered into one string, with line breaks removed, before parsing.
		while (true)
		{
			String temp = reader.readLine();
			if (temp == null)
				break;
			buffer.append(temp);
		}
		// Parsing needs a complete JSON object; anything else throws.
		JSONObject json = new JSONObject(buffer.toString());
		
		return json;

	}
}
