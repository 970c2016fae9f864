/*
 * Recursively deletes the files under a directory, leaving every directory, subfolders included,
 * in place.
 */
package com.lorsazo.util;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {
	/**
	 * 删除目录下（含子目录中）的全部文件，目录本身保留
	 */
	public static void cleanCustomCache(String dirPath) {
		deleteFiles(new File(dirPath));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing path or a non-directory, and then nothing is done.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}
}
