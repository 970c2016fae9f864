package com.lorsazo.timetable;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The program's start: the screens show pictures through Universal Image Loader, which must be
 * set up once before any of them asks it for one.
 */
public class TimetableApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
