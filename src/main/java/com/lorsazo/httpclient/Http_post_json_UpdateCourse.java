/*
 * Sends one course record to the UpdateCourse endpoint and returns the parsed reply. The method
 * copies fields of a Class_info, plus the user, child and course ids, into UTF-8 multipart parts,
 * and adds one timeInfoList part per weekly session. It then posts them with a new
 * DefaultHttpClient and parses the whole body as one JSONObject.
 */
package com.lorsazo.httpclient;

import com.lorsazo.my.myclass.Class_info;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class Http_post_json_UpdateCourse {

    /**
     * 将课程信息传送到服务器，
     * 返回jsonobject类型的执行成功或失败
     */

    public static JSONObject getjson(Class_info ci, String user_phone_no, String child_id, String courseId) throws Exception {
        String uri = "http://" + MyConstants.server_ip + "/course/UpdateCourse";

        HttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();
        // These timeouts are longer than the other endpoints here: 15000 ms to connect and 20000
        // ms for each read.
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);

        HttpPost post = new HttpPost(uri);
        // json stays null unless parsing succeeds, so a caught I/O or encoding failure makes the
        // method return null instead of throwing.
        JSONObject json = null;
        try {
            MultipartEntity params = new MultipartEntity();
            /**
             * 添加参数部分
             */
            params.addPart("uid", new StringBody(user_phone_no + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("cid", new StringBody(child_id + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("courseId", new StringBody(courseId + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("name", new StringBody(ci.getClass_name() + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("category", new StringBody(ci.getClass_type() + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("startWeek", new StringBody(ci.getClass_start_week() + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("coursePlace", new StringBody(ci.getLocation() + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("courseCost", new StringBody(ci.getMoneycost() + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("totalTimes", new StringBody(ci.getTimers_total() + "", Charset.forName(HTTP.UTF_8)));
            params.addPart("timesPerWeek", new StringBody(ci.getTimers_oneweek() + "", Charset.forName(HTTP.UTF_8)));
            // Adds one part per weekly session, all under the same name timeInfoList, reading
            // index i of three parallel arrays. Each array must hold at least getTimers_oneweek()
            // elements, or an index exception escapes uncaught. With timesPerWeek 2, two parts are
            // sent, each a single-quoted object holding courseDay, startTime and endTime.
            for (int i = 0; i < ci.getTimers_oneweek(); i++) {
                params.addPart("timeInfoList", new StringBody("{'courseDay':" + "'" + ci.getClass_each_week()[i] + "'," +
                        "'startTime':" + "'" + ci.getClass_starttime()[i] + "'," +
                        "'endTime':" + "'" + ci.getClass_finnishtime()[i] + "'" + "}" + "", Charset.forName(HTTP.UTF_8)));
            }
            post.setEntity(params);
            HttpResponse resp = client.execute(post);

            HttpEntity entity = resp.getEntity();

            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                buffer.append(temp);
            }
            // A body that is not a JSON object throws JSONException, which none of the catches
            // below handles, so it leaves the method.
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
