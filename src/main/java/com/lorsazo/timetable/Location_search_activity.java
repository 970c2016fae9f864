/*
 * Lets the user pick a place name, either from stored search history or from Baidu map suggestion
 * search while typing, and returns it to the caller as "location_key" with RESULT_OK. History is
 * read from the "history" key of the "location_history" preferences, a "~"-separated string whose
 * entries are "key@…", and it is listed newest first. Each keystroke switches the list to
 * sugAdapter and sends an asynchronous request, and onGetSuggestionResult refills that adapter
 * when the answer arrives. location_tem holds the current text or chosen entry and is shared with
 * the top bar's confirm button. dispatchTouchEvent hides the soft keyboard when a touch lands
 * outside the focused EditText.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public class Location_search_activity extends Activity implements OnGetSuggestionResultListener {
	/**
	 * 搜索关键字输入窗口
	 */
	private TextView editText_search_key;
	private TextView title_textView;
	private TextView right_textview;
	private RelativeLayout left_imageview;
	private ListView listview;
	private Button removehistory;
	
	/**
	 * Null until text is typed or an entry is chosen, and reset to null by the back button; the
	 * confirm button shows a toast while it is null.
	 */
	private String location_tem;
	private SuggestionSearch mSuggestionSearch = null;
	 private ArrayAdapter<String> sugAdapter = null;
	 private ArrayAdapter<String> hisadapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);
		
		ActionBar actionbar = getActionBar();  
		  if(actionbar!=null){
	       actionbar.hide();
		  }

		 
		 
		 initTopBar();  
		 
		 removehistory=(Button) findViewById(R.id.removehistory);
		 // 初始化建议搜索模块，注册建议搜索事件监听
		 
			mSuggestionSearch = SuggestionSearch.newInstance();
		
		// The listener is registered before any request can be sent from the text watcher.
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		editText_search_key=(TextView)findViewById(R.id.editText_search_key);
		listview=(ListView) findViewById(R.id.listView_search_result);
		 sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		 hisadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Clearing stores an empty string, which the loader below treats as no history at all.
		removehistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 SharedPreferences mySharedPreferences= getSharedPreferences("location_history", 
						 Activity.MODE_PRIVATE);        
				 SharedPreferences.Editor editor= mySharedPreferences.edit();
				String save="";
				editor.putString("history", save);
				editor.commit();
				hisadapter.clear();
				removehistory.setVisibility(View.INVISIBLE);
				hisadapter.notifyDataSetChanged();
			}
		});
		// sugAdapter was created empty just above, so at startup the history branch always runs.
		if(sugAdapter.isEmpty() ) {
			 SharedPreferences mySharedPreferences= getSharedPreferences("location_history", 
					 Activity.MODE_PRIVATE);        
			String his= mySharedPreferences.getString("history", "");
			if(!"".equals(his))
			{
			String [] hisarr= his.split("~");
			 // Counts down to index 1, so entry 0 is skipped and later entries come first; for
			 // example "~a@x~b@y" splits into ["", "a@x", "b@y"], which lists "b" and then "a".
			 for(int i = hisarr.length-1; i > 0 ; i--) {
				 String histt=hisarr[i] ;
				 String b[]=histt.split("@");
				 String key=b[0];
				 // An entry with an empty key is not listed and hides the clear-history button.
				 if(!"".equals(key))
				 {
				hisadapter.add(key);
				 }
				 else
				 {
					 removehistory.setVisibility(View.GONE);
				 }
			 }
			}
			else
			{
				removehistory.setVisibility(View.GONE);
			}
		hisadapter.notifyDataSetChanged();
		listview.setAdapter(hisadapter);
		// Tapping a history row returns it at once; the component named in the intent is never
		// started, because setResult only passes the intent back as data.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText_search_key.setText(hisadapter.getItem(position));
                location_tem = hisadapter.getItem(position);
                Intent intent = new Intent(Location_search_activity.this, AddCourseActivity.class); 
                intent.putExtra("location_key", location_tem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
		}
	//设置输入框监听事件，输入框文字发生变化时，
	//调用mSuggestionSearch.requestSuggestion方法在线请求关键字联想
		editText_search_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Emptying the field sends no request and leaves the list as it is.
				if (cs.length() <= 0) {
			
					return;
				}

				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
				String city = MainActivity.city;
				 // Tracking the raw text lets the confirm button return free text even if no
				 // suggestion is tapped.
				 location_tem = cs.toString();
				// The request is asynchronous; results reach onGetSuggestionResult, which fills
				// sugAdapter, already attached to the list below.
				mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(cs.toString()).city(city));
				// Each keystroke swaps the list from history to suggestions and replaces the row
				// click handler.
				listview.setAdapter(sugAdapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                editText_search_key.setText(sugAdapter.getItem(position));
		                location_tem = sugAdapter.getItem(position);
		                Intent intent = new Intent(Location_search_activity.this, Setlocationactivity.class); 
		                intent.putExtra("location_key", location_tem);
		                setResult(RESULT_OK, intent);
		                finish();
		            }
		        });
				
			}
		});
		 
	}

	@Override
	protected void onDestroy() {
		// Releases the SuggestionSearch instance created in onCreate.
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	 /*
	  * 初始化topBar
	  */
	 public void initTopBar() {
			right_textview = (TextView)findViewById(R.id.right_tx);
			right_textview.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// Confirm returns the typed or chosen text, and only when there is one.
					if(location_tem!=null){
					Intent intent = new Intent(Location_search_activity.this, AddCourseActivity.class); 
					  intent.putExtra("location_key", location_tem);
					  setResult(RESULT_OK, intent);
					  Location_search_activity.this.finish();}else{
						  Toast toast=Toast.makeText(Location_search_activity.this, "没有选择地点", 800);
							toast.show();
					  }
				}
			});
			left_imageview = (RelativeLayout)findViewById(R.id.left_ic);
			left_imageview.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// No setResult is called here, so the caller gets the default cancelled
					// result.
					location_tem =null;
					finish();

			
				}
			});
			
			title_textView = (TextView)findViewById(R.id.title);
			title_textView.setText("输入地点");
	 }
	 
	 

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null response or one without suggestions leaves the previous list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// Clearing first means the list shows only the latest response; suggestions with a null
		// key are skipped.
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null)
				sugAdapter.add(info.key );

		
		}
		sugAdapter.notifyDataSetChanged();
}
	
	 
	 /**
	  * Returns true only when v is an EditText and the touch lies outside its on-screen box, with
	  * the edges counted as outside. For example, with the field at left 0, top 100, width 300 and
	  * height 50, a touch at (50, 120) gives false and a touch at (50, 170) gives true.
	  */
	 public boolean isShouldHideInput(View v, MotionEvent event){
		   if (v != null && (v instanceof EditText)){
		     int[] leftTop = { 0, 0 };
		     //获取输入框当前的location位置
		     v.getLocationInWindow(leftTop);
		     int left = leftTop[0];
		     int top = leftTop[1];
		     int bottom = top + v.getHeight();
		     int right = left + v.getWidth();
		     if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
		     {// 点击的是输入框区域，保留点击EditText的事件
		       return false;
		     }
		     else
		     {
		       return true;
		     }
		   }
		   return false;
		 }
	 
	 
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev){
		  boolean ret = false;
		  // The keyboard check runs only on ACTION_DOWN, and the event is then dispatched
		  // normally.
		  if (ev.getAction() == MotionEvent.ACTION_DOWN){
		    View v = getCurrentFocus();
		    if (isShouldHideInput(v, ev)){
		      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		      if (imm != null){
		        // v is non-null here because isShouldHideInput returns true only for a non-null
		        // EditText.
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		      }
		    }
		    ret = super.dispatchTouchEvent(ev);
		  }
		  else
		  {

		    // Other actions go first to the window and then fall back to onTouchEvent if the
		    // window does not consume them.
		    if (getWindow().superDispatchTouchEvent(ev)){
		      ret = true;
		    } else {
		      ret = onTouchEvent(ev);
		    }

		  }
		  return ret;
		 }

	

}
