/*
 * Lets the user pick a child's specialities from a grid, then registers the parent and the child
 * on the server. initView sets up the adapter and fetches recommendations on a worker thread.
 * logoHandler receives them on the main thread, stores them in MyConstants.recoSpecInfo and fills
 * the grid through initAddData. The grid's last cell opens DefineSpecialityActivity, and the name
 * it returns is appended in onActivityResult. The finish button collects the selected cells and,
 * on a worker thread, registers the user, adds the child and the specialities, saves both to
 * SQLite and opens MainActivityMy. Parent and child data come from MyConstants.addUser_info and
 * addChild_info.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddChild;
import com.lorsazo.httpclient.Http_post_json_register;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.my.myclass.RecommandSpecialityInfo;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.util.CircularImage;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegisterSpecialityActivity extends Activity
{
	GridView specialityGridview;

	private TextView title_textView;
	private RelativeLayout left_imageview;
	private TextView right_textview;

	ProgressDialog progressDialog;

	SpecialityAdapter mySpecialityAdapter;

	/**
	 * Rebuilt from the selected cells on each finish tap and then read by the worker thread that
	 * sends the specialities.
	 */
	private ArrayList<SpecialityInfo> specialityInfoList;

	Bitmap bitmap;
	URL imageUrl;

	/**
	 * Written by the recommendation thread and read by logoHandler only after message 0x1234, so
	 * the handler never sees it before the fetch has returned.
	 */
	RecommandSpecialityInfo recommandSpecialityInfo;

	/**
	 * The MobclickAgent pause and resume calls are paired so that analytics time each visit to
	 * this screen.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_speciality_layout_activity);

		ActionBar actionbar = this.getActionBar();
		if (actionbar != null)
		{
			actionbar.hide();
		}

		// The status bar is adjusted through StatusBarUtil only on API 19 and above; older devices
		// keep the default bar.
		if (Build.VERSION.SDK_INT >= 19)
		{
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}

		initView();

		initTopBar();

	}

	/**
	 * Reads MyConstants.recoSpecInfo, so it must run after logoHandler has assigned it. It appends
	 * three preselected cells (two recommendations, then the girl or boy entry) and then one
	 * unselected cell per extra entry. Every cell added here has type "0"; custom entries get "1".
	 */
	private void initAddData()
	{
		SpecialityItemData addSpecialityItemData = new SpecialityItemData(MyConstants.recoSpecInfo.getRecom1Logo(), MyConstants.recoSpecInfo.getRecom1(), "90%的同学都在学", "0", true);
		mySpecialityAdapter.addItem(addSpecialityItemData);
		addSpecialityItemData = new SpecialityItemData(MyConstants.recoSpecInfo.getRecom2Logo(), MyConstants.recoSpecInfo.getRecom2(), "75%的同学都在学", "0", true);
		mySpecialityAdapter.addItem(addSpecialityItemData);

		// Sex 0 takes the girl recommendation; any other value takes the boy one.
		if (MyConstants.addChild_info.getSex() == 0)
		{
			addSpecialityItemData = new SpecialityItemData(MyConstants.recoSpecInfo.getGirlLogo(), MyConstants.recoSpecInfo.getGirl(), "60%的同学都在学", "0", true);
			mySpecialityAdapter.addItem(addSpecialityItemData);
		}
		else
		{
			addSpecialityItemData = new SpecialityItemData(MyConstants.recoSpecInfo.getBoyLogo(), MyConstants.recoSpecInfo.getBoy(), "60%的同学都在学", "0", true);
			mySpecialityAdapter.addItem(addSpecialityItemData);
		}
		// Each key of the map becomes the cell's name and its value the image, so cells follow the
		// map's key order.
		for (String s : MyConstants.recoSpecInfo.getOthersLogoMap().keySet())
		{
			addSpecialityItemData = new SpecialityItemData(MyConstants.recoSpecInfo.getOthersLogoMap().get(s), s, "", "0", false);
			mySpecialityAdapter.addItem(addSpecialityItemData);
		}

		// addItem does not notify the grid, so one refresh here shows every cell added above.
		mySpecialityAdapter.notifyDataSetChanged();

	}

	/**
	 * specialityInfoList is created here, before the finish button can use it.
	 */
	private void initView()
	{
		specialityInfoList = new ArrayList<SpecialityInfo>();

		specialityGridview = (GridView) findViewById(R.id.recoGridView);

		mySpecialityAdapter = new SpecialityAdapter(this);
		specialityGridview.setAdapter(mySpecialityAdapter);

		specialityGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// the last cell is the "custom" entry
				if (arg2 < mySpecialityAdapter.getCount() - 1)
				{
					// Tapping a speciality cell flips its selected flag, and the refresh shows or
					// hides its tick.
					if (mySpecialityAdapter.getItem(arg2).isSelected())
					{
						mySpecialityAdapter.getItem(arg2).setSelected(false);
						mySpecialityAdapter.notifyDataSetChanged();
					}
					else
					{
						mySpecialityAdapter.getItem(arg2).setSelected(true);
						mySpecialityAdapter.notifyDataSetChanged();
					}

				}
				else
				{
					// Request code 1 is what onActivityResult checks before appending the returned
					// custom name.
					Intent intent = new Intent(RegisterSpecialityActivity.this, DefineSpecialityActivity.class);
					MyConstants.Add_Speciality = 2;
					startActivityForResult(intent, 1);
				}
			}
		});

		// The recommendation fetch runs off the main thread. A failure is only printed, which
		// leaves the grid with just the custom cell.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					recommandSpecialityInfo = SpecToolsUtil.getRecommand(MyConstants.addChild_info.getLevel());
					logoHandler.sendEmptyMessage(0x1234);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch the grid. The fetched data is copied into MyConstants first because
	 * initAddData reads it from there.
	 */
	private Handler logoHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0x1234:
					MyConstants.recoSpecInfo = recommandSpecialityInfo;
					initAddData();

					break;
			}
		}
	};

	public void initTopBar()
	{
		// 初始化title back right
		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegisterSpecialityActivity.this.finish();
			}
		});
		right_textview.setText("完成");
		right_textview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(RegisterSpecialityActivity.this, "RegisterChildSpecialityFinish");
				// The dialog is created on the first tap and reused on later taps.
				if (progressDialog == null)
				{
					progressDialog = new ProgressDialog(RegisterSpecialityActivity.this);
					progressDialog.setMessage("请稍候....");
				}
				progressDialog.show();

				// Clearing first stops selections from an earlier tap from piling up.
				specialityInfoList.clear();
				// The loop stops before the last position, the custom cell, whose getItem returns
				// null.
				for (int i = 0; i < mySpecialityAdapter.getCount() - 1; i++)
				{
					if (mySpecialityAdapter.getItem(i).isSelected())
					{
						SpecialityInfo addSpecialityInfo = new SpecialityInfo(mySpecialityAdapter.getItem(i).getSpecialityType(), mySpecialityAdapter.getItem(i).getSpecialityName());
						specialityInfoList.add(addSpecialityInfo);
					}
				}
				Log.e("sssss", MyConstants.addUser_info.getName());
				// With nothing selected, the code shows a toast, closes the dialog and makes no
				// network call.
				if (specialityInfoList.size() == 0)
				{
					Toast.makeText(RegisterSpecialityActivity.this, "请至少选择一个特长", 1500).show();
					if (progressDialog != null)
					{
						progressDialog.cancel();
					}
				}

				else
				{
					// All three server calls and the database writes run on this worker thread.
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							try
							{

								JSONObject jsonObjectUser = Http_post_json_register.register(MyConstants.addUser_info.getPhone_no(), MyConstants.addUser_info.getPassword(),
										MyConstants.addUser_info.getImg_user_tx(), MyConstants.addUser_info.getName(), MyConstants.addUser_info.getlocation(),
										MyConstants.addUser_info.getSex() + "");

								Log.i("jsonObjectUser", jsonObjectUser.toString());

								// The "result" value is itself a JSON string, so it is parsed a
								// second time to reach errorCode. "1" is the only code that
								// continues.
								String userResult = jsonObjectUser.getString("result");

								String userErrCode = new JSONObject(userResult).getString("errorCode");

								// A refused user (e.g. the phone number is already registered) gets no
								// child on the server, so a retry adds no duplicate
								if (!userErrCode.equals("1"))
								{
									// Any other user code just closes the dialog and stops,
									// without a toast.
									progressDialog.cancel();
									return;
								}

								// The child is linked to the parent by the parent's phone number.
								JSONObject result = Http_post_json_AddChild.getjson(MyConstants.addUser_info.getPhone_no(), MyConstants.addChild_info.getImg_tx(),
										MyConstants.addChild_info.getName(), MyConstants.addChild_info.getLevel() + "", MyConstants.addChild_info.getSex() + "",
										MyConstants.addChild_info.getRelaShipId());

								String childResult = result.getString("result");
								JSONObject jsonObject = new JSONObject(childResult);
								String errCode = jsonObject.getString("errorCode");

								// on success the error message carries the new child id
								int cid = Integer.valueOf(jsonObject.getString("errorMessage"));
								// The value is parsed before the child's error code is checked. A
								// non-numeric message throws and lands in the catch, which shows
								// the network-error toast.
								MyConstants.addChild_info.setCid(jsonObject.getString("errorMessage"));

								// userErrCode is already "1" at this point because of the early
								// return, so only the child's errCode picks the branch.
								if (userErrCode.equals("1") && errCode.equals("1"))
								{
									// Specialities are sent under the child id parsed above; the
									// local save happens only if this call returns true.
									if (SpecToolsUtil.addSpeciality(specialityInfoList, cid))
									{
										// insert user into sqlite
										DB_Operation db = new DB_Operation();
										// The user is inserted first and then read back by phone
										// to get its local id, which becomes the child's parent_id
										// before the child row is written.
										db.insert_user(RegisterSpecialityActivity.this, MyConstants.addUser_info);
										MyConstants.addChild_info.setParent_id(db.get_user_info(RegisterSpecialityActivity.this, MyConstants.addUser_info.getPhone_no()).getId());
										db.insert_child(RegisterSpecialityActivity.this, MyConstants.addChild_info);

										Intent intent = new Intent(RegisterSpecialityActivity.this, MainActivityMy.class);
										startActivity(intent);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
										progressDialog.cancel();
										RegisterSpecialityActivity.this.finish();
										// After finishing, a broadcast with action "1" goes out to
										// any receiver registered for it.
										senKillBroad();
									}
									else
									{
										// Toasts need the main thread, so they are posted through
										// runOnUiThread.
										runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												Toast.makeText(RegisterSpecialityActivity.this, "网络异常!", 1500).show();
											}
										});
										progressDialog.cancel();
									}
								}
								else
								{
									// When the server refuses the child, the dialog closes with no
									// message.
									if (progressDialog.isShowing())
									{
										progressDialog.cancel();
									}
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();

								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(RegisterSpecialityActivity.this, "网络异常!", 1500).show();
									}
								});

								if (progressDialog.isShowing())
								{
									progressDialog.cancel();
								}
							}
						}
					}).start();
				}
			}
		});

		// initView title
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("孩子特长");
	}

	/**
	 * Only result code 1 from request 1 is handled; any other result leaves the grid as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode)
		{

			case 1:
				if (requestCode == 1)
				{
					if (data.getStringExtra("define_name") != null)
					{
						String define_name = data.getStringExtra("define_name");
						// A custom entry gets type "1", starts selected and uses a fixed drawable
						// URI for the image loader. Appending keeps it ahead of the custom cell.
						SpecialityItemData addSpecialityItemData = new SpecialityItemData("drawable://2130837858", define_name, "", "1", true);
						mySpecialityAdapter.addItem(addSpecialityItemData);

						mySpecialityAdapter.notifyDataSetChanged();

					}
				}
				break;

		}
	}

	/**
	 * Holds one item per real speciality and always reports one extra position at the end for the
	 * custom cell.
	 */
	private class SpecialityAdapter extends BaseAdapter
	{
		private Context myContext;
		private LayoutInflater myLayoutInflater;

		private List<SpecialityItemData> mySpecialityItemDatas;

		public void addItem(SpecialityItemData addSpecialityItemData)
		{
			mySpecialityItemDatas.add(addSpecialityItemData);
		}

		public SpecialityAdapter(Context context)
		{
			myContext = context;
			myLayoutInflater = LayoutInflater.from(context);
			mySpecialityItemDatas = new ArrayList<SpecialityItemData>();
		}

		@Override
		public int getCount()
		{
			// For example, 5 items give a count of 6: positions 0–4 are specialities and 5 is the
			// custom cell.
			return mySpecialityItemDatas.size() + 1;
		}

		@Override
		public SpecialityItemData getItem(int arg0)
		{
			// Returns null for the custom cell's position, so callers must stay below getCount() -
			// 1.
			if (arg0 >= mySpecialityItemDatas.size())
			{
				return null;
			}
			else
			{
				return mySpecialityItemDatas.get(arg0);
			}
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		/**
		 * Builds a new cell and holder on every call; arg1 is not read.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			View view = myLayoutInflater.inflate(R.layout.item_registerspeciality_gridview, null);
			SpecialityItemViewHolder mySpecialityItemViewHolder = new SpecialityItemViewHolder(view);

			// The position equal to the item count is the custom cell: a fixed icon, the label
			// "自定义", and no message or tick.
			if (arg0 == mySpecialityItemDatas.size())
			{
				mySpecialityItemViewHolder.speciality_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.task_new));
				mySpecialityItemViewHolder.speciality_message.setVisibility(View.GONE);
				mySpecialityItemViewHolder.speciality_select_img.setVisibility(View.GONE);
				mySpecialityItemViewHolder.speciality_name.setText("自定义");
			}
			else
			{
				mySpecialityItemViewHolder.speciality_name.setText(mySpecialityItemDatas.get(arg0).getSpecialityName());
				mySpecialityItemViewHolder.speciality_message.setText(mySpecialityItemDatas.get(arg0).getSpecialityMessage());

				// The loading drawable is shown both while an image loads and when it fails.
				// Images are cached in memory and on disk and decoded as RGB_565.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(mySpecialityItemDatas.get(arg0).getImageUrl(), mySpecialityItemViewHolder.speciality_image, options);

				// The tick follows the item's selected flag, which the click listener toggles.
				if (mySpecialityItemDatas.get(arg0).isSelected())
				{
					mySpecialityItemViewHolder.speciality_select_img.setVisibility(View.VISIBLE);
				}
				else
				{
					mySpecialityItemViewHolder.speciality_select_img.setVisibility(View.GONE);
				}
			}

			return view;
		}
	}

	/**
	 * Model for one speciality cell. Its type is "0" for recommended entries and "1" for custom
	 * ones, and that type is sent with the name when the selection is saved.
	 */
	public class SpecialityItemData
	{
		private String imageUrl;
		private String specialityName;
		private String specialityMessage;
		private String specialityType;
		private boolean selected;

		public SpecialityItemData(String imageUrl, String specialityName, String specialityMessage, String specialityType, boolean selected)
		{
			this.imageUrl = imageUrl;
			this.specialityName = specialityName;
			this.specialityMessage = specialityMessage;
			this.specialityType = specialityType;
			this.selected = selected;
		}

		public String getSpecialityType()
		{
			return specialityType;
		}

		public void setSpecialityType(String specialityType)
		{
			this.specialityType = specialityType;
		}

		public String getImageUrl()
		{
			return imageUrl;
		}

		public void setImageUrl(String imageUrl)
		{
			this.imageUrl = imageUrl;
		}

		public String getSpecialityName()
		{
			return specialityName;
		}

		public void setSpecialityName(String specialityName)
		{
			this.specialityName = specialityName;
		}

		public String getSpecialityMessage()
		{
			return specialityMessage;
		}

		public void setSpecialityMessage(String specialityMessage)
		{
			this.specialityMessage = specialityMessage;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}

	}

	/**
	 * Looks up the image, tick, name and message views inside one inflated cell.
	 */
	private class SpecialityItemViewHolder
	{
		public CircularImage speciality_image;
		public ImageView speciality_select_img;
		public TextView speciality_name;
		public TextView speciality_message;

		public SpecialityItemViewHolder(View view)
		{
			speciality_image = (CircularImage) view.findViewById(R.id.speciality_image);
			speciality_select_img = (ImageView) view.findViewById(R.id.speciality_select_img);

			speciality_name = (TextView) view.findViewById(R.id.speciality_name);
			speciality_message = (TextView) view.findViewById(R.id.speciality_message);
		}
	}

	/**
	 * Sends a broadcast whose action is the string "1", with no extras.
	 */
	private void senKillBroad()
	{
		Intent intentFinish = new Intent();
		intentFinish.setAction("1");
		sendBroadcast(intentFinish);
	}

	/**
	 * A showing dialog is closed before destruction so its window is not left attached to a
	 * finished activity.
	 */
	@Override
	protected void onDestroy()
	{
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.cancel();
			}
		}
		super.onDestroy();
	}
}
