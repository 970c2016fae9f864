/*
 * Shows an about screen with the app's version name. The system action bar is hidden and replaced
 * by the layout's own top bar, where a back icon closes the activity.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUsActivity extends Activity {
	private TextView versions_textview, right_textview,title_textView;
	private ImageView left_imageview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		ActionBar myActionBar=getActionBar();
		// The stock action bar is hidden because initTopBar sets up the layout's own title and
		// back icon.
		myActionBar.hide();
		versions_textview = (TextView) findViewById(R.id.versions_textview);
		versions_textview.setText(getVersion());
		initTopBar();
	}

	private void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		// The right-hand top bar text is cleared, since this screen has no action there.
		right_textview.setText("");

		left_imageview = (ImageView) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the activity returns to the screen that opened it.
				finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("关于我们");
	}
	/**
	 * 返回当前程序版本名称
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			// Flag 0 asks for basic package data only, which is enough to read versionName.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			// The version label is the version_name string, a space, then versionName; for
			// versionName 2.1 that is the label followed by " 2.1".
			return getString(R.string.version_name) + " " + version;

		} catch (Exception e) {
			e.printStackTrace();
			// If the package info can't be read, the screen shows the fallback string instead of a
			// version.
			return getString(R.string.can_not_find_version_name);
		}
	}
}
