/*
 * Shows a child's reward balance and two lists of gifts, and lets the parent redeem gifts against
 * that balance. On resume, when the shared flag MyConstants.GiftReferch is set, a background
 * thread loads the first child's balance and gifts and splits them by type: type 0 goes to the
 * recommended list and any other type to the custom list, with unexchanged items placed before
 * exchanged ones. It then fills the views on the UI thread. A custom gift is redeemed straight
 * from its row button. A recommended gift first goes through WallDuihuanDialog, and
 * onActivityResult completes the exchange when that dialog returns result code 456. After a
 * successful exchange the item is marked as exchanged, its price is taken off result_number_int,
 * and MyConstants.WALLREFERCH is set.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testpic.GiftAddActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.GiftAndGradeToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.GiftListItem;
import com.lorsazo.util.ListResetUtil;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WallXunyuanchiActivity extends Activity{
	private RelativeLayout left_imageview;
	private TextView title_textView;
	private TextView right_textview;
	TextView xunyuanchi_number_textview,wall_gift_add_textview,xunyuanchi_result_util;
	View xunyuanchi_result_image;
	ListView wall_xuyuanchi_recommend_listview,wall_xuyuanchi_custom_listview;
	LinearLayout wall_addgift_linearlayout;
	/**
	 * Balance returned by TaskToolsUtil.getAwardNum for the first child. The loader thread writes
	 * it and the UI thread reads it. Each successful exchange lowers it locally without a reload:
	 * a balance of 30 and a price of 12 shows 18.
	 */
	private int result_number_int;
	/**
	 * Suffix for the balance text. It stays empty until a load finds at least one child, so with
	 * no child the balance shows as a bare number such as "0".
	 */
	private String result_unit="";
	/**
	 * Filled by the loader thread. Only element 0 is ever read, for its cid, sex and relationship
	 * id, both here and in the exchange threads.
	 */
	private List<Child_info> child_list=null;
	//推荐礼物
	private List<GiftListItem> tuijianGiftListItemList=null;
	//自定义添加的礼物
	private List<GiftListItem> zidingyiGiftListItemList=null;
	/**
	 * One adapter instance per ListView. Each reload replaces both, so a position handed back
	 * later by the dialog indexes whichever recommended adapter is current when the result
	 * arrives.
	 */
	private GiftAdapter mytuijianGiftAdapter,myzidingyiGiftAdapter;
	/**
	 * relationship and itemUtil are set on the UI thread after a load and passed into each new
	 * adapter. If no child was found, the adapters receive whatever these fields already hold,
	 * null on the first load.
	 */
	private String relationship;
	private String itemUtil;
	/**
	 * Shared by both exchange paths. A new request cancels any dialog still showing, and each
	 * worker's UI callback closes the dialog the field holds at that moment.
	 */
	ProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_xunyaunchi_layout);
		ActionBar ab = getActionBar();
		if (ab != null)
			ab.hide();
		// The status bar is styled only on API 19 and above, against the root layout_main.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		// Setting the flag here makes the first onResume load data. The loader clears it, so a
		// later resume reloads only if other code sets the flag again.
		MyConstants.GiftReferch=true;
		initTopBar();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// MobclickAgent is told about every resume, but the data reload depends on the flag.
		if (MyConstants.GiftReferch) {
			initData();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initData() {
		//先清空两个集合的数据
		if(tuijianGiftListItemList!=null){
			tuijianGiftListItemList.clear();
			tuijianGiftListItemList=null;
		}
		if (zidingyiGiftListItemList != null) {
			zidingyiGiftListItemList.clear();
		}
		tuijianGiftListItemList = new ArrayList<GiftListItem>();
		zidingyiGiftListItemList = new ArrayList<GiftListItem>();
		new Thread(){
			public void run() {
				super.run();
				// The flag is cleared when the thread starts, not after a successful load. A load
				// that fails is therefore not retried on the next resume unless the flag is set
				// again.
				MyConstants.GiftReferch=false;
				DB_Operation db=new DB_Operation();
				//获取登陆的号码
				SharedPreferences share_login=getSharedPreferences(
						"Remind_preference",
						Context.MODE_PRIVATE);
				// The login number is read from "Remind_preference" and falls back to an empty
				// string when it is missing. The user record is looked up by this number.
				String loginPhoneNumber=share_login.getString("loginPhoneNumber", "");
				
				try {
					//获取子女列表
					child_list=db.getchild_info(WallXunyuanchiActivity.this, db.get_user_info(WallXunyuanchiActivity.this, loginPhoneNumber).getId());
					//根据cid获取奖励积分数量和礼物
		        	if(child_list!=null&&child_list.size()>0){
		        		// The cid goes through Integer.valueOf, so a non-numeric cid throws
		        		// NumberFormatException. Because runOnUiThread sits inside the same try
		        		// block, any exception here skips the whole UI update.
		        		result_number_int=TaskToolsUtil.getAwardNum(Integer.valueOf(db.getchild_info(WallXunyuanchiActivity.this, db.get_user_info(WallXunyuanchiActivity.this, loginPhoneNumber).getId()).get(0).getCid()));
		        		ArrayList<GiftListItem> allGiftListItemList=GiftAndGradeToolsUtil.queryGift(Integer.valueOf(db.getchild_info(WallXunyuanchiActivity.this, db.get_user_info(WallXunyuanchiActivity.this, loginPhoneNumber).getId()).get(0).getCid()));
		        		/***
		        		 * 先添加未交换的
		        		 */
		        		for(int i=0;i<allGiftListItemList.size();i++){		        			
		        			// The first pass takes only items with isExchanged == 0. Example:
		        			// A(type 0, exchanged 1), B(type 2, exchanged 0), C(type 0, exchanged
		        			// 0) ends as recommended [C, A] and custom [B].
		        			if (allGiftListItemList.get(i).getType()==0&&allGiftListItemList.get(i).getIsExchanged()==0) {//推荐礼物
								tuijianGiftListItemList.add(allGiftListItemList.get(i));
							}else if(allGiftListItemList.get(i).getType()!=0&&allGiftListItemList.get(i).getIsExchanged()==0){//自定义礼物
								zidingyiGiftListItemList.add(allGiftListItemList.get(i));
							}
		        		}
		        		/***
		        		 * 再添加已交换的
		        		 */
		        		for(int i=0;i<allGiftListItemList.size();i++){		        			
		        			// The second pass appends the exchanged items with the same type
		        			// split, so each list keeps the server's order within each group.
		        			if (allGiftListItemList.get(i).getType()==0&&allGiftListItemList.get(i).getIsExchanged()!=0) {//推荐礼物
								tuijianGiftListItemList.add(allGiftListItemList.get(i));
							}else if(allGiftListItemList.get(i).getType()!=0&&allGiftListItemList.get(i).getIsExchanged()!=0){//自定义礼物
								zidingyiGiftListItemList.add(allGiftListItemList.get(i));
							}
		        		}

		        	}
		        	// This runs even when no child was found. In that case the balance shows
		        	// result_number_int with the current unit, and both adapters are rebuilt with
		        	// the current relationship and itemUtil.
		        	runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(child_list!=null&&child_list.size()>0){
								// Sex 0 chooses one picture and one unit wording, and any other
								// value chooses the other pair. Both the balance suffix and the
								// per-row unit come from this choice.
								if (child_list.get(0).getSex()==0) {
									xunyuanchi_result_image.setBackgroundResource(R.drawable.finish_girl);
									result_unit="朵";
									xunyuanchi_result_util.setText("红花");
									itemUtil="朵红花";
								}else {
									xunyuanchi_result_image.setBackgroundResource(R.drawable.finish_boy);
									result_unit="枚";
									xunyuanchi_result_util.setText("勋章");
									itemUtil="枚勋章";
								}
								//获取个人信息的关系
								String[] relationships_string=getResources().getStringArray(R.array.relationship);
								int relId;
								// If getRelaShipId throws, index 0 is used. The value indexes
								// R.array.relationship directly, so it has to fall within that
								// array's length.
								try {
									relId=child_list.get(0).getRelaShipId();
								} catch (Exception e) {
									relId=0;
									e.printStackTrace();
								}
								relationship=relationships_string[relId];
								wall_gift_add_textview.setText("添加"+relationship+"的礼物");
							}
							//显示积分
							xunyuanchi_number_textview.setText(result_number_int+result_unit);
							
				            /**
				             * 添加拼妈礼物
				             */
			            	if (mytuijianGiftAdapter!=null) {
			            		// The old adapter's list is emptied before a new adapter replaces
			            		// it. The cleared adapter reports zero rows through its null
			            		// checks.
			            		mytuijianGiftAdapter.clear();
			            		mytuijianGiftAdapter=null;
							}
				            mytuijianGiftAdapter = new GiftAdapter(
				            		WallXunyuanchiActivity.this,relationship,itemUtil);
				            wall_xuyuanchi_recommend_listview.setAdapter(mytuijianGiftAdapter);
				            // Rows are added one by one, followed by a single notify. The list
				            // height is then recomputed so it matches the new row count.
				            if (tuijianGiftListItemList!=null) {
								for(int i=0;i<tuijianGiftListItemList.size();i++){							
									mytuijianGiftAdapter.addItem(tuijianGiftListItemList.get(i));
								}
								mytuijianGiftAdapter.notifyDataSetChanged();
								ListResetUtil.reSetListViewHeight(wall_xuyuanchi_recommend_listview);
							}

				            /**
				             * 添加自定义礼物
				             */
			            	if (myzidingyiGiftAdapter!=null) {
			            		myzidingyiGiftAdapter.clear();
			            		myzidingyiGiftAdapter=null;
							}
			            	myzidingyiGiftAdapter= new GiftAdapter(
			            			WallXunyuanchiActivity.this,relationship,itemUtil);
			            	wall_xuyuanchi_custom_listview.setAdapter(myzidingyiGiftAdapter);
			            	if(zidingyiGiftListItemList!=null){
			            		//自定义礼物
			            		if (zidingyiGiftListItemList.size()>0) {
			            			// The "add gift" layout is visible only while the custom list
			            			// is empty.
			            			wall_addgift_linearlayout.setVisibility(View.GONE);
								}else {
									wall_addgift_linearlayout.setVisibility(View.VISIBLE);
								}
			    	            for(int i=0;i<zidingyiGiftListItemList.size();i++){
			    	            	myzidingyiGiftAdapter.addItem(zidingyiGiftListItemList.get(i));
			                    }
			            		myzidingyiGiftAdapter.notifyDataSetChanged();
			            		ListResetUtil.reSetListViewHeight(wall_xuyuanchi_custom_listview);
					       }							
						}
					});
		        	
				} catch (NumberFormatException e) {				
					// A failure only prints a stack trace. The views keep what they showed before,
					// and the flag is already false.
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	private void initView() {
		xunyuanchi_number_textview=(TextView)findViewById(R.id.xunyuanchi_number_textview);
		xunyuanchi_result_image=findViewById(R.id.xunyuanchi_result_image);
		wall_xuyuanchi_recommend_listview=(ListView)findViewById(R.id.wall_xuyuanchi_recommend_listview);
		wall_xuyuanchi_custom_listview=(ListView)findViewById(R.id.wall_xuyuanchi_custom_listview);
		wall_xuyuanchi_custom_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView,
					int position, long arg3) {
				// Tapping a custom row opens GiftAddActivity with that item only while it is
				// unexchanged. Taps on exchanged rows do nothing.
				if(myzidingyiGiftAdapter.getItem(position).getIsExchanged()==0){
					Intent intent = new Intent(WallXunyuanchiActivity.this, GiftAddActivity.class);
					// The GiftListItem is passed whole as an extra under the key "GiftListItem".
					intent.putExtra("GiftListItem", myzidingyiGiftAdapter.getItem(position));
					startActivity(intent);
				}
			}
		});
		wall_addgift_linearlayout=(LinearLayout)findViewById(R.id.wall_addgift_linearlayout);
		// The empty-state layout opens GiftAddActivity with no item.
		wall_addgift_linearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(WallXunyuanchiActivity.this, GiftAddActivity.class);
				startActivity(intent);
			}
		});
		wall_gift_add_textview=(TextView)findViewById(R.id.wall_gift_add_textview);
		xunyuanchi_result_util=(TextView)findViewById(R.id.xunyuanchi_result_util);

	}
	public void initTopBar() {

		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("添加");
		// The right-hand "添加" action logs the event "giftaddbtnclick" and opens GiftAddActivity
		// with no item.
		right_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(WallXunyuanchiActivity.this, "giftaddbtnclick");
				Intent intent = new Intent(WallXunyuanchiActivity.this, GiftAddActivity.class);
				startActivity(intent);
			}
		});

		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		// The left control closes this screen.
		left_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);

		title_textView.setText("许愿池");

	}
	/**
	 * Handles only result code 456 when the data carries "position", which the recommended-gift
	 * button requests. The exchange runs on a worker thread, and the UI changes are posted back to
	 * the main thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//推荐礼物的兑换，由兑换对话框返回
		if (resultCode==456&&data.hasExtra("position")) {
			//position为点击的行数
			final int position=data.getIntExtra("position", 0);
			
			//phoneNUmber为输入的号码
			final String phoneNumber=data.getStringExtra("phoneNUmber");
			// Any dialog still showing is cancelled so only one progress dialog stays on screen.
			if(myProgressDialog!=null&&myProgressDialog.isShowing()){
				myProgressDialog.cancel();
				myProgressDialog=null;
			}
			myProgressDialog = new ProgressDialog(WallXunyuanchiActivity.this);
			myProgressDialog.setMessage("请稍候……");
			myProgressDialog.show();
			new Thread() {
				public void run() {
					try {
						// The exchange uses the cid of child_list element 0, the gift id at the
						// returned position in the recommended adapter, type 0, and the phone
						// number the dialog returned under "phoneNUmber".
						boolean dui=GiftAndGradeToolsUtil.convertGift(Integer.valueOf(child_list.get(0).getCid()),
								mytuijianGiftAdapter.getItem(position).getGiftId(), 0,phoneNumber);
						if(dui){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if(myProgressDialog!=null&&myProgressDialog.isShowing()){
										myProgressDialog.cancel();
										myProgressDialog=null;
									}
									// 先更改选中项的礼物状态为已交换，避免在次兑换
									mytuijianGiftAdapter.getItem(position).setIsExchanged(1);
									// Setting WALLREFERCH tells other code that the balance
									// changed.
									MyConstants.WALLREFERCH=true;// 成绩墙上的数量随之减少
									// 在更改选中项后个人的交换数量
									result_number_int = result_number_int - mytuijianGiftAdapter.getItem(position).getGiftPrice();
									xunyuanchi_number_textview.setText(result_number_int + result_unit);
									// 刷新数据
									mytuijianGiftAdapter.notifyDataSetChanged();
									// The row is redrawn as exchanged with its button disabled,
									// and the height is recomputed.
									ListResetUtil.reSetListViewHeight(wall_xuyuanchi_recommend_listview);
									Toast.makeText(WallXunyuanchiActivity.this, "兑换成功！", 1500)
									.show();
								}
							});
						}else{
							//提示交换失败！
							runOnUiThread(new Runnable() {
								
								
								@Override
								public void run() {
									if(myProgressDialog!=null&&myProgressDialog.isShowing()){
										myProgressDialog.cancel();
										myProgressDialog=null;
									}
									Toast.makeText(WallXunyuanchiActivity.this, "兑换失败！", 1500)
									.show();
								}
							});
						}
					} catch (NumberFormatException e) {
						// A non-numeric cid ends in the same "兑换失败" toast as a refused exchange.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(myProgressDialog!=null&&myProgressDialog.isShowing()){
									myProgressDialog.cancel();
									myProgressDialog=null;
								}
								Toast.makeText(WallXunyuanchiActivity.this, "兑换失败！", 1500)
										.show();
							}
						});
						e.printStackTrace();
					} catch (Exception e) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(myProgressDialog.isShowing()){
									myProgressDialog.cancel();
									myProgressDialog=null;
								}
								Toast.makeText(WallXunyuanchiActivity.this, "兑换失败！", 1500)
										.show();
							}
						});
						e.printStackTrace();
					}

				}
			}.start();
		}
	}
	/**
	 * Each instance holds its own list, filled through addItem. clear() nulls the list and the
	 * captured strings, and getCount and getItem check for null, so a cleared adapter reports no
	 * rows.
	 */
	private class GiftAdapter extends BaseAdapter {
		LayoutInflater myLayoutInflater;
		String relationship, itemUtil;
		List<GiftListItem> myGiftListItemList;

        /**
         * Called only just before the activity swaps in a new adapter.
         */
        public void clear() {
        	myGiftListItemList.clear();
        	myGiftListItemList=null;
        	myLayoutInflater=null;
        	relationship=null;
        	itemUtil=null;
        }
        public void addItem(GiftListItem addGiftListItem) {
        	myGiftListItemList.add(addGiftListItem);
        }
		/**
		 * relationship and itemUtil are fixed at construction and used in row labels. A reload
		 * passes new values by building a new adapter.
		 */
		public GiftAdapter(Activity context, String relationship,
				String itemUtil) {
			myLayoutInflater = context.getLayoutInflater();
			myGiftListItemList = new ArrayList<GiftListItem>();
			this.relationship = relationship;
			this.itemUtil = itemUtil;

		}

		@Override
		public int getCount() {
			return (myGiftListItemList != null) ? myGiftListItemList.size() : 0;
		}

		@Override
		public GiftListItem getItem(int position) {
			return (myGiftListItemList != null) ? myGiftListItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			GiftViewHolder myGiftViewHolder;

			// Rows are recycled through a GiftViewHolder stored in the view tag, so findViewById
			// runs only when a row is first inflated.
			if (rowView == null) {
				rowView = myLayoutInflater.inflate(R.layout.item_wall_gift_xuyuanchi, null);

				myGiftViewHolder = new GiftViewHolder(rowView);

				rowView.setTag(myGiftViewHolder);
			} else {
				myGiftViewHolder = (GiftViewHolder) rowView.getTag();
			}
			//推荐的
			if(myGiftListItemList.get(position).getType() == 0){
				myGiftViewHolder.item_gift_xuyuanchi_pinma.setText("拼妈礼物");
				myGiftViewHolder.item_gift_xuyuanchi_offer.setText("(由拼妈课表免费提供实物)");
			}else{
				myGiftViewHolder.item_gift_xuyuanchi_pinma.setText(relationship+"礼物");
				myGiftViewHolder.item_gift_xuyuanchi_offer.setText("(由您承诺给孩子送礼物)");
			}
			myGiftViewHolder.item_gift_xuyuanchi_name.setText(myGiftListItemList.get(position).getGiftName());
			myGiftViewHolder.item_gift_xuyuanchi_number_textview.setText(myGiftListItemList.get(position).getGiftPrice()+"");
			myGiftViewHolder.item_gift_xuyuanchi_util_textview.setText(itemUtil);
			// Exchanged items keep a disabled "已兑换" button, which stops a second exchange from the
			// list.
			if(myGiftListItemList.get(position).getIsExchanged()==0){
				myGiftViewHolder.btn_duihuan.setEnabled(true);
				myGiftViewHolder.btn_duihuan.setText("兑换");
			}else {
				myGiftViewHolder.btn_duihuan.setEnabled(false);
				myGiftViewHolder.btn_duihuan.setText("已兑换");
			}
            // Images are cached in memory and on disk and decoded as RGB_565. The options are
            // rebuilt on every getView call.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // Images are loaded only for non-zero types. A null URL or the string "0" counts as
            // having no image, and a bundled drawable URI is shown instead.
            if(myGiftListItemList.get(position).getType() != 0){
            	if (myGiftListItemList.get(position).getGiftUrl()!=null&&!myGiftListItemList.get(position).getGiftUrl().equals("0")) {
            		ImageLoader.getInstance().displayImage(myGiftListItemList.get(position).getGiftUrl(), myGiftViewHolder.item_gift_xuyuanchi_imageview, options);
				}else {
					ImageLoader.getInstance().displayImage("drawable://2130837507", myGiftViewHolder.item_gift_xuyuanchi_imageview, options);
				}
            	
			}
            
            // A new listener is set on each bind so it captures this row's position instead of a
            // recycled row's.
            myGiftViewHolder.btn_duihuan.setOnClickListener(new OnClickListener() {
            	
            	@Override
            	public void onClick(View v) {
            		//点击兑换
            		MobclickAgent.onEvent(WallXunyuanchiActivity.this, "giftduihuanbtnclick");
            		// The price is checked against the local balance before any request. Balance 8
            		// and price 10 shows the shortage toast, while an equal price goes through.
            		if(result_number_int<myGiftListItemList.get(position).getGiftPrice()){
            			//提示数量不足
            			Toast.makeText(WallXunyuanchiActivity.this, xunyuanchi_result_util.getText().toString()+"数量不足！",
            					1500).show();
            		}else if (myGiftListItemList.get(position).getType()!=0) {
        					// Custom gifts, meaning non-zero types, are exchanged here with no
        					// dialog, passing the item's type and a fixed phone argument.
        					if (myProgressDialog != null
        							&& myProgressDialog.isShowing()) {
        						myProgressDialog.cancel();
        						myProgressDialog=null;
        					}
        					myProgressDialog = new ProgressDialog(WallXunyuanchiActivity.this);
        					myProgressDialog.setMessage("请稍候……");
        					myProgressDialog.show();
        					new Thread() {
        						public void run() {
        							try {
        								boolean dui=GiftAndGradeToolsUtil.convertGift(Integer.valueOf(child_list.get(0).getCid()),
        										myGiftListItemList.get(position).getGiftId(), myGiftListItemList.get(position).getType(),"1234567891");
        								if(dui){
        									// The success event is logged from the worker thread
        									// before the UI update is posted.
        									MobclickAgent.onEvent(WallXunyuanchiActivity.this, "giftduihuansucceed");
        									runOnUiThread(new Runnable() {

        										@Override
        										public void run() {
        											if(myProgressDialog!=null&&myProgressDialog.isShowing()){
        												myProgressDialog.cancel();
        												myProgressDialog=null;
        											}
        											// 先更改选中项的礼物状态为已交换，避免在次兑换
        											myGiftListItemList.get(position).setIsExchanged(1);
        											MyConstants.WALLREFERCH=true;// 成绩墙上的数量随之减少
        											// 在更改选中项后个人的交换数量
        											result_number_int = result_number_int - myGiftListItemList.get(position).getGiftPrice();
        											xunyuanchi_number_textview.setText(result_number_int + result_unit);
        											// 刷新数据
        											myzidingyiGiftAdapter.notifyDataSetChanged();
        											ListResetUtil.reSetListViewHeight(wall_xuyuanchi_custom_listview);
        											Toast.makeText(WallXunyuanchiActivity.this, "兑换成功\n 说到做到，要实现对孩子的承诺哦！", 1500)
        											.show();
        										}
        									});
        								}else{
        									//提示交换失败！
        									runOnUiThread(new Runnable() {


        										@Override
        										public void run() {
        											if(myProgressDialog!=null&&myProgressDialog.isShowing()){
        												myProgressDialog.cancel();
        												myProgressDialog=null;
        											}
        											Toast.makeText(WallXunyuanchiActivity.this, "兑换失败！", 1500)
        											.show();
        										}
        									});
        								}
        							} catch (NumberFormatException e) {
        								runOnUiThread(new Runnable() {

        									@Override
        									public void run() {
        										if(myProgressDialog!=null&&myProgressDialog.isShowing()){
        											myProgressDialog.cancel();
        											myProgressDialog=null;
        										}
        										Toast.makeText(WallXunyuanchiActivity.this, "兑换失败！", 1500)
        										.show();
        									}
        								});
        								e.printStackTrace();
        							} catch (Exception e) {
        								runOnUiThread(new Runnable() {

        									@Override
        									public void run() {
        										// Unlike the other callbacks, this one reads
        										// myProgressDialog without a null check, so the
        										// field has to still hold a dialog when it runs.
        										if(myProgressDialog.isShowing()){
        											myProgressDialog.cancel();
        											myProgressDialog=null;
        										}
        										Toast.makeText(WallXunyuanchiActivity.this, "兑换失败！", 1500)
        										.show();
        									}
        								});
        								e.printStackTrace();
        							}

        						}
        					}.start();
            		}else{//推荐兑换需要先输入手机号
            			// Recommended gifts first need a phone number. The row position goes to
            			// WallDuihuanDialog, and onActivityResult reads it back from the dialog's
            			// result.
            			Intent intent = new Intent(WallXunyuanchiActivity.this, WallDuihuanDialog.class);
            			intent.putExtra("position", position);
            			startActivityForResult(intent, 456);
            		}
            		           	

            	}
            });
			return rowView;
		}
	}

	/**
	 * Caches the child views of one gift row. The adapter creates it once per inflated row and
	 * gets it back from the view tag.
	 */
	private class GiftViewHolder {
		TextView item_gift_xuyuanchi_pinma;
		TextView item_gift_xuyuanchi_offer;
		ImageView item_gift_xuyuanchi_imageview;
		TextView item_gift_xuyuanchi_name;
		LinearLayout item_gift_xuyuanchi_number_layout;
		TextView item_gift_xuyuanchi_number_textview;
		TextView item_gift_xuyuanchi_util_textview;
		TextView btn_duihuan;

		public GiftViewHolder(View conventView) {
			item_gift_xuyuanchi_pinma = (TextView) conventView.findViewById(R.id.item_gift_xuyuanchi_pinma);
			item_gift_xuyuanchi_offer = (TextView) conventView.findViewById(R.id.item_gift_xuyuanchi_offer);
			item_gift_xuyuanchi_imageview = (ImageView) conventView.findViewById(R.id.item_gift_xuyuanchi_imageview);
			item_gift_xuyuanchi_name = (TextView) conventView.findViewById(R.id.item_gift_xuyuanchi_name);
			item_gift_xuyuanchi_number_layout = (LinearLayout) conventView.findViewById(R.id.item_gift_xuyuanchi_number_layout);
			item_gift_xuyuanchi_number_textview = (TextView) conventView.findViewById(R.id.item_gift_xuyuanchi_number_textview);
			item_gift_xuyuanchi_util_textview = (TextView) conventView.findViewById(R.id.item_gift_xuyuanchi_util_textview);
			btn_duihuan = (TextView) conventView.findViewById(R.id.btn_duihuan);
		}
	}
}
