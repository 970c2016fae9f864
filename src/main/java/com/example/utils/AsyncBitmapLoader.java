package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台载入图片并显示到 ImageView：execute(imageView, 本地路径或 http 网址, context)。
 * 路径为空或载入失败时不改动 ImageView
 */
public class AsyncBitmapLoader extends AsyncTask<Object, Void, Bitmap> {
	/**
	 * Stored by doInBackground so that onPostExecute, which runs after it on the UI thread, can
	 * reach the same view.
	 */
	private ImageView imageView;

	@Override
	protected Bitmap doInBackground(Object... params) {
		imageView = (ImageView) params[0];
		String path = (String) params[1];
		if (path == null || path.length() == 0) {
			return null;
		}
		// Only the two web schemes go to the network; any other string, even one with another
		// scheme, is passed to decodeFile.
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			return BitmapFactory.decodeFile(path);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			// The connect timeout is 3 s and the read timeout is 5 s, so a slow server gives a
			// null result instead of a hanging task.
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(5 * 1000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
