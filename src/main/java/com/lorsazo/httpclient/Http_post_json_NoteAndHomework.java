/*
 * Sends homework and note requests to the course server as multipart HTTP POSTs and turns each
 * reply body into a JSONObject. Every request method builds its own DefaultHttpClient with an
 * 8-second connect and 10-second read timeout, adds its arguments as UTF-8 text parts, runs the
 * POST on the calling thread and lets any failure propagate to the caller. The four add and update
 * methods also fetch an upload token from Http_post_gettoken, push each local image file to Qiniu
 * under a generated key, and put the matching CDN URL into the form. getRandomFileName and
 * getBytes supply those keys and the file bytes; the class has no fields, so calls share no state.
 */
package com.lorsazo.httpclient;

import android.util.Log;

import com.lorsazo.util.MyConstants;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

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

//笔记，作业相关的增删改查操作
public class Http_post_json_NoteAndHomework {

	/**
	 * Creates a homework for courseId by posting courseId, content, one imageUrl part per image
	 * and selectTime, in that order, to /course/AddHomework, then returns the parsed reply.
	 * imageUrl holds local file paths, and size must not exceed imageUrl.size() or imageUrl.get(i)
	 * throws IndexOutOfBoundsException. With size 0 no image is uploaded and no imageUrl part is
	 * sent, but the token is still fetched.
	 */
	public static JSONObject addHomework(final int courseId,final String content,final List<String> imageUrl,final int size,final String selectTime)
			throws Exception {
		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/AddHomework";
		HttpParams httpParams = httpClient.getParams();
		// The connect timeout is 8000 ms and the read timeout is 10000 ms; if either runs out,
		// execute throws and the exception leaves the method.
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		// The entity holds only text parts; image bytes never travel in this POST, only the URLs
		// built below.
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity(); // 图片文件参数设置

		// "" + courseId + "" turns the value into its decimal text; a null content would be sent
		// as the four letters null.
		multipartEntity.addPart("courseId",
				new StringBody("" + courseId + "", Charset.forName("UTF-8")));
		multipartEntity.addPart("content",
				new StringBody("" + content + "", Charset.forName("UTF-8")));
		// 实例化数据上传类，设置上传文件的信息
		Configuration config = new Configuration.Builder().chunkSize(64 * 1024)
				.putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60)
				.build();

		UploadManager filemanager = new UploadManager(config);
		// The token is read from the result field of the token service reply. getString throws
		// JSONException if that field is absent, and this happens before any image file is read.
		JSONObject token = Http_post_gettoken.getjson();
		String token1 = token.getString("result");

