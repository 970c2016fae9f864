/*
 * Sends a child's profile fields and photo to the server's /course/AddChild endpoint as a
 * multipart POST and returns the parsed JSON reply. Caught encoding, protocol, I/O and state
 * errors are printed and turn into a null return, while a body that does not parse as a JSON
 * object throws to the caller.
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

public class Http_post_json_AddChild {
	
    public static JSONObject getjson(String uid, String filename, String name, String level, String sex, int relationshipid) throws Exception {
        String uri = "http://" + MyConstants.server_ip + "/course/AddChild";
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // Connect timeout 3000 ms and read timeout 5000 ms; a timeout arrives as an IOException
        // and so yields null.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        HttpPost post = new HttpPost(uri);
        JSONObject json = null;
        
        try {
	
	        MultipartEntity params = new MultipartEntity();
	        // Concatenating with "" turns a null value into the text "null" instead of failing.
	        params.addPart("uid", new StringBody(""+uid , Charset.forName("UTF-8")));
			// level and sex are sent only when non-null, while uid and name are always sent.
			if (level != null) {
				params.addPart("level", new StringBody(""+level, Charset.forName("UTF-8")));
			}
			if (sex != null) {
				params.addPart("sex", new StringBody(""+sex, Charset.forName("UTF-8")));
			}
			params.addPart("name", new StringBody(""+name, Charset.forName("UTF-8")));
	        // filename must name a readable file, since its contents are sent as the image part.
	        File file = new File(filename);
			FileBody fileBody = new FileBody(file);
	        params.addPart("image", fileBody);
	        params.addPart("relationship", new StringBody(""+relationshipid, Charset.forName("UTF-8")));
	        post.setEntity(params);
        
	        HttpResponse resp = httpClient.execute(post);
	        
	        HttpEntity entity = resp.getEntity();
	        
	        //取出回应字串
	        InputStream is = entity.getContent();
			// No charset is given, so the body is decoded with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuffer buffer = new StringBuffer();
			String temp;
			// readLine strips line breaks, so the lines are joined without them before parsing.
			while ((temp = reader.readLine()) != null) {
				buffer.append(temp);
			}
	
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
        
        return json;
    }
}
