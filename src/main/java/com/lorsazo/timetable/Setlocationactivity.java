package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.util.StatusBarUtil;

import java.util.Locale;

/**
 * Sets the place of a lesson: the address is searched in Location_search_activity, and the point
 * given as "y" (latitude) and "x" (longitude) is kept, there being no map to pick it on. It returns
 * "location" as "address@latitude: …, longitude: …" and keeps the place in the search history.
 */
public class Setlocationactivity extends Activity {
	private TextView search_text;
	private String address;
	private double y, x;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setlocation);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		Intent intent = getIntent();
		address = intent.getStringExtra("location");
		y = intent.getDoubleExtra("y", 0);
		x = intent.getDoubleExtra("x", 0);
		search_text = (TextView) findViewById(R.id.search_text);
		search_text.setText(address);
		search_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Setlocationactivity.this, Location_search_activity.class), 0);
			}
		});
		initTopBar();
	}

	public void initTopBar() {
		TextView title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("上课地点");
		RelativeLayout left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("确定");
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (address == null) {
					Toast.makeText(Setlocationactivity.this, "没有选择地点", 800).show();
					return;
				}
				// The callers read the latitude between the first ':' and ',', the longitude after
				// the last ':'.
				String location = address + "@" + String.format(Locale.US, "latitude: %f, longitude: %f", y, x);
				// Location_search_activity lists the history's "~address@point" entries.
				SharedPreferences mySharedPreferences = getSharedPreferences("location_history", MODE_PRIVATE);
				String his = mySharedPreferences.getString("history", "");
				if (!his.contains("~" + location)) {
					mySharedPreferences.edit().putString("history", his + "~" + location).commit();
				}
				Intent intent = getIntent();
				intent.putExtra("location", location);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			address = data.getStringExtra("location_key");
			search_text.setText(address);
		}
	}
}
