/*
 * Sends a child's profile update to the UpdateChildInfo endpoint as a multipart POST and returns
 * the reply parsed as JSON. The single static method builds the form from its arguments, leaving
 * out optional fields that are absent. It runs the request on a new client with its own timeouts,
 * then reads the whole response body into one string and parses it. Encoding, protocol, I/O and
 * illegal-state exceptions are printed and swallowed, so in those cases the caller receives null
 * instead of an exception.
 */
package com.lorsazo.httpclient;

import com.lorsazo.util.MyConstants;

import java.io.BufferedReader;
import java.io.File;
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
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Http_post_json_UpdatechildInfo
{


	public static JSONObject getjson(String uid, String cid, String fileName,
			String name, String level, String sex, int relationshipid)
			throws Exception {
		// The host comes from MyConstants.server_ip at call time, so the address is rebuilt on
		// every call.
		String path = "http://" + MyConstants.server_ip+ "/course/UpdateChildInfo";

		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		// The connection must open within 10 seconds, and each read may wait up to 15 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpPost post = new HttpPost(path);
		JSONObject json = null;
		try {
			MultipartEntity params = new MultipartEntity();
			params.addPart("uid",
					new StringBody(uid + "", Charset.forName("UTF-8")));
			// A null cid leaves the field out entirely, rather than sending the text "null".
			if(cid != null)
			params.addPart("cid",
					new StringBody(cid + "", Charset.forName("UTF-8")));
			// The string "-1" for level (and below for sex) means the field is omitted. Both must
			// be non-null, because equals is called on them.
			if (!level.equals("-1"))
				params.addPart("level", new StringBody(level + "",
						Charset.forName("UTF-8")));
			if (!sex.equals("-1"))
				params.addPart("sex", new StringBody(sex + "",
						Charset.forName("UTF-8")));
			if (name != null)
				params.addPart("name",
						new StringBody(name + "", Charset.forName("UTF-8")));
			// The image goes as a file part read from the given path, with the file's name taken
			// from the path.
			if (fileName != null) {
				File file = new File(fileName);
				FileBody bin = new FileBody(file);
				params.addPart("image", bin);
			}

			// relationshipid is an int, so it is always sent as decimal text; for example, 3
			// becomes "3".
			params.addPart("relationship",
					new StringBody(relationshipid + "", Charset.forName("UTF-8")));

			post.setEntity(params);

			HttpResponse resp = client.execute(post);
			HttpEntity entity = resp.getEntity();

			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuffer buffer = new StringBuffer();
			// readLine strips line terminators, so the body's lines are joined with no separator.
			// JSON tolerates this, because line breaks there are only whitespace between tokens.
			while (true) {
				String temp = reader.readLine();
				if (temp == null)
					break;
				buffer.append(temp);
			}
			// A malformed body raises a JSON exception, which is none of the caught types and so
			// propagates to the caller.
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

		// This is null whenever one of the caught exceptions stopped the request.
		return json;
	}
}
