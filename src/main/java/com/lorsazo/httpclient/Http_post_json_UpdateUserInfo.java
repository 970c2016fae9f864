/*
 * Updates a user profile on the course server with one multipart POST to UpdateUserInfo, which may
 * carry an image file, and returns the parsed reply. Only uid is always sent. Each other part is
 * left out when its argument is null, or for sex when it equals the text -1.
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class Http_post_json_UpdateUserInfo {

    /**
     * 参数分别是用户id,用户密码,文件名,用户名,用户地址,用户性别
     * 会将用户信息传送到服务器，完成用户信息的更新
     * 返回jsonobject类型的执行成功或失败
     */

    public static JSONObject getjson(String uid, String pwd, String fileName, String name, String location, String sex) throws Exception {
        String uri = "http://" + MyConstants.server_ip + "/course/UpdateUserInfo";
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();
        // These timeouts are shorter than the other endpoints here, 3000 ms to connect and 5000 ms
        // per read, even though an image may be uploaded.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        HttpPost post = new HttpPost(uri);
        JSONObject json = null;
        try {
            MultipartEntity params = new MultipartEntity();
            /**
             * 添加参数部分
             */
            params.addPart("uid", new StringBody(uid + "", Charset.forName(HTTP.UTF_8)));
            if (pwd != null)
                params.addPart("pwd", new StringBody(pwd + "", Charset.forName(HTTP.UTF_8)));

            if (location != null)
                params.addPart("location", new StringBody(location + "", Charset.forName(HTTP.UTF_8)));
            // Unlike the other optional fields, sex is skipped on the text -1 rather than on null,
            // and it must not be null because equals is called on it.
            if (!sex.equals("-1"))
                params.addPart("sex", new StringBody(sex + "", Charset.forName(HTTP.UTF_8)));
            if (name != null)
                params.addPart("name", new StringBody(name + "", Charset.forName(HTTP.UTF_8)));
            /**
             * 添加图片部分
             */
            if (fileName != null) {
                File file = new File(fileName);
                FileBody fileBody = new FileBody(file);
                params.addPart("image", fileBody);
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
            // A parse failure throws JSONException past the catches below, while caught I/O and
            // protocol errors leave json null.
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
