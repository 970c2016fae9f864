/*
 * Shows a child's achievement summary: it reads the logged-in user's first child from the local
 * database, fetches award count, task and course totals, total cost and per-speciality progress on
 * a background thread, then fills the header views and a nested list on the UI thread. onCreate
 * sets up the top bar and calls checkRferch, which either binds views through initView and loads
 * through initData, or shows a no-network panel whose button retries the same check. The shared
 * MyConstants.WALLREFERCH flag is set true in onCreate and cleared by every load attempt, and
 * onResume reloads only when it finds the flag true again. ResultWallAdapter renders one row per
 * speciality with two task progress bars, and each row hosts a ResultWallInsideAdapter that draws
 * per-course pie progress.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.AsyncBitmapLoader;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.GiftAndGradeToolsUtil;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.my.myclass.WallResultInsideItem;
import com.lorsazo.my.myclass.WallResultOusideItem;
import com.lorsazo.util.CircleImageView;
import com.lorsazo.util.ListResetUtil;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.Network_State;
import com.lorsazo.util.StatusBarUtil;
import com.lorsazo.util.WallUtil;
import com.storm.ui.PieProgress;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 结果墙：
 * 记录孩子得分，完成任务个数和已学课程数以及完成的情况
 */
public class ResultWallActivity extends Activity {

	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	CircleImageView wall_touxiang_show_image;//学生头像
	TextView wall_child_name;//孩子姓名
	View wall_result_image;
	TextView wall_result_number;//学习成果数目
	TextView wall_task_finish;//学习过程任务完成情况
	TextView wall_class_finish;//引申学习课程完成情况
	RelativeLayout wall_speciality_layout;//通往花钱成绩单
	TextView wall_cost_textview;//特长花费花钱总数
	LinearLayout wall_gift_layout;	//通往寻宝池
	ScrollView result_wall_scrollview;
	ListView result_wall_ext_listview;
	TextView result_wall_spe_number;//特长个数
	private int number_of_fin_task;//完成的任务个数
	private int number_of_fin_course;//完成的课程个数
	private int total_cost;//课程总花费
	private List<Child_info> child_list;
	private ResultWallAdapter myResultWallAdapter;
	/**
	 * Chosen in initData from the first child's sex and appended directly after the award count in
	 * wall_result_number.
	 */
	private String result_unit="";//结果的单位
	/**
	 * Set once a connected check has bound the views; onResume uses it to choose between a plain
	 * reload and a full checkRferch that also runs initView.
	 */
	private boolean haveNetwork=false;
	RelativeLayout task_nonetwork_layout;
	Button task_nonetwork_refer_btn;
	/**
	 * Replaced wholesale by the background thread; its size is shown as the speciality count.
	 */
	private List<SpecialityInfo>allSpecialityInfoList =new ArrayList<SpecialityInfo>();
	private List<WallResultOusideItem> myWallResultOusideItemList = new ArrayList<WallResultOusideItem>();
	/**
	 * Overwritten in initData with the first child's cid, or with 0 when the child list is null or
	 * empty or the cid does not parse.
	 */
	int cID = 361;
	/**
	 * Award count from TaskToolsUtil.getAwardNum, written on the background thread and read in the
	 * posted UI runnable.
	 */
	private int result_number_int;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_wall_activity_layout);
		// Both branches of checkRferch clear this flag right away, so the onResume that follows
		// onCreate does not start a second load.
		MyConstants.WALLREFERCH=true;
		result_wall_scrollview=(ScrollView)findViewById(R.id.result_wall_scrollview);
		task_nonetwork_layout=(RelativeLayout)findViewById(R.id.task_nonetwork_layout);
		// The no-network views are found before checkRferch runs because it toggles their
		// visibility on either path.
		task_nonetwork_refer_btn=(Button)findViewById(R.id.task_nonetwork_refer_btn);
		task_nonetwork_refer_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkRferch();
			}
		});
		// The transparent status bar is applied only from API 19 up, using the root FrameLayout as
		// the container.
		if (Build.VERSION.SDK_INT >= 19) {
			// 获取自定义控件父容器
			FrameLayout layout_main = (FrameLayout) findViewById(R.id.layout_main);
			// 透明状态栏
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		initTopBar();
		checkRferch();
	}
	/**
	 * initView must run before initData, since initData writes into the views it binds; on the
	 * offline path initView is skipped and those fields stay unbound until a later connected call.
	 */
	public void checkRferch(){
		if(Network_State.isConnect(this)){
			haveNetwork=true;
			MyConstants.WALLREFERCH=false;
			initView();
			task_nonetwork_layout.setVisibility(View.GONE);
			result_wall_scrollview.setVisibility(View.VISIBLE);
			initData();
		}else{
			MyConstants.WALLREFERCH=false;
			result_wall_scrollview.setVisibility(View.GONE);
			task_nonetwork_layout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// When the flag is set and an earlier load had network, the old rows are cleared on the UI
		// thread before initData builds a fresh adapter in the background; without a previous
		// connected load a full check runs instead.
		if(MyConstants.WALLREFERCH){
			if(haveNetwork){
				if(myResultWallAdapter!=null){
					myResultWallAdapter.clear();
					myResultWallAdapter.notifyDataSetChanged();
				}
				initData();
			}else{
				checkRferch();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(result_wall_scrollview!=null){
			// Scrolls back to the top so the screen opens on the header when the user returns.
			result_wall_scrollview.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 读取孩子信息并在后台加载成绩墙数据
	 */
	private void initData() {
		// Cleared at the start so a resume while the background load is still running does not
		// trigger another load unless the flag is set again.
		MyConstants.WALLREFERCH=false;
		DB_Operation myDB_Operation=new DB_Operation();	
		SharedPreferences myPreferences=this.getSharedPreferences("Remind_preference", Context.MODE_PRIVATE);
		// The login phone number stored in "Remind_preference" is used to look up the user id,
		// whose children are then read from the database.
		String loginPhoneNumberString=myPreferences.getString("loginPhoneNumber", "");
		//孩子信息
		child_list= myDB_Operation.getchild_info(this, myDB_Operation.get_user_info(this, loginPhoneNumberString).getId());
		try {
			// Any exception here, whether from a null list, an empty list or a non-numeric cid,
			// falls back to cID 0.
			cID = Integer.valueOf(child_list.get(0).getCid());
		} catch (Exception e) {
			cID = 0;
		}
		AsyncBitmapLoader loader=new AsyncBitmapLoader();
		if(child_list!=null&&child_list.size()>0){
			// The avatar of the first child is loaded asynchronously into the circular image.
			loader.execute(wall_touxiang_show_image,child_list.get(0).getImg_tx(),this);
		}

		if(child_list!=null&&child_list.size()>0){
			wall_child_name.setText(child_list.get(0).getName());
			// Sex value 0 selects the girl image and the flower unit; any other value selects the
			// boy image and the medal unit.
			if(child_list.get(0).getSex()==0){
				wall_result_image.setBackgroundResource(R.drawable.finish_girl);
				result_unit="朵小红花";
			}
			else{
				wall_result_image.setBackgroundResource(R.drawable.finish_boy);
				result_unit="枚勋章";
			}
		}
		// The network calls run off the UI thread; results go into fields and are shown only
		// through runOnUiThread. If any call throws, the exception is printed and the UI update is
		// never posted, so the previous values stay on screen.
		new Thread(){
			public void run() {
				try {			
					allSpecialityInfoList = SpecToolsUtil.getSpeciality(cID, 1);
					result_number_int = TaskToolsUtil.getAwardNum(cID);
					Map<String, Integer> info_Map = GiftAndGradeToolsUtil.queryNumOfGifAndCou(cID);
					// Each count is overwritten only when its key is present; a missing key keeps
					// the value from the previous load, which is 0 on the first.
					if(info_Map!=null){
						if(info_Map.containsKey(MyConstants.NUB_OF_TOTAL_FIN_TASK)){
							number_of_fin_task = info_Map.get(MyConstants.NUB_OF_TOTAL_FIN_TASK);
						}	
						if(info_Map.containsKey(MyConstants.NUM_OF_FINISH_COURSE)){
							number_of_fin_course = info_Map.get(MyConstants.NUM_OF_FINISH_COURSE);
						}
						if(info_Map.containsKey(MyConstants.TOTAL_PRICE_OF_COURSE)){
							total_cost = info_Map.get(MyConstants.TOTAL_PRICE_OF_COURSE);
						}
					}
					myWallResultOusideItemList.clear();
					Map<String, Map<Integer, ArrayList<String>>> getMap = GiftAndGradeToolsUtil.queryStateOfGifAndCou(cID);
					// WallUtil combines the per-speciality state map with the speciality list into
					// the outer row items.
					myWallResultOusideItemList = WallUtil.getWallList(getMap, allSpecialityInfoList);
					// A new adapter is built only for a non-null list; otherwise
					// myResultWallAdapter keeps whatever instance it held before, and that is what
					// setAdapter receives.
					if(myWallResultOusideItemList!=null){
						myResultWallAdapter=new ResultWallAdapter(ResultWallActivity.this);
						for(int i=0;i<myWallResultOusideItemList.size();i++){
							myResultWallAdapter.addItem(myWallResultOusideItemList.get(i));
						}					
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							wall_result_number.setText(result_number_int+result_unit);
							result_wall_spe_number.setText("共"+allSpecialityInfoList.size()+"个特长");
							wall_task_finish.setText(number_of_fin_task+"个");
							wall_class_finish.setText(number_of_fin_course+"节");
							// The same total_cost also decides whether tapping the speciality
							// layout opens the cost screen.
							wall_cost_textview.setText(""+total_cost);
							result_wall_ext_listview.setAdapter(myResultWallAdapter);
							// The height reset runs after setAdapter so it works from the rows
							// just attached to this list inside the scroll view.
							ListResetUtil.reSetListViewHeight(result_wall_ext_listview);
							// The content height has just changed, so the view is returned to the
							// top.
							result_wall_scrollview.smoothScrollTo(0, 0);
						}
					});

				}catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * dip转为PX
	 */
	public int dipTopx(Context context, float f) {
		// Multiplies by screen density and adds 0.5 so the cast rounds to the nearest pixel, e.g.
		// 70dp at density 1.5 gives 105.5, which becomes 105.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (f * scale + 0.5f);
	}	
	/*
	 * 初始化控件
	 */
	private void initView() {
		result_wall_ext_listview=(ListView)findViewById(R.id.result_wall_ext_listview);
		// Keeps the inner list from taking focus from the scroll view that contains it.
		result_wall_ext_listview.setFocusable(false);
		result_wall_spe_number=(TextView)findViewById(R.id.result_wall_spe_number);
		wall_touxiang_show_image=(CircleImageView)findViewById(R.id.wall_touxiang_show_image);
		wall_child_name=(TextView)findViewById(R.id.wall_child_name);
		wall_result_number=(TextView)findViewById(R.id.wall_result_number);
		wall_result_image=findViewById(R.id.wall_result_image);
		//已完成任务的个数
		wall_task_finish=(TextView)findViewById(R.id.wall_task_finish);
		//已完成课程的个数
		wall_class_finish=(TextView)findViewById(R.id.wall_class_finish);
		//通往寻宝池
		wall_gift_layout=(LinearLayout)findViewById(R.id.wall_gift_layout);
		wall_gift_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ResultWallActivity.this, "WallToDuihuanClick");
				Intent intent =new Intent(ResultWallActivity.this, WallXunyuanchiActivity.class);
				startActivity(intent);
			}
		});
		wall_speciality_layout=(RelativeLayout)findViewById(R.id.wall_speciality_layout);
		wall_speciality_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cost screen opens only when total_cost is nonzero, and it receives the child
				// id as the "cid" extra.
				if(total_cost!=0){
					Intent intent =new Intent(ResultWallActivity.this, WallSpecialityShowActivity.class);
					MobclickAgent.onEvent(ResultWallActivity.this, "wallcostbtnclick");
					intent.putExtra("cid", cID);
					startActivity(intent);
				}
			}
		});
		wall_cost_textview=(TextView)findViewById(R.id.wall_cost_textview);
	}

	public void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		// The back control and right-hand text are hidden; only the title shows.
		left_imageview.setVisibility(View.GONE);
		right_textview.setVisibility(View.GONE);
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("成绩墙");
	}

	/**
	 * 点击返回两次退出程序
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean result = true;
		// Example: a press at time t shows the toast and stores t; a press at t+1500 finishes and
		// exits the process; a press at t+2500 instead shows the toast again and stores the new
		// time.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			if((System.currentTimeMillis()-exitTime) > 2000){  //如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(ResultWallActivity.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				//将系统当前的时间赋值给exitTime
				exitTime = System.currentTimeMillis();
			}else{				
				this.finish();
				System.exit(0);			
			}
		}else{
			// Keys other than a back press get the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	
	/*
	 * 结果墙适配器
	 */
	private class ResultWallAdapter extends BaseAdapter{		
		LayoutInflater myLayoutInflater;
		List<WallResultOusideItem> myWallResultOusideItemlist;		
		public ResultWallAdapter(Activity context) {			
			this.myLayoutInflater=context.getLayoutInflater();						
			myWallResultOusideItemlist=new ArrayList<WallResultOusideItem>();
		}
		public void addItem(WallResultOusideItem addWallResultOusideItem){
			this.myWallResultOusideItemlist.add(addWallResultOusideItem);
		}
		public void clear(){
			this.myWallResultOusideItemlist.clear();
			this.myWallResultOusideItemlist=null;
			this.myLayoutInflater=null;
		}

		@Override
		public int getCount() {
			return myWallResultOusideItemlist!=null?myWallResultOusideItemlist.size():0;
		}

		@Override
		public Object getItem(int position) {
			return myWallResultOusideItemlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView =convertView;
			final ResultWallViewHolder myResultWallViewHolder;
			// A new row view is inflated and its holder stored as the tag; recycled rows reuse the
			// holder to skip the view lookups.
			if(itemView==null){
				itemView=myLayoutInflater.inflate(R.layout.item_result_wall_message, null);
				myResultWallViewHolder=new ResultWallViewHolder(itemView);
				itemView.setTag(myResultWallViewHolder);
			}else{
				myResultWallViewHolder=(ResultWallViewHolder)itemView.getTag();
			}
			// The divider and training-class label are hidden when the speciality has no inner
			// course items and shown otherwise.
			if(myWallResultOusideItemlist.get(position).getInsideItemList()==null||myWallResultOusideItemlist.get(position).getInsideItemList().size()==0){
				myResultWallViewHolder.item_result_divider.setVisibility(View.GONE);
				myResultWallViewHolder.result_wall_peixunban.setVisibility(View.GONE);
			}else{
				myResultWallViewHolder.item_result_divider.setVisibility(View.VISIBLE);
				myResultWallViewHolder.result_wall_peixunban.setVisibility(View.VISIBLE);
			}		
			//特长
			myResultWallViewHolder.item_result_wall_spec_name.setText(myWallResultOusideItemlist.get(position).getSpecName());
			
			final int taskFinish = myWallResultOusideItemlist.get(position).getTaskFinishNumber();
			// Unfinished tasks are total minus finished, e.g. 10 tasks with 4 finished gives 6.
			final int taskNoFinish =  myWallResultOusideItemlist.get(position).getTaskNumber()- myWallResultOusideItemlist.get(position).getTaskFinishNumber();
			final int taskTotal = myWallResultOusideItemlist.get(position).getTaskNumber();
			myResultWallViewHolder.textview_finish.setText(taskFinish+"");
			myResultWallViewHolder.textview_nofinish.setText(taskNoFinish+"");
			// Both bars share taskTotal as their maximum, so their fills show finished and
			// unfinished as parts of the same whole.
			myResultWallViewHolder.progressBar_finish.setMax(taskTotal);
			myResultWallViewHolder.progressBar_finish.setProgress(taskFinish);
			myResultWallViewHolder.progressBar_nofinish.setMax(taskTotal);
			myResultWallViewHolder.progressBar_nofinish.setProgress(taskNoFinish);
			final ResultWallViewHolder holder = myResultWallViewHolder;
			// The label positions depend on the bar's width, which is known only after layout, so
			// they are set in a one-shot global layout listener that removes itself on its first
			// call.
			ViewTreeObserver vto2 = myResultWallViewHolder.progressBar_nofinish
					.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					holder.progressBar_nofinish.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					int width = holder.progressBar_nofinish.getWidth();
					if(taskTotal == 0){
						holder.textview_finish.setX(dipTopx(ResultWallActivity.this, 70));
						holder.textview_nofinish.setX(dipTopx(ResultWallActivity.this, 70));
					}else{
						// Labels sit at a 70dp offset plus their share of the bar width, e.g.
						// width 300px, 10 tasks, 4 finished at density 2 gives 140 + 120 = 260 for
						// finished and 140 + 180 = 320 for unfinished; with taskTotal 0 both stay
						// at the offset and the division is skipped.
						holder.textview_finish.setX(dipTopx(ResultWallActivity.this, 70)+ taskFinish * width/taskTotal);
						holder.textview_nofinish.setX(dipTopx(ResultWallActivity.this, 70)+ taskNoFinish * width/taskTotal);
					}
				}
			});
			// Each getView builds a new inner adapter over the item's inner list; a null inner
			// list yields a count of 0.
			ResultWallInsideAdapter myResultWallInsideAdapter=new ResultWallInsideAdapter(myLayoutInflater,myWallResultOusideItemlist.get(position).getInsideItemList());
			myResultWallViewHolder.item_result_wall_message_listview.setAdapter(myResultWallInsideAdapter);
			myResultWallViewHolder.item_result_wall_message_listview.setFocusable(false);		
			ListResetUtil.reSetListViewHeight(myResultWallViewHolder.item_result_wall_message_listview);
			return itemView;
		}

	}
	/**
	 * Caches the row's child views so a recycled row needs no repeated lookups.
	 */
	public class ResultWallViewHolder{
		ListView item_result_wall_message_listview;
		TextView item_result_wall_spec_name;
		TextView result_wall_peixunban;
		TextView item_result_divider;
		public ResultWallViewHolder(View convertView) {
			item_result_wall_message_listview=(ListView)convertView.findViewById(R.id.item_result_wall_message_listview);			
			progressBar_nofinish = (ProgressBar) convertView
					.findViewById(R.id.progressBar_nofinish);
			textview_nofinish = (TextView) convertView
					.findViewById(R.id.textview_nofinish);
			progressBar_finish = (ProgressBar) convertView
					.findViewById(R.id.progressBar_finish);
			textview_finish = (TextView) convertView
					.findViewById(R.id.textview_finish);
			item_result_wall_spec_name=(TextView)convertView.findViewById(R.id.item_result_wall_spec_name);
			result_wall_peixunban=(TextView)convertView.findViewById(R.id.result_wall_peixunban);
			item_result_divider=(TextView)convertView.findViewById(R.id.item_result_divider);
		}
		ProgressBar progressBar_nofinish;
		TextView textview_nofinish;
		ProgressBar progressBar_finish;
		TextView textview_finish;
	}

	/**
	 * Shares the outer adapter's inflater and holds the given course list reference as it is,
	 * without copying it.
	 */
	public class ResultWallInsideAdapter extends BaseAdapter{

		LayoutInflater myLayoutInflater;
		List<WallResultInsideItem> myWallResultInsideItemList;

		public ResultWallInsideAdapter(LayoutInflater myLayoutInflater,ArrayList<WallResultInsideItem>myWallResultInsideItem) {
			this.myLayoutInflater=myLayoutInflater;
			this.myWallResultInsideItemList=myWallResultInsideItem;
		}

		@Override
		public int getCount() {
			return myWallResultInsideItemList!=null?myWallResultInsideItemList.size():0;
		}

		@Override
		public Object getItem(int position) {
			myWallResultInsideItemList.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView =convertView;
			ResultWallInsideViewHolder myResultWallInsideViewHolder;
			if(itemView==null){
				itemView=myLayoutInflater.inflate(R.layout.item_result_wall_inside, null);
				myResultWallInsideViewHolder=new ResultWallInsideViewHolder(itemView);
				itemView.setTag(myResultWallInsideViewHolder);
			}else{
				myResultWallInsideViewHolder=(ResultWallInsideViewHolder) itemView.getTag();
			}
			int totalCourse = myWallResultInsideItemList.get(position).getCourseNumber();
			int finishCourse = myWallResultInsideItemList.get(position).getFinishCourseNumber();
			myResultWallInsideViewHolder.item_resultwall_inside_coursenmae.setText(myWallResultInsideItemList.get(position).getCourseName());
			myResultWallInsideViewHolder.item_result_inside_coursenumber.setText(""+totalCourse);
			myResultWallInsideViewHolder.item_result_inside_finishnumber.setText(""+finishCourse);
			// Progress is given in degrees, e.g. 3 of 8 courses gives 360*3/8 = 135 in integer
			// math; it is set only when totalCourse is positive, which avoids dividing by zero.
			if(totalCourse>0){
				myResultWallInsideViewHolder.pie_progress2.setProgress(360*finishCourse/totalCourse);				
			}
			return itemView;
		}
	}

	/**
	 * Caches the course name, pie view and the two count labels of one inner row.
	 */
	public class ResultWallInsideViewHolder{
		TextView item_resultwall_inside_coursenmae;
		PieProgress pie_progress2;
		TextView item_result_inside_finishnumber;
		TextView item_result_inside_coursenumber;
		public ResultWallInsideViewHolder(View view) {
			item_resultwall_inside_coursenmae=(TextView)view.findViewById(R.id.item_resultwall_inside_coursenmae);
			pie_progress2=(PieProgress)view.findViewById(R.id.pie_progress2);
			item_result_inside_finishnumber=(TextView)view.findViewById(R.id.item_result_inside_finishnumber);
			item_result_inside_coursenumber=(TextView)view.findViewById(R.id.item_result_inside_coursenumber);
		}
	}
}
