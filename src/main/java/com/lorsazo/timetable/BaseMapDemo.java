package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.util.StatusBarUtil;

/**
 * Shows the point of a lesson's place, given as "y" (latitude) and "x" (longitude). There is no
 * map here, so the point is shown as text.
 */
public class BaseMapDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basemap_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		TextView title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("上课地点");
		RelativeLayout left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView map = (TextView) findViewById(R.id.map);
		map.setText("纬度：" + getIntent().getDoubleExtra("y", 0) + "\n经度：" + getIntent().getDoubleExtra("x", 0));
	}
}
