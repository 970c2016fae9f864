/*
 * Fetches the award count for one child by posting its id as the form field cid to the GetAwardNum
 * endpoint. The reply is read in full, parsed as JSON, written to the Android log and returned.
 * Any network, I/O or parse failure propagates to the caller.
 */
package com.lorsazo.httpclient;

import android.util.Log;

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

public class Http_post_json_getAward
{

	/**
	 * 根据孩子id获取奖励数量
	 * 
	 * @param childId
	 * @throws Exception
	 */
	public static JSONObject getAwardNum(int childId) throws Exception
	{
		// The empty object is never returned. It is either replaced by the parsed reply or
		// abandoned when an exception escapes.
		JSONObject recommandList = new JSONObject();

		HttpClient httpClient = new DefaultHttpClient();
		// The address is built from MyConstants.server_ip on every call.
		String URL = "http://" + MyConstants.server_ip + "/course/GetAwardNum";

		HttpParams httpParams = httpClient.getParams(); // 设置连接超时和 Socket 超时
		// The connection has 8 seconds to open, and each read has 10 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		
		HttpPost httpPost = new HttpPost(URL);

		MultipartEntity multipartEntity = new MultipartEntity();

		// The int id is sent as decimal text; for example, 42 becomes "42".
		multipartEntity.addPart("cid", new StringBody(childId + "", Charset.forName("UTF-8")));

		httpPost.setEntity(multipartEntity);

		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream inputStream = httpEntity.getContent();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader
				(inputStream));

		StringBuffer stringBuffer = new StringBuffer();
		// Lines are appended without separators until readLine returns null at the end of the
		// stream.
		while (true)
		{
			String tempString = bufferedReader.readLine();
			if (tempString == null)
			{
				break;
			}

			stringBuffer.append(tempString);
		}

		// A reply that is not a JSON object throws here, before anything is logged.
		recommandList = new JSONObject(stringBuffer.toString());
		
		// The full reply text is logged at info level under the tag http_post_json_speciality.
		Log.i("http_post_json_speciality", recommandList.toString());

		return recommandList;
	}
}
