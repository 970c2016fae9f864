/*
 * Reads this app's own versionCode from the package manager; a NameNotFoundException is left to
 * the caller.
 */
package com.lorsazo.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本程序的版本
 */
public class VersionUtil {
	public static int getLocalVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
