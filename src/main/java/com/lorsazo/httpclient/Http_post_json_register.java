/*
 * Registers a user by posting credentials and optional profile fields as a multipart form to the
 * Register endpoint, then returns the reply parsed as JSON. The request uses shorter timeouts than
 * the other request classes in this package. Encoding, protocol, I/O and illegal-state exceptions
 * are printed and swallowed, so the method returns null in those cases. Other exceptions, such as
 * a JSON parse error, still propagate.
 */
package com.lorsazo.httpclient;

import com.lorsazo.util.MyConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Http_post_json_register {

	/**
	 * @FunctionName:register
	 * @Description:注册
	 * 
	 * @param uid
	 * @param pwd
	 * @param fileName
	 * @param name
	 * @param location
	 * @param sex
	 * @return
	 * @throws Exception
	 */
	public static JSONObject register(String uid, String pwd, String fileName,
			String name, String location, String sex) throws Exception {
		String path = "http://" + MyConstants.server_ip
				+ "/course/Register";

		// Each call creates its own client, so no connection state is shared between
		// registrations.
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		// The connection must open within 3 seconds, and each read may wait up to 5 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		HttpPost post = new HttpPost(path);
		JSONObject json = null;
		try {
			MultipartEntity params = new MultipartEntity();
			// uid and pwd are sent on every call, and a null for either becomes the text "null".
			params.addPart("uid",
					new StringBody(uid + "", Charset.forName("UTF-8")));
			params.addPart("pwd",
					new StringBody(pwd + "", Charset.forName("UTF-8")));

			// location, sex and name are each left out of the form when null. Here sex is checked
			// against null, not against "-1".
			if (location != null)
				params.addPart("location",
						new StringBody(location + "", Charset.forName("UTF-8")));
			if (sex != null)
				params.addPart("sex",
						new StringBody(sex + "", Charset.forName("UTF-8")));
			if (name != null)
				params.addPart("name",
						new StringBody(name + "", Charset.forName("UTF-8")));

			post.setEntity(params);

			// A timeout or connection failure here is caught below, and the method returns null.
			HttpResponse resp = client.execute(post);
			HttpEntity entity = resp.getEntity();

			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuffer buffer = new StringBuffer();
			// Lines are joined without separators until readLine returns null at the end of the
			// stream.
			while (true) {
				String temp = reader.readLine();
				if (temp == null)
					break;
				buffer.append(temp);
			}
			// A malformed body throws a JSON exception, which none of the catch blocks below
			// handles.
			json = new JSONObject(buffer.toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// This stays null if a caught exception ended the request early.
		return json;
	}
}
