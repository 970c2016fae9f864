/*
 * Wraps four task endpoints of the course server (add, finish, delete and update), each as an
 * independent blocking static call. Every method builds its URL from MyConstants.server_ip at call
 * time and gives a new DefaultHttpClient an 8000 ms connect and 10000 ms read timeout. It then
 * sends its values as UTF-8 multipart text parts and parses the whole reply as one JSONObject.
 * Nothing is kept between calls, and any network, timeout or JSON error propagates as a thrown
 * exception.
 */
package com.lorsazo.httpclient;

import com.lorsazo.my.myclass.TaskListItem;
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

public class Http_post_json_Task {

    //用于新增任务的http访问
    public static JSONObject addTask(TaskListItem taskList) throws Exception {
        // Copies seven fields of the TaskListItem into multipart parts without changing the item;
        // a null item fails at its first getter, before any request is made.
        JSONObject reportJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/AddTask";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        //http接口需要传递的参数
        reqEntity.addPart("spid", new StringBody(taskList.getSpid() + "", Charset.forName(HTTP.UTF_8)));
        // Each getter result becomes text by concatenation, so a number 5 is sent as 5 and a null
        // string as the text null.
        reqEntity.addPart("taskName", new StringBody(taskList.getTaskName() + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("content", new StringBody(taskList.getContent() + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("repeatType", new StringBody(taskList.getRepeatType() + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("repeatDay", new StringBody(taskList.getRepeatDay() + "", Charset.forName(HTTP.UTF_8)));
        // The finish state travels under the key finish; the server sees the part names, not the
        // getter names.
        reqEntity.addPart("finish", new StringBody(taskList.getFinishState() + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("award", new StringBody(taskList.getAward() + "", Charset.forName(HTTP.UTF_8)));
        httpPost.setEntity(reqEntity);
        // Blocks until the reply headers arrive or a timeout fires, so this must not run on the
        // Android main thread.
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream inputStream = httpEntity.getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuffer stringBuffer = new StringBuffer();
        String tempString = null;
        // Lines are joined without their terminators, which keeps the JSON intact because
        // whitespace between tokens is optional.
        while ((tempString = bufferedReader.readLine()) != null) {
            stringBuffer.append(tempString);
        }
        // Throws if the body is empty or is not a JSON object; the empty object created first is
        // then never returned.
        reportJsonObject = new JSONObject(stringBuffer.toString());

        return reportJsonObject;
    }


    /**
     * Posts taskId and day as decimal text to FinishTask; for example, taskId 12 and day 4 become
     * the strings 12 and 4.
     */
    public static JSONObject finishTask(int taskId, int day) throws Exception {

        JSONObject taskJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/FinishTask";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        //http接口需要传递的参数
        reqEntity.addPart("taskId", new StringBody(taskId + "", Charset.forName(HTTP.UTF_8)));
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
        taskJsonObject = new JSONObject(stringBuffer.toString());

        return taskJsonObject;

    }

    /**
     * Deletes a task by id. Only the reply JSON reports the outcome, because the HTTP status code
     * is not read.
     */
    public static JSONObject deleteTask(int taskId) throws Exception {
        JSONObject taskJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/DeleteTask";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("taskId", new StringBody(taskId + "", Charset.forName(HTTP.UTF_8)));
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

    /**
     * Sends six values at once to UpdateTask. Multipart names are matched exactly, so the key
     * TaskId used here and the taskId used by finishTask and deleteTask are not interchangeable.
     */
    public static JSONObject updateTask(int taskId, String taskName, int repeatType, String repeatDay, int award, int spid) throws Exception {
        JSONObject taskJsonObject = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        String URL = "http://" + MyConstants.server_ip + "/course/UpdateTask";
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpPost httpPost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("TaskId", new StringBody(taskId + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("taskName", new StringBody(taskName + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("repeatType", new StringBody(repeatType + "", Charset.forName(HTTP.UTF_8)));
        // A null repeatDay or taskName is sent as the text null, while the int fields always
        // produce digits.
        reqEntity.addPart("repeatDay", new StringBody(repeatDay + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("award", new StringBody(award + "", Charset.forName(HTTP.UTF_8)));
        reqEntity.addPart("spid", new StringBody(spid + "", Charset.forName(HTTP.UTF_8)));
        httpPost.setEntity(reqEntity);
        HttpResponse httpResponse = httpClient.execute(httpPost);//post数据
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
