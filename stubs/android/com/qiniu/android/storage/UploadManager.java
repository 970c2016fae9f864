package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Qiniu upload SDK's UploadManager (uploads bytes under a key to Qiniu's cloud
 * storage, from where its CDN serves them). Qiniu can't be reached here: put() stores the bytes
 * under the key before it returns, in memory and as the file <dir>/<key>, where dir is the
 * system property "qiniu.standin.dir"; the course server replacement serves that directory for
 * http://cdn.example/<key> and http://cdn.gifts.example/<key>. As the SDK does, it refuses an
 * empty token (-5) and missing data (-4), and tells the handler on the main thread.
 */
public class UploadManager {

	private static final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();

	public UploadManager() {
	}

	public UploadManager(Configuration config) {
	}

	/** The bytes last stored under key, or null. */
	public static byte[] stored(String key) {
		return stored.get(key);
	}

	public void put(byte[] data, final String key, String token, final UpCompletionHandler handler,
			UploadOptions options) {
		ResponseInfo info;
		JSONObject response = null;
		if (token == null || token.length() == 0) {
			info = new ResponseInfo(-5, "invalid token");
		} else if (data == null || key == null) {
			info = new ResponseInfo(-4, "invalid argument");
		} else {
			info = new ResponseInfo(200, null);
			stored.put(key, data);
			String dir = System.getProperty("qiniu.standin.dir");
			if (dir != null) {
				try {
					new File(dir).mkdirs();
					FileOutputStream out = new FileOutputStream(new File(dir, key));
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					info = new ResponseInfo(-1, e.toString());
				}
			}
			if (info.statusCode == 200) {
				try {
					response = new JSONObject().put("key", key);
				} catch (Exception e) {
				}
			}
		}
		if (handler == null) {
			return;
		}
		final ResponseInfo result = info;
		final JSONObject body = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				handler.complete(key, result, body);
			}
		});
	}
}
