/*
 * Wraps five speciality and recommendation endpoints of the course server. Each is a blocking
 * static call that builds its URL from MyConstants.server_ip at call time, opens a new
 * DefaultHttpClient, posts its arguments as UTF-8 multipart text parts, and parses the whole reply
 * body as one JSONObject. Calls share no state beyond that server address, so they can be made in
 * any order. A refused connection, a timeout or a body that is not a JSON object all leave the
 * method as a thrown exception.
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class Http_post_json_Speciality {

    /**
     * Sends the level as decimal text to QueryRecomSpList, so level 2 goes out as the string 2.
     * Unlike the other methods here, it also writes the parsed reply to logcat at info level.
     */
    public static JSONObject getGetRecommand(int level) throws Exception {
        JSONObject reportJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/QueryRecomSpList";
        HttpParams httpParams = httpClient.getParams();
        // Connecting may take up to 8000 ms and each wait for response data up to 10000 ms before
        // execute throws; most methods in this class use the same pair.
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("level", new StringBody(level + "", Charset.forName(HTTP.UTF_8)));
        httpPost.setEntity(reqEntity);
        // execute blocks the calling thread until the reply headers arrive or a timeout fires, so
        // on Android this must run off the main thread.
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream inputStream = httpEntity.getContent();
        // No charset is passed, so the bytes are decoded with the platform default, which is UTF-8
        // on Android.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuffer stringBuffer = new StringBuffer();
        String tempString = null;
        // readLine drops line terminators, so a reply spread over several lines is joined with no
        // separators; JSON does not need them between tokens.
        while ((tempString = bufferedReader.readLine()) != null) {
            stringBuffer.append(tempString);
        }
        // The body must be a JSON object: an empty body, a top-level array or plain text makes the
        // constructor throw, and the empty object created above is never returned.
        reportJsonObject = new JSONObject(stringBuffer.toString());
        Log.i("http_post_json_speciality", reportJsonObject.toString());
        return reportJsonObject;
    }

    /**
     * Posts the child id and day as the parts cid and day to QuerySpecialtyList; for example,
     * childId 7 and day 3 become the strings 7 and 3. The reply is returned without logging.
     */
    public static JSONObject querSpeciality(int childId, int day) throws Exception {
        JSONObject reportJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/QuerySpecialtyList";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("cid", new StringBody(childId + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("day", new StringBody(day + "", Charset.forName(HTTP.UTF_8)));
        httpPost.setEntity(reqEntity);
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream inputStream = httpEntity.getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuffer stringBuffer = new StringBuffer();
        String tempString = null;
        while ((tempString = bufferedReader.readLine()) != null) {
            stringBuffer.append(tempString);
        }
        reportJsonObject = new JSONObject(stringBuffer.toString());

        return reportJsonObject;
    }


    /**
     * This overload takes only the child id and sends only cid, to the separate endpoint
     * QuerySpecialtyListByCid.
     */
    public static JSONObject querSpeciality(int childId) throws Exception {
        JSONObject reportJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();

        String URL = "http://" + MyConstants.server_ip + "/course/QuerySpecialtyListByCid";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("cid", new StringBody(childId + "", Charset.forName(HTTP.UTF_8)));
        httpPost.setEntity(reqEntity);
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream inputStream = httpEntity.getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuffer stringBuffer = new StringBuffer();
        String tempString = null;
        while ((tempString = bufferedReader.readLine()) != null) {
            stringBuffer.append(tempString);
        }
        JSONObject specJsonObject = new JSONObject(stringBuffer.toString());
        return specJsonObject;
    }


    //用于新增兴趣爱好的http访问
    public static JSONObject addSpeciality(int childId, String specialityName, String type) throws Exception {
        // Posts cid, name and type. Concatenation turns a null name or type into the
        // four-character text null instead of leaving the part out. Its connection timeout of
        // 10000 ms is longer than the 8000 ms used by the other methods here.
        JSONObject reportJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/AddSpecialty";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("cid", new StringBody(childId + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("name", new StringBody(specialityName + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("type", new StringBody(type + "", Charset.forName(HTTP.UTF_8)));
        httpPost.setEntity(reqEntity);
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream inputStream = httpEntity.getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuffer stringBuffer = new StringBuffer();
        String tempString = null;
        while ((tempString = bufferedReader.readLine()) != null) {
            stringBuffer.append(tempString);
        }
        reportJsonObject = new JSONObject(stringBuffer.toString());

        return reportJsonObject;
    }


    /**
     * Deletes by speciality id, which is sent under the key spid. The HTTP status code is not
     * read, so a non-JSON error page surfaces as a parse exception rather than as a status.
     */
    public static JSONObject deleteSpec(int specId) throws Exception {
        JSONObject taskJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/DeleteSpecialty";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("spid", new StringBody(specId + "", Charset.forName(HTTP.UTF_8)));
        httpPost.setEntity(reqEntity);
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream inputStream = httpEntity.getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuffer stringBuffer = new StringBuffer();
        String tempString = null;
        while ((tempString = bufferedReader.readLine()) != null) {
            stringBuffer.append(tempString);
        }
        taskJsonObject = new JSONObject(stringBuffer.toString());

        return taskJsonObject;
    }
}