		for (int i = 0; i < size; i++) {
			UploadManager filemanager1 = new UploadManager();
			// The key is five random digits, eight date digits, the course id and the loop index,
			// with no separators. For example, 12345, then the date, then courseId 7 and i 0 give
			// a name ending in 70.jpg. courseId 1 with i 12 and courseId 11 with i 2 both end in
			// 112.jpg, so keeping keys distinct depends on the random part.
			String filename = getRandomFileName() + courseId + i + ".jpg";
			String imageurl = "http://cdn.example/"
					+ filename;
			// The field repeats once per image, in loop order. Each URL is built from the same key
			// the upload uses, so it names the stored object.
			multipartEntity.addPart("imageUrl",
					new StringBody("" + imageurl + "", Charset.forName("UTF-8")));
			// getBytes reads the whole local file into memory, and the bytes go to the Qiniu
			// uploader with the key and token. The completion handler does nothing with the
			// result, so the URL is in the form whatever the upload outcome. getBytes returns null
			// when the file can't be read.
			filemanager1.put(getBytes(imageUrl.get(i)), filename, token1,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {

						}
					}, null);
		}
		
		// selectTime is the last part here. updateHomework adds it before the image URLs.
		multipartEntity.addPart("selectTime",
				new StringBody("" + selectTime + "", Charset.forName("UTF-8")));
		httpPost.setEntity(multipartEntity);
		// Blocks the calling thread until the reply arrives or a timeout fires.
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		// readLine drops the line breaks, so the body becomes one string before parsing. The
		// reader decodes with the platform default charset.
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		// The JSONObject constructor throws JSONException if the body is not a JSON object, for
		// example an HTML error page.
		recommandList = new JSONObject(strBuffer.toString());
		Log.i("http_post_json_speciality", recommandList.toString());

		return recommandList;
	}
	
	/**
	 * Deletes homework hwid through /course/DeleteHomework and returns the parsed reply. hwid is
	 * the only form field.
	 */
	public static JSONObject deleteHomework(final int hwid)
			throws Exception {
		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/DeleteHomework";
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity();

		multipartEntity.addPart("hwid",
				new StringBody("" + hwid + "", Charset.forName("UTF-8")));

		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		recommandList = new JSONObject(strBuffer.toString());
		Log.i("http_post_json_speciality", recommandList.toString());

		return recommandList;
	}
	
	/**
	 * Updates homework hwid with new content, selectTime and images through
	 * /course/UpdateHomework. It uses the same upload flow and the same size limit as addHomework,
	 * but selectTime comes before the image URLs, so the order of the parts differs.
	 */
	public static JSONObject updateHomework(final int hwid,final String content,final List<String> imageUrl,final int size,final String selectTime)
			throws Exception {
		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/UpdateHomework";
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity(); // 图片文件参数设置

		multipartEntity.addPart("hwid",
				new StringBody("" + hwid + "", Charset.forName("UTF-8")));
		multipartEntity.addPart("content",
				new StringBody("" + content + "", Charset.forName("UTF-8")));
		
		multipartEntity.addPart("selectTime",
				new StringBody("" + selectTime + "", Charset.forName("UTF-8")));
		
		// 实例化数据上传类，设置上传文件的信息
		Configuration config = new Configuration.Builder().chunkSize(64 * 1024)
				.putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60)
				.build();

		UploadManager filemanager = new UploadManager(config);
		JSONObject token = Http_post_gettoken.getjson();
		String token1 = token.getString("result");

		for (int i = 0; i < size; i++) {
			UploadManager filemanager1 = new UploadManager();
			// The key is built from hwid instead of a course id. hwid 3 with i 0 gives a name
			// ending in 30.jpg.
			String filename = getRandomFileName() + hwid + i + ".jpg";
			String imageurl = "http://cdn.example/"
					+ filename;
			multipartEntity.addPart("imageUrl",
					new StringBody("" + imageurl + "", Charset.forName("UTF-8")));
			filemanager1.put(getBytes(imageUrl.get(i)), filename, token1,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {

						}
					}, null);
		}

		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		recommandList = new JSONObject(strBuffer.toString());
		Log.i("http_post_json_speciality", recommandList.toString());

		return recommandList;
	}

	/**
	 * Posts cid, count and num as text to /course/QueryHomeworkByPage and returns the parsed
	 * reply. Unlike the add, update and delete homework calls, it does not log the reply.
	 */
	public static JSONObject queryHomework(final int cid, final int count,
			final int num) throws Exception {

		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/QueryHomeworkByPage";
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity();

		multipartEntity.addPart("cid",
				new StringBody("" + cid + "", Charset.forName("UTF-8")));

		multipartEntity.addPart("count",
				new StringBody("" + count + "", Charset.forName("UTF-8")));
		multipartEntity.addPart("num",
				new StringBody("" + num + "", Charset.forName("UTF-8")));

		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		recommandList = new JSONObject(strBuffer.toString());
		return recommandList;

	}
	
	/**
	 * Creates a note for courseId through /course/AddNote with content and uploaded images. The
	 * image URLs go under the field name images instead of imageUrl as in the homework calls, and
	 * no selectTime is sent. size must not exceed imageUrl.size().
	 */
	public static JSONObject addNote(final int courseId,final String content,final List<String> imageUrl,final int size)
			throws Exception {
		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/AddNote";
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity(); // 图片文件参数设置

		multipartEntity.addPart("courseId",
				new StringBody("" + courseId + "", Charset.forName("UTF-8")));
		multipartEntity.addPart("content",
				new StringBody("" + content + "", Charset.forName("UTF-8")));
		// 实例化数据上传类，设置上传文件的信息
		Configuration config = new Configuration.Builder().chunkSize(64 * 1024)
				.putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60)
				.build();

		// The token is fetched even when size is 0, so a failing token service makes this call
		// throw before the note is posted.
		UploadManager filemanager = new UploadManager(config);
		JSONObject token = Http_post_gettoken.getjson();
		String token1 = token.getString("result");

		for (int i = 0; i < size; i++) {
			UploadManager filemanager1 = new UploadManager();
			String filename = getRandomFileName() + courseId + i + ".jpg";
			String imageurl = "http://cdn.example/"
					+ filename;
			// Each URL gets its own images part, so the server gets as many values as the loop
			// ran, in index order.
			multipartEntity.addPart("images",
					new StringBody("" + imageurl + "", Charset.forName("UTF-8")));
			filemanager1.put(getBytes(imageUrl.get(i)), filename, token1,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {

						}
					}, null);
		}

		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		recommandList = new JSONObject(strBuffer.toString());
		Log.i("http_post_json_speciality", recommandList.toString());

		return recommandList;
	}
	
	/**
	 * Deletes note noteId through /course/DeleteNote. The reply is parsed but not logged.
	 */
	public static JSONObject deleteNote(final int noteId)
			throws Exception {
		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/DeleteNote";
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity();
		
		multipartEntity.addPart("noteId",
				new StringBody("" + noteId + "", Charset.forName("UTF-8")));
		
		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		recommandList = new JSONObject(strBuffer.toString());
		
		return recommandList;
	}
	
	/**
	 * Updates note noteId with name, content and new images through /course/UpdateNote. Keys are
	 * built from noteId and the index, as in the other upload loops, and size must not exceed
	 * imageUrl.size().
	 */
	public static JSONObject updateNote(final int noteId,final String name,final String content,final List<String> imageUrl,final int size)
			throws Exception {
		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/UpdateNote";
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity(); // 图片文件参数设置
		
		multipartEntity.addPart("noteId",
				new StringBody("" + noteId + "", Charset.forName("UTF-8")));
		// Only this method sends a name part. A null name goes out as the text null.
		multipartEntity.addPart("name",
				new StringBody("" + name + "", Charset.forName("UTF-8")));
		multipartEntity.addPart("content",
				new StringBody("" + content + "", Charset.forName("UTF-8")));
		
		// 实例化数据上传类，设置上传文件的信息
		Configuration config = new Configuration.Builder().chunkSize(64 * 1024)
				.putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60)
				.build();
		
		UploadManager filemanager = new UploadManager(config);
		JSONObject token = Http_post_gettoken.getjson();
		String token1 = token.getString("result");
		
		for (int i = 0; i < size; i++) {
			UploadManager filemanager1 = new UploadManager();
			String filename = getRandomFileName() + noteId + i + ".jpg";
			String imageurl = "http://cdn.example/"
					+ filename;
			multipartEntity.addPart("images",
					new StringBody("" + imageurl + "", Charset.forName("UTF-8")));
			filemanager1.put(getBytes(imageUrl.get(i)), filename, token1,
					new UpCompletionHandler() {
						
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							
						}
					}, null);
		}
		
		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		recommandList = new JSONObject(strBuffer.toString());
		Log.i("http_post_json_speciality", recommandList.toString());
		
		return recommandList;
	}
	
	/**
	 * Posts cid, count and num to /course/QueryNoteByPage and returns the parsed reply without
	 * logging it.
	 */
	public static JSONObject queryNote(final int cid, final int count,
			final int num) throws Exception {
		
		JSONObject recommandList = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();
		String URL = "http://" + MyConstants.server_ip
				+ "/course/QueryNoteByPage";
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// 设置读取超时 设置网络读取时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpPost httpPost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity();
		
		// String.valueOf(cid) gives the same decimal text as the plain concatenation used for
		// count and num.
		multipartEntity.addPart("cid",
				new StringBody("" + String.valueOf(cid) + "", Charset.forName("UTF-8")));
		
		multipartEntity.addPart("count",
				new StringBody("" + count + "", Charset.forName("UTF-8")));
		multipartEntity.addPart("num",
				new StringBody("" + num + "", Charset.forName("UTF-8")));
		
		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		recommandList = new JSONObject(strBuffer.toString());
		return recommandList;
		
	}

	// 获取随机文件名
	public static String getRandomFileName() {
		// The date is formatted in the device's default time zone as eight digits, year then month
		// then day.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String str = simpleDateFormat.format(date);
		Random rand = new Random();
		// nextDouble lies in [0, 1), so the product truncates to 0..89999, and adding 10000 gives
		// 10000..99999. For example, 0.5 gives 45000 + 10000 = 55000.
		int rannum = (int) (rand.nextDouble() * (99999 - 10000 + 1)) + 10000;// 获取5位随机数
		// The random digits come first and the date second. Names made on the same day differ only
		// in their first five characters, so two calls can return the same name.
		return rannum + str;// 当前时间
	}

	// 文件转字节数组
	public static byte[] getBytes(String filePath) {
		// Returns the full contents of the file at filePath. If the file is missing or a read
		// fails, it returns null: the exception is only printed, never rethrown, so callers must
		// expect null.
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			// 1000 is only the starting capacity; the output stream grows as more bytes are
			// written.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			// Each read returns up to 1000 bytes, and only the n bytes actually read are copied,
			// so the last short chunk is not padded. An empty file gives an empty array, not null.
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			// The array is taken after both streams are closed. Closing a ByteArrayOutputStream
			// does not discard its contents, so the bytes stay intact.
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

}
