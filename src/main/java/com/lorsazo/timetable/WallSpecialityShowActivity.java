/*
 * Fetches per-course costs for one child, with the cid taken from the intent, on a worker thread.
 * It turns each map entry into a row of name, lesson count and cost and sums the costs. Then, on
 * the UI thread, it shows the total and the rows through a SimpleAdapter.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorsazo.httpclient.GiftAndGradeToolsUtil;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 花钱成绩单：孩子各课程的花费明细
 */
public class WallSpecialityShowActivity extends Activity {
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	TextView wall_show_cost_textview;//总花费
	ListView wall_show_course_list;//课程花费列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_speciality_show);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		wall_show_cost_textview = (TextView) findViewById(R.id.wall_show_cost_textview);
		wall_show_course_list = (ListView) findViewById(R.id.wall_show_course_list);
		initTopBar();
		// Without a "cid" extra, 0 is queried.
		initData(getIntent().getIntExtra("cid", 0));
	}

	// 后台读取各课程花费（键为"特长id:课程名:总课时"），在界面线程显示
	private void initData(final int cid) {
		new Thread() {
			public void run() {
				try {
					Map<String, Integer> costMap = GiftAndGradeToolsUtil.queryCostOfGifAndCou(cid);
					final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					int total = 0;
					for (Map.Entry<String, Integer> entry : costMap.entrySet()) {
						// The split key gives the course name at index 1 and the lesson total at
						// index 2, following the key layout above.
						List<String> parts = GiftAndGradeToolsUtil.handleStr2Arr(entry.getKey());
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", parts.get(1));
						row.put("number", parts.get(2) + "节");
						row.put("cost", entry.getValue() + "元");
						rows.add(row);
						// Sum of the int values; the rows follow the map's iteration order.
						total += entry.getValue();
					}
					// A final copy is needed so that the anonymous Runnable can read the total.
					final int totalCost = total;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Concatenating with "" makes a String; setText(int) would treat the
							// number as a resource id.
							wall_show_cost_textview.setText("" + totalCost);
							wall_show_course_list.setAdapter(new SimpleAdapter(WallSpecialityShowActivity.this, rows,
									R.layout.item_wall_speciality_show, new String[] { "name", "number", "cost" },
									new int[] { R.id.wall_spe_show_name, R.id.wall_spe_show_number, R.id.wall_spe_show_cost }));
						}
					});
				} catch (Exception e) {
					// On any failure nothing is filled in: the total and the list keep their
					// layout defaults.
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 初始化顶部按钮
	public void initTopBar() {
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right_textview = (TextView) findViewById(R.id.right_tx);
		// Hidden because this screen has no action for the right button.
		right_textview.setVisibility(View.GONE);
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("花钱成绩单");
	}
}
