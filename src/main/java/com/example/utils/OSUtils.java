/*
 * Builds the app's picture folder path on external storage, ending in "/", and creates the folder
 * when the class is loaded.
 */
package com.example.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡上的目录
 */
public class OSUtils {
	/**
	 * 本程序存放头像等图片的目录，以 "/" 结尾，类加载时建好
	 */
	public static String SDPATH = getSdCardDirectory() + "/timetable/";

	static {
		new File(SDPATH).mkdirs();
	}

	public static String getSdCardDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
