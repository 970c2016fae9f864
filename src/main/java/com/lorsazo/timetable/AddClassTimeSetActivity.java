/*
 * Lets the user enter a class start and stop time and pick weekdays, then returns one TimeAddClass
 * per picked day to the caller. onCreate builds the views and makes focus move on through the four
 * time fields as they fill. When the launching intent carries a "weekday" extra, the screen works
 * in edit mode: the fields are prefilled from the intent, the delete button shows, and the grid
 * keeps a single selection. Save checks the fields, collects the selected days from
 * TimeSetAdapter, and finishes with result 3 for a new entry or 4 for an edit; delete finishes
 * with 5.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.my.myclass.TimeAddClass;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class AddClassTimeSetActivity extends Activity {
	private LayoutInflater mInflator;
	/**
	 * Results gathered on save; it is created as an ArrayList in onCreate, which is what lets the
	 * save handler cast it for putParcelableArrayListExtra.
	 */
	private List<TimeAddClass> addTimeAddClassList;
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private Button timeset_delete_btn;
	private EditText starthour_edittext, startmin_edittext, stophour_edittext,
			stopmin_edittext;
	GridView addclass_time_grid;
	TimeSetAdapter myTimeSetAdapter;
	/**
	 * Keyboard manager, assigned in onCreate after initView; onTouchEvent and upDateIntent both
	 * use it.
	 */
	InputMethodManager manager;

	/**
	 * 触碰事件，收起键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
	    // Activity.onTouchEvent only receives touches that no view consumed, so a down event on
	    // blank space hides the keyboard for whichever view has focus.
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	        if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}  
	      }  
	    return super.onTouchEvent(event);  
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addclasstimesetactivity_layout);
		mInflator = this.getLayoutInflater();
		// 隐藏默认标题菜单
		ActionBar actionbar = this.getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			LinearLayout layout_main=(LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		addTimeAddClassList = new ArrayList<TimeAddClass>();
		// initView must run before the keyboard setup, initTopBar and upDateIntent, because they
		// use the fields and the adapter it creates.
		initView();
		// 初始化软键盘管理对像
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(starthour_edittext.getWindowToken(), 0);
		// 初始化标题栏
		initTopBar();
		// The presence of a "weekday" extra is the edit-mode signal, checked here, in the grid
		// click handler and in the save handler.
		if(getIntent().getStringExtra("weekday")!=null){
			timeset_delete_btn.setVisibility(View.VISIBLE);
			upDateIntent();
		}else{
			timeset_delete_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 如果TimeSet从单节修改进来的话
	 */
	private void upDateIntent() {
		Intent intent = getIntent();
		// Missing extras default to 0, which is shown as "00".
		int hourstr = intent.getIntExtra("starthour", 0);
		int minstr = intent.getIntExtra("startmin", 0);
		int hourstop = intent.getIntExtra("stophour", 0);
		int minstop = intent.getIntExtra("stopmin", 0);

		starthour_edittext.setText(hourstr + "");
		// Pads single digits: 9 is first set as "9" and then replaced by "09", while 15 stays
		// "15". The TextWatchers are already attached, so each two-digit value moves focus to the
		// next field, and after all four are filled focus rests on the stop-minute field.
		if (hourstr < 10)
			starthour_edittext.setText("0" + hourstr);

		startmin_edittext.setText(minstr + "");
		if (minstr < 10)
			startmin_edittext.setText("0" + minstr);

		stophour_edittext.setText(hourstop + "");
		if (hourstop < 10)
			stophour_edittext.setText("0" + hourstop);

		stopmin_edittext.setText(minstop + "");
		if (minstop < 10)
			stopmin_edittext.setText("0" + minstop);

		// 根据周几选中
		for (int i = 0; i < myTimeSetAdapter.getCount(); i++) {
			String week = intent.getStringExtra("weekday");
			if (myTimeSetAdapter.getItem(i).getWeek().equals(week)) {
				myTimeSetAdapter.getItem(i).setSelected(true);
				break;
			}
		}
		// Undoes the focus chain set off by filling the fields: focus moves to the grid and the
		// keyboard is hidden.
		if (stopmin_edittext.isFocused()) {
			// 获取焦点
			addclass_time_grid.setFocusable(true);
			addclass_time_grid.requestFocus();
			manager.hideSoftInputFromWindow(starthour_edittext.getWindowToken(),
					0);
		}
	}

	/**
	 * 初始化
	 */
	private void initView()
	{
		addclass_time_grid = (GridView) findViewById(R.id.addclass_time_grid);
		myTimeSetAdapter = new TimeSetAdapter(this);
		addclass_time_grid.setAdapter(myTimeSetAdapter);
		addclass_time_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果是从单节过来修改的，清除其他的
				if (getIntent().getStringExtra("weekday") != null)
					for (int i = 0; i < myTimeSetAdapter.getCount(); i++) {
						if (myTimeSetAdapter.getItem(i).isSelected()) {
							myTimeSetAdapter.toggleSelected(i);
							break;
						}
					}
				myTimeSetAdapter.toggleSelected(position);
				// Needed because getView reads the selected flag; without it the highlight would
				// not change.
				myTimeSetAdapter.notifyDataSetChanged();
			}
		});
		starthour_edittext = (EditText) findViewById(R.id.starthour_edittext);
		startmin_edittext = (EditText) findViewById(R.id.startmin_edittext);
		stophour_edittext = (EditText) findViewById(R.id.stophour_edittext);
		stopmin_edittext = (EditText) findViewById(R.id.stopmin_edittext);
		timeset_delete_btn=(Button) findViewById(R.id.timeset_delete_btn);
		timeset_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=getIntent();
				// Returns the launching intent unchanged with result 5, so the caller can tell a
				// delete from a save.
				setResult(5, intent);
				finish();
			}
		});
		
		starthour_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//输入两个后跳到下一个
				if (starthour_edittext.getText().toString().length() >= 2) {
					// 获取焦点
					startmin_edittext.setFocusable(true);
					startmin_edittext.requestFocus();
				}
			}
		});
		startmin_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 调整焦点
				if (startmin_edittext.getText().toString().length() >= 2) {
					// 获取焦点
					stophour_edittext.setFocusable(true);
					stophour_edittext.requestFocus();
				}
			}
		});
		stophour_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 调整焦点
				if (stophour_edittext.getText().toString().length() >= 2) {
					// 获取焦点
					stopmin_edittext.setFocusable(true);
					stopmin_edittext.requestFocus();
				}
			}
		});
	}

	/**
	 * 初始化标题栏控件
	 */
	public void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("保存");
		// 右边按钮的点击
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int startHourInt, startMinInt, stopHourInt, stopMinInt;
				// An empty or non-numeric field throws here, and the save ends with a toast.
				try {
					startHourInt = Integer.parseInt(starthour_edittext.getText()
							.toString());
					startMinInt = Integer.parseInt(startmin_edittext.getText()
							.toString());
					stopHourInt = Integer.parseInt(stophour_edittext.getText()
							.toString());
					stopMinInt = Integer.parseInt(stopmin_edittext.getText()
							.toString());
				} catch (NumberFormatException e) {
					// 输入为空或不是数字
					Toast.makeText(AddClassTimeSetActivity.this, "请正确输入时间",
							1500).show();
					return;
				}
				// 判断格式错误
				if (startHourInt > 23 || startMinInt > 59 || stopHourInt > 23
						|| stopMinInt > 59) {
					Toast.makeText(AddClassTimeSetActivity.this, "请正确输入时间",
							1500).show();
					return;
				}
				// 开始时间大
				if (startHourInt > stopHourInt
						|| (startHourInt == stopHourInt && startMinInt >= stopMinInt)) {
					Toast.makeText(AddClassTimeSetActivity.this, "请正确输入时间",
							1500).show();
					return;
				}
				
				// One TimeAddClass is built for each selected day, in grid order, and every entry
				// gets the same four times.
				for(int i=0;i<myTimeSetAdapter.getCount();i++){
					if (myTimeSetAdapter.getItem(i).isSelected()) {
						TimeAddClass timeAdd=new TimeAddClass(startHourInt, startMinInt, stopHourInt, stopMinInt,
								myTimeSetAdapter.getItem(i).getWeek());
						addTimeAddClassList.add(timeAdd);
					}
				}
				//如果没有选中星期
				if(addTimeAddClassList.size()==0){
					Toast.makeText(AddClassTimeSetActivity.this, "请至少选择一个上课日期", 1500).show();
					return;
				}
				Intent intent = getIntent();
				// Reuses the launching intent, so its original extras, such as "weekday", go back
				// together with "timelist".
				intent.putParcelableArrayListExtra("timelist", (ArrayList<? extends Parcelable>) addTimeAddClassList); 
				// Result 4 tells the caller the entry was edited, and 3 that it is new.
				if(getIntent().getStringExtra("weekday")!=null)
					setResult(4, intent);
				else
					setResult(3, intent);
				finish();
			}
		});
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		// 左边按钮的点击
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("上课时间");
	}

	TextView title_textView;
	/**
	 * 选择日期Adapter
	 */
	public class TimeSetAdapter extends BaseAdapter {
		Context context;
		List<TimeSetGridData> timeSetDataS;

		public void toggleSelected(int position) {
			timeSetDataS.get(position).setSelected(
					!timeSetDataS.get(position).isSelected());
		}

		/**
		 * Builds the seven day labels in a fixed order, all unselected; edit mode selects one of
		 * them afterwards.
		 */
		public TimeSetAdapter(Context context) {
			this.context = context;
			timeSetDataS = new ArrayList<TimeSetGridData>();
			String[] weeks = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
			for (int i = 0; i < weeks.length; i++) {
				TimeSetGridData timeset = new TimeSetGridData(weeks[i], false);
				timeSetDataS.add(timeset);
			}
		}

		@Override
		public int getCount() {
			return timeSetDataS.size();
		}

		@Override
		public TimeSetGridData getItem(int position) {
			return timeSetDataS.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item has id 0; the code here identifies cells by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on each call and colours it by the selected flag, so the redraw
			// after notifyDataSetChanged shows every toggle.
			View view = mInflator.inflate(R.layout.item_addclass_time_grid,
					null);
			TextView weekText = (TextView) view
					.findViewById(R.id.time_grid_textview);
			weekText.setText(timeSetDataS.get(position).getWeek());
			if (timeSetDataS.get(position).isSelected()) {
				weekText.setBackgroundColor(0xFF61B8AD);
				weekText.setTextColor(0xFFFFFFFF);
			} else {
				weekText.setBackgroundColor(0xFFFFFFFF);
				weekText.setTextColor(0xFF383A3C);
			}
			return view;
		}
	}

	/**
	 * One grid cell: its weekday label, which save copies into TimeAddClass and edit mode matches
	 * against the "weekday" extra, plus its selection flag.
	 */
	public class TimeSetGridData {
		private String week;
		private boolean selected;

		public TimeSetGridData(String week, boolean selected) {
			super();
			this.week = week;
			this.selected = selected;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
