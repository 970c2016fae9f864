/*
 * Saves bitmaps to files and decodes images shrunk by a power of two. The shrink target lives in
 * the static width and height fields, which are shared by the whole process. Callers call setSize,
 * then getBitmap, then reset; a target left in place applies to every later decode. Each getBitmap
 * first reads only the bounds, then picks inSampleSize with sampleSize, then decodes for real.
 */
package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的保存，以及按目标大小缩小后解码（先 setSize，用完 reset）
 */
public class BitmapUtils {
	/**
	 * Zero in either field (the state after reset) turns scaling off.
	 */
	private static int width;
	private static int height;

	/**
	 * 存为 PNG
	 */
	public static void saveFile(Bitmap bitmap, String path) {
		saveFile(bitmap, path, Bitmap.CompressFormat.PNG);
	}

	/**
	 * Creates any missing parent folders first. Quality 100 only matters for lossy formats; PNG
	 * ignores it. An IOException is printed and not rethrown, so the caller cannot tell that the
	 * save failed.
	 */
	public static void saveFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(format, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 之后解码的图片缩小到不小于 w × h
	 */
	public static void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public static void reset() {
		width = 0;
		height = 0;
	}

	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The whole stream is buffered in memory because the bounds pass and the real decode each need
	 * the data from the start. The stream is left open.
	 */
	public static Bitmap getBitmap(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		byte[] data = bytes.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Doubles the sample while halving again would still meet both targets. For a 4000×3000 image
	 * and a 1000×700 target: sample 2 gives 2000×1500 and sample 4 gives 1000×750, both big
	 * enough, but 8 would give 500, so the result is 4.
	 */
	private static int sampleSize(BitmapFactory.Options options) {
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}
}
