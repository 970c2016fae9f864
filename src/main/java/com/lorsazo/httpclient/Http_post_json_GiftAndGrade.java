/*
 * Wraps server calls for gifts and stats. Each public method builds a fresh Apache HttpClient,
 * posts a UTF-8 multipart form to a path under MyConstants.server_ip, and parses the whole reply
 * as one JSONObject. addGift and updateGift also take a local image path: unless it is "0", they
 * read the file with getBytes, upload it through the Qiniu UploadManager under a name from
 * getRandomFileName, and send the matching CDN address in its place. The upload uses a token
 * fetched from Http_post_gettoken, and no state is shared between calls.
 */
package com.lorsazo.httpclient;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * All members are static and the class holds no fields, so calls need no setup and can come in any
 * order.
 */
public class Http_post_json_GiftAndGrade {
	//添加礼品   Call the AddGiftSelf Sevlet
	public static JSONObject addGift(int cid,String giftName,String giftUrl,int giftPrice) throws Exception{
		// Posts cid, giftName, giftPrice and giftUrl to AddGiftSelf and returns the parsed reply.
		// A null giftUrl throws at the equals check, and any network failure or non-JSON reply
		// reaches the caller as an exception.
		JSONObject recommandList=new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();                                		    //声明一个HttpClient对象
		String URL = "http://"+MyConstants.server_ip+"/course/AddGiftSelf";                     			/*声明为POST的请求路径*/
		HttpParams httpParameters = httpClient.getParams();                                  		 //获取请求参数
		// Timeouts are in milliseconds: 8000 to connect, then 10000 while waiting for data on the
		// socket.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);    	             		 //设置连接超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);                   		         //请求超时
		HttpPost httpPost = new HttpPost(URL);                                               		//post请求方法
		
		MultipartEntity multiEntity = new MultipartEntity();                                  
		// The ""+ prefix turns the int into its decimal text; for a String part, a null value
		// would be sent as the text "null".
		multiEntity.addPart("cid",new StringBody(""+cid,Charset.forName(HTTP.UTF_8)));
		multiEntity.addPart("giftName",new StringBody(""+giftName,Charset.forName(HTTP.UTF_8)));
		multiEntity.addPart("giftPrice",new StringBody(""+giftPrice,Charset.forName(HTTP.UTF_8)));
		/**
		 * 如果不是默认的，那么用随机生成的文件名拼接成最终上传的url，
		 * 并将图片以该文件名upload到七牛,
		 * 
		 * 
		 * 如果是默认值"0"，那么直接上传该值
		 * 
		 * 
		 */
		if(!giftUrl.equals("0")){
			Configuration config = new Configuration.Builder()
		    .chunkSize(64 * 1024)         //分片上传时，每片的大小
		    .putThreshhold(512 * 1024)    // 启用分片上传阀值
		    .connectTimeout(10)           // 链接超时，秒
		    .responseTimeout(60)          // 服务器响应超时，秒
		    .build();
		    UploadManager uploadManager = new UploadManager(config);
			// A fresh upload token is fetched on every call; getString throws if that reply has no
			// "result" field.
			JSONObject js=Http_post_gettoken.getjson();
			String tk=js.getString("result");                       //获取token
			UploadManager uploadManager2=new UploadManager();
			// The object key is a five-digit random number, an eight-digit date and the cid, then
			// ".jpg". For example, random 48213 and cid 7 give "48213", the date digits, then
			// "7.jpg".
			String fileName=getRandomFileName()+cid+".jpg";
			String urlStr="http://cdn.gifts.example/"+fileName;
			// The form carries the address the file will have once uploaded, built from the same
			// key, not the local path.
			multiEntity.addPart("giftUrl",new StringBody(""+urlStr,Charset.forName(HTTP.UTF_8)));
			/*设定上传的名字*/
			uploadManager2.put(getBytes(giftUrl),fileName, tk, new UpCompletionHandler() {
				// The completion callback ignores key, info and response, so nothing here waits
				// for or checks the upload before the form is posted.
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					//上传结果不做处理
				}
			}, null);
		}else{
			// The sentinel "0" is passed through unchanged, and no file is read or uploaded.
			multiEntity.addPart("giftUrl",new StringBody(""+giftUrl,Charset.forName(HTTP.UTF_8)));
		}
		
