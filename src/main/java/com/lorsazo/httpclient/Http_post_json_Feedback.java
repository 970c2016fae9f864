/*
 * Submits a feedback text and a contact detail to the server's /course/PostFeedBack endpoint and
 * reduces the JSON reply to true or false. It catches nothing, so timeouts, I/O errors and
 * malformed replies reach the caller as exceptions instead of a false return.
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

public class Http_post_json_Feedback {
	
	/**
	 * 提交反馈
	 * @param uid
	 * @param content
	 * @param contact
	 * @return 服务器返回 errorCode 为 1 时为 true
	 * @throws Exception
	 */
	public static boolean addFeedback(String uid,String content , String contact) throws Exception{
		 JSONObject resultJsonObject = new JSONObject();
		 HttpClient httpClient = new DefaultHttpClient();
		 String URL = "http://" + MyConstants.server_ip+"/course/PostFeedBack";
		 HttpParams httpParams = httpClient.getParams();
         // Connect timeout 8000 ms and read timeout 10000 ms.
         HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
         HttpConnectionParams.setSoTimeout(httpParams, 10000);
         HttpPost httpPost = new HttpPost(URL);
		 MultipartEntity multipartEntity = new MultipartEntity();
		 // Concatenating with "" sends a null argument as the text "null".
		 multipartEntity.addPart("uid", new StringBody(""+uid,Charset.forName("UTF-8")));
		 multipartEntity.addPart("content", new StringBody(""+content, Charset.forName("UTF-8")));
		 multipartEntity.addPart("contact", new StringBody(""+contact,Charset.forName("UTF-8")));
		 httpPost.setEntity(multipartEntity);
		 HttpResponse httpResponse = httpClient.execute(httpPost);
		 HttpEntity httpEntity = httpResponse.getEntity();
		 InputStream inputStream = httpEntity.getContent();
		 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		 StringBuffer stringBuffer = new StringBuffer();
		 String tempString;
		 //将流里面的数据读取出来
		 while((tempString = bufferedReader.readLine())!=null){
			 stringBuffer.append(tempString);
		 }
		 resultJsonObject = new JSONObject(stringBuffer.toString());
		 // The full reply is logged at info level before it is checked.
		 Log.i("http_post_json_speciality", resultJsonObject.toString());
		 // A missing result defaults to "{}", which has no errorCode and so gives false; a result
		 // that is present but not a JSON object makes the next line throw.
		 String reslut = resultJsonObject.optString("result", "{}");
		 JSONObject errorCode = new JSONObject(reslut);
		 if (resultJsonObject.has("result") && errorCode.has("errorCode") && errorCode.getInt("errorCode") == 1) {
			return true;
		}else {
			return false;
		}
	}
	
}
