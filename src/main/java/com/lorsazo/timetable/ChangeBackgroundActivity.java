/*
 * Shows a grid of background choices and saves the one the user taps. A worker thread builds the
 * list: one bundled drawable entry first, then each string from
 * Http_post_json_getbackground_small_bigfile.getimage(). It posts the list to the handler, which
 * builds the adapter on the main thread. The handler then highlights the index stored under
 * "background" in "Remind_preference" and writes the tapped position back to that key. The top bar
 * hides its right text, and its left button finishes the activity.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.httpclient.Http_post_json_getbackground_small_bigfile;
import com.lorsazo.my.myclass.BackgroundGridAdapter;
import com.lorsazo.my.myclass.MyGridViewNote;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChangeBackgroundActivity extends Activity {

	MyGridViewNote backgroundgrid;
	BackgroundGridAdapter simpleAdapter;

	ArrayList<String> imagelist_small = new ArrayList<String>();

	/**
	 * Created while the activity is constructed, so it runs on the main thread. It receives
	 * exactly one message for each initView call, since the worker thread cannot touch the grid
	 * itself.
	 */
	Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {

			imagelist_small = (ArrayList<String>) msg.obj;
			simpleAdapter = new BackgroundGridAdapter(ChangeBackgroundActivity.this,
					imagelist_small);

			backgroundgrid.setAdapter(simpleAdapter);

			SharedPreferences mShare = getSharedPreferences("Remind_preference", MODE_PRIVATE);
			// A default of 0 selects the bundled drawable, which is always at position 0, when
			// nothing has been saved yet.
			int background = mShare.getInt("background", 0);
	
			simpleAdapter.setSelect(background);
			simpleAdapter.notifyDataSetChanged();

			backgroundgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {

					// The saved value is a grid position, not an image string: position 0 is the
					// bundled image and position n is the (n-1)th server entry.
					simpleAdapter.setSelect(arg2);
					simpleAdapter.notifyDataSetChanged();

					SharedPreferences mySharedPreferences = getSharedPreferences(
							"Remind_preference", MODE_PRIVATE);

					SharedPreferences.Editor editor = mySharedPreferences
							.edit();

					editor.putInt("background", arg2);
					 // commit writes synchronously, so the new index is on disk before the click
					 // handler returns.
					 editor.commit();
				}
			});
		};
	};

	private TextView right_textview,title_textView;
	private RelativeLayout left_imageview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.changebackground_layout);

		ActionBar actionbar=getActionBar();
		if(actionbar!=null)
		{
		actionbar.hide();
		};
		initView();
		
		initTopBar();

	}
	public void initTopBar()
	{
		// 初始化ActionBarView
		right_textview=(TextView) findViewById(R.id.right_tx);
		left_imageview=(RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		right_textview.setVisibility(View.GONE);
		title_textView=(TextView) findViewById(R.id.title);
		title_textView.setText("课表背景");
	}
	private void initView() {

		backgroundgrid = (MyGridViewNote) findViewById(R.id.backgroundgrid);

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<String> imagelist = new ArrayList<String>();
				// Added before the request, so the grid has at least this entry even when the
				// request throws or returns null.
				imagelist.add("drawable://" + R.drawable.background0_suolue);
				JSONArray images;
				try {
					images = Http_post_json_getbackground_small_bigfile.getimage();
					if (images != null) {
						for (int i = 0; i < images.length(); i++) {
							imagelist.add(images.get(i).toString());
						}
					}
				} catch (Exception e) {
					// Entries appended before the exception stay in the list and are still posted
					// below.
					e.printStackTrace();
				}
				// Posted on every path, so the adapter and click listener are always installed.
				Message msg=new Message();
				msg.obj=imagelist;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