		httpPost.setEntity(multiEntity);                                      			 //添加到参数列表
		// Blocks until the server answers or one of the timeouts set above fires.
		HttpResponse httpResponse = httpClient.execute(httpPost); 
		HttpEntity entity = httpResponse.getEntity();		                           		//转换成实体
		InputStream inputStream = entity.getContent();

		// InputStreamReader uses the platform default charset here, while the form itself was sent
		// as UTF-8.
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		// 创建StringBuffer对象，用来存储响应数据
		StringBuffer stringBuffer = new StringBuffer();
		String str = new String();
		// readLine drops line breaks, so a reply spread over several lines is joined into one
		// string. JSON still parses because whitespace between tokens is optional.
		while ((str = in.readLine()) != null) {
			stringBuffer.append(str);                                           //把读取的内容添加 到stringBuffer对象中
		}
		// The whole body must be one JSON object; an empty body or a top-level array makes the
		// constructor throw. The empty JSONObject made at the start is always replaced.
		recommandList=new JSONObject(stringBuffer.toString()); 
		return recommandList;		
	}
	//删除礼品   call the DeleteGiftSelf Sevlet
	public static JSONObject deleteGift(int gsd) throws Exception{
		// Posts the gift id as part "gsid" to DeleteGiftSelf; the reply is read and parsed as in
		// addGift.
		JSONObject recommandList=new JSONObject(); 
		HttpClient httpClient = new DefaultHttpClient();                                		    //声明一个HttpClient对象
		String URL = "http://"+MyConstants.server_ip+"/course/DeleteGiftSelf";                     			/*声明为POST的请求路径*/
		HttpParams httpParameters = httpClient.getParams();                                  		 //获取请求参数
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);    	             		 //设置连接超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);                   		         //请求超时
		HttpPost httpPost = new HttpPost(URL);                                               		//post请求方法
		
		MultipartEntity multiEntity = new MultipartEntity();                                  
		// The part name is lowercase "gsid", while updateGift sends "Gsid".
		multiEntity.addPart("gsid",new StringBody(""+gsd,Charset.forName(HTTP.UTF_8)));
		httpPost.setEntity(multiEntity);                                      			//添加到参数列表
		HttpResponse httpResponse = httpClient.execute(httpPost); 
		HttpEntity entity = httpResponse.getEntity();		                           		//转换成实体
		InputStream inputStream = entity.getContent();

		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		//      创建StringBuffer对象，用来存储响应数据
		StringBuffer stringBuffer = new StringBuffer();
		String str = new String();
		while ((str = in.readLine()) != null) {
			stringBuffer.append(str);                                          	 //把读取的内容添加 到stringBuffer对象中
		}
		recommandList=new JSONObject(stringBuffer.toString()); 
		return recommandList;		
	}
	
	//更新礼品     Call the UpdateGiftSelf Servlet
	public static JSONObject updateGift(int Gsid,String giftName,String giftUrl,int giftPrice) throws Exception{
		// Same flow as addGift against UpdateGiftSelf, keyed by Gsid instead of cid. A non-"0"
		// giftUrl is uploaded again under a new random name, so each update with a file produces a
		// new address.
		JSONObject recommandList=new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();                                		    //声明一个HttpClient对象
		String URL = "http://"+MyConstants.server_ip+"/course/UpdateGiftSelf";                     			/*声明为POST的请求路径*/
		HttpParams httpParameters = httpClient.getParams();                                  		 //获取请求参数
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);    	             		 //设置连接超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);                   		         //请求超时
		HttpPost httpPost = new HttpPost(URL);                                               		//post请求方法
		
		MultipartEntity multiEntity = new MultipartEntity();                                  
		multiEntity.addPart("Gsid",new StringBody(""+Gsid,Charset.forName(HTTP.UTF_8)));
		multiEntity.addPart("giftName",new StringBody(""+giftName,Charset.forName(HTTP.UTF_8)));
		multiEntity.addPart("giftPrice",new StringBody(""+giftPrice,Charset.forName(HTTP.UTF_8)));
		if(!giftUrl.equals("0")){
			/**
			 * 如果不是默认的，那么用随机生成的文件名拼接成最终上传的url，
			 * 并将图片以该文件名upload到七牛,
			 * 如果是默认值"0"，那么直接上传该值
			 * 
			 */
			
			Configuration config = new Configuration.Builder()
		    .chunkSize(64 * 1024)         //分片上传时，每片的大小
		    .putThreshhold(512 * 1024)    // 启用分片上传阀值
		    .connectTimeout(10)           // 链接超时，秒
		    .responseTimeout(60)          // 服务器响应超时，秒
		    .build();
		    UploadManager uploadManager = new UploadManager(config);
			JSONObject js=Http_post_gettoken.getjson();
			String tk=js.getString("result");                       //获取token
			UploadManager uploadManager2=new UploadManager();
			// The key embeds Gsid where addGift embeds cid.
			String fileName=getRandomFileName()+Gsid+".jpg";
			String urlStr="http://cdn.gifts.example/"+fileName;
			multiEntity.addPart("giftUrl",new StringBody(""+urlStr,Charset.forName(HTTP.UTF_8)));
			/*设定上传的名字*/
			uploadManager2.put(getBytes(giftUrl),fileName, tk, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					//上传结果不做处理
				}
			}, null);
		}else{
			multiEntity.addPart("giftUrl",new StringBody(""+giftUrl,Charset.forName(HTTP.UTF_8)));
		}
		httpPost.setEntity(multiEntity);                                      			 //添加到参数列表
		HttpResponse httpResponse = httpClient.execute(httpPost); 
		HttpEntity entity = httpResponse.getEntity();		                           		//转换成实体
		InputStream inputStream = entity.getContent();

		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		// 创建StringBuffer对象，用来存储响应数据
		StringBuffer stringBuffer = new StringBuffer();
		String str = new String();
		while ((str = in.readLine()) != null) {
			stringBuffer.append(str);                                           //把读取的内容添加 到stringBuffer对象中
		}
		recommandList=new JSONObject(stringBuffer.toString()); 
		return recommandList;		
	}
	
	//查询礼品    Call the GetGiftList Sevlet
	public static JSONObject queryGift(int cid) throws Exception{
		// Posts only cid to GetGiftList and returns the parsed reply.
		JSONObject recommandList=new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();                                		    //声明一个HttpClient对象
		String URL = "http://"+MyConstants.server_ip+"/course/GetGiftList";                     			/*声明为POST的请求路径*/
		HttpParams httpParameters = httpClient.getParams();                                  		 //获取请求参数
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);    	             		 //设置连接超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);                   		         //请求超时
		HttpPost httpPost = new HttpPost(URL);                                               		//post请求方法
		
		MultipartEntity multiEntity = new MultipartEntity();                                  
		multiEntity.addPart("cid",new StringBody(""+cid,Charset.forName(HTTP.UTF_8)));
		httpPost.setEntity(multiEntity);                                      			 //添加到参数列表
		HttpResponse httpResponse = httpClient.execute(httpPost); 
		HttpEntity entity = httpResponse.getEntity();		                           		//转换成实体
		InputStream inputStream = entity.getContent();

		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		//      创建StringBuffer对象，用来存储响应数据
		StringBuffer stringBuffer = new StringBuffer();
		String str = new String();
		while ((str = in.readLine()) != null) {
			stringBuffer.append(str);                                          	 //把读取的内容添加 到stringBuffer对象中
		}
		recommandList=new JSONObject(stringBuffer.toString()); 
		return recommandList;		
	}
	/**
	 * Posts only cid to StatSpecialty and builds and reads the body the same way as queryGift.
	 */
	public static JSONObject queryGiftAndGrad(int cid) throws Exception{
		JSONObject recommandList=new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();                                		    //声明一个HttpClient对象
		String URL = "http://"+MyConstants.server_ip+"/course/StatSpecialty";                     			/*声明为POST的请求路径*/
		HttpParams httpParameters = httpClient.getParams();                                  		 //获取请求参数
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);    	             		 //设置连接超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);                   		         //请求超时
		HttpPost httpPost = new HttpPost(URL);                                               		//post请求方法
		
		MultipartEntity multiEntity = new MultipartEntity();                                  
		// String.valueOf gives the same text as the ""+cid used in the other methods.
		multiEntity.addPart("cid",new StringBody(""+String.valueOf(cid),Charset.forName(HTTP.UTF_8)));
		httpPost.setEntity(multiEntity);                                      			 //添加到参数列表
		HttpResponse httpResponse = httpClient.execute(httpPost); 
		HttpEntity entity = httpResponse.getEntity();		                           		//转换成实体
		InputStream inputStream = entity.getContent();

		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		//      创建StringBuffer对象，用来存储响应数据
		StringBuffer stringBuffer = new StringBuffer();
		String str = new String();
		while ((str = in.readLine()) != null) {
			stringBuffer.append(str);                                          	 //把读取的内容添加 到stringBuffer对象中
		}
		recommandList=new JSONObject(stringBuffer.toString()); 
		return recommandList;		
	}
	
	/*兑换礼品   call the ExchangeGift Sevlet*/
	public static JSONObject convertGift(int cid,int giftId,int giftType,String telephone)throws Exception{
		// Posts giftId, cid, giftType and telephone to ExchangeGift; a null telephone is sent as
		// the text "null".
		JSONObject recommandList=new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();                                		    //声明一个HttpClient对象
		String URL = "http://"+MyConstants.server_ip+"/course/ExchangeGift";                     			/*声明为POST的请求路径*/
		HttpParams httpParameters = httpClient.getParams();                                  		 //获取请求参数
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);    	             		 //设置连接超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);                   		         //请求超时
		HttpPost httpPost = new HttpPost(URL);                                               		//post请求方法
		
		MultipartEntity multiEntity = new MultipartEntity();                                  
		multiEntity.addPart("giftId",new StringBody(""+giftId,Charset.forName(HTTP.UTF_8)));
		multiEntity.addPart("cid",new StringBody(""+cid,Charset.forName(HTTP.UTF_8)));
		multiEntity.addPart("giftType",new StringBody(""+giftType,Charset.forName(HTTP.UTF_8)));
		multiEntity.addPart("telephone",new StringBody(""+telephone,Charset.forName(HTTP.UTF_8)));
		
		httpPost.setEntity(multiEntity);                                      			//添加到参数列表
		HttpResponse httpResponse = httpClient.execute(httpPost); 
		HttpEntity entity = httpResponse.getEntity();		                           		//转换成实体
		InputStream inputStream = entity.getContent();

		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		//      创建StringBuffer对象，用来存储响应数据
		StringBuffer stringBuffer = new StringBuffer();
		String str = new String();
		while ((str = in.readLine()) != null) {
			stringBuffer.append(str);                                          	 //把读取的内容添加 到stringBuffer对象中
		}
		recommandList=new JSONObject(stringBuffer.toString()); 
		return recommandList;
				
	}
	
	/**
	 * Returns a five-digit random number followed by the current date as yyyyMMdd, with no
	 * separator: thirteen characters in all, for example 48213 followed by eight date digits.
	 */
	static public String getRandomFileName() {
	SimpleDateFormat simpleDateFormat;
	simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
	Date date  = new Date();
	String str = simpleDateFormat.format(date);
	
	Random random = new Random();
	
	int refactor=0; 
		// nextDouble is in [0,1), so the value spans 10000.0 up to just under 100000.0, and the
		// cast truncates it to 10000..99999. It is always five digits and never starts with 0, but
		// two calls on the same day can still repeat a number.
		refactor = (int)(random.nextDouble()*90000.0 + 10000);
		return refactor + str;
	}

	/**
	 * Reads the whole file at filePath into memory and returns it. It returns null after printing
	 * the stack trace when the file is missing or a read fails.
	 */
	public static byte[] getBytes(String filePath){
	    byte[] buffer = null;
	    try {
	        File file = new File(filePath);
	        FileInputStream fis = new FileInputStream(file);
	        ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
	        byte[] b = new byte[1000];
	        int n;
	        // Copies up to 1000 bytes at a time; n is the count actually read, so the last partial
	        // chunk is written without stale trailing bytes.
	        while ((n = fis.read(b)) != -1) {
	            bos.write(b, 0, n);
	        }
	        fis.close();
	        bos.close();
	        // toByteArray still works after close, because closing a ByteArrayOutputStream has no
	        // effect.
	        buffer = bos.toByteArray();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return buffer;
	}

}
