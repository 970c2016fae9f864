/*
 * Downloads an image in the background and shows it in an ImageView. If the download or connection
 * throws, a bundled drawable is decoded instead.
 */
package com.lorsazo.httpclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lorsazo.timetable.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class imageAsyncTask   extends AsyncTask<Integer,Integer,Bitmap> {
	private ImageView imageview=null;
	private String url = null;
	private Context context = null;
	
	public imageAsyncTask(ImageView imageview,String url,Context context){
		super();
		this.imageview = imageview;
		this.url = url;
		this.context = context;
	}
	@Override
	protected Bitmap doInBackground(Integer... params) {
		Bitmap bmp ;
		try {
			URL u = new URL(url);
			//打开链接
			HttpURLConnection conn = (HttpURLConnection)u.openConnection();
			//设置请求超时为3s
			conn.setConnectTimeout(3*1000);
			//读取时间
			conn.setReadTimeout(5*1000);
			conn.setDoInput(true);
			//连接
			conn.connect();
			//得到图片数据的输入流
			InputStream is = conn.getInputStream();
			//解码为位图
			bmp = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				Log.d("3", e.toString());
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tubiao);
			}
		return bmp;
	}
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] < 100) {
		} else {
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {	
		//设置图片
		imageview.setImageBitmap(result);
	}
}
