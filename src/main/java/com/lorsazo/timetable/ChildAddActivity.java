/*
 * Form for adding a child (MyConstants.CHILD_FLAG 2, starting from a new Child_info) or editing
 * one (flag 1, the Serializable extra "child"). The spinners write sex and level into
 * addChild_info as they change. Tapping the right top-bar text shows a progress dialog, disables
 * the text and starts a worker thread. The worker calls getDate, then either sends the add request
 * and reports through mmmhandler (arg1) or calls Update_User.update_child and reports through
 * mmmhandler2 (obj). On success the activity returns addChild_info under "childinfo" with result
 * code 1 (add) or 2 (edit) and finishes. On failure it shows a toast and re-enables the right
 * text.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cropimage.ChooseDialog;
import com.example.cropimage.CropHelper;
import com.example.utils.AsyncBitmapLoader;
import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddChild;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.Network_State;
import com.lorsazo.util.Update_User;

import org.json.JSONObject;

public class ChildAddActivity extends Activity {
	
	/**
	 * Shared by the spinner listeners, the worker threads and both handlers. It is assigned in
	 * initDate, which onCreate calls after initView has registered the listeners that write into
	 * it.
	 */
	Child_info addChild_info; 
	//控件
	EditText children_add_nickname_editText;                   //对ta的称呼  name
	Spinner children_add_gender_spinner;             				//性别  sex
	Spinner children_add_level_spinner;                     			//年级  grade
	
	/**
	 * Both are created in onCreate on the main thread, so the workers can post results to them.
	 * mmmhandler reads the add result from arg1; mmmhandler2 reads the edit result string from
	 * obj.
	 */
	Handler mmmhandler,mmmhandler2;
	/**
	 * A new dialog is created on every tap of the right text, and each handler dismisses it first
	 * thing.
	 */
	ProgressDialog pp;

	ImageView children_add_icon_imageview; //点击更新头像

	private TextView right_textview,title_textView;
	private RelativeLayout left_imageview;
	private CropHelper mCropHelper;
	private ChooseDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_add_layout);
		ActionBar actionbar=getActionBar();
		if(actionbar!=null)
		{
		actionbar.hide();
		}
		mmmhandler2= new Handler()
    	{
    		 public void handleMessage(Message msg)
    		 {
    			 pp.dismiss();
    			 // When the avatar was unchanged, the worker cleared the path before sending.
    			 // The saved path is restored whatever the result, before the local update and
    			 // the returned extra, and before a retry reads it again.
    			 if(MyConstants.touxiangChanged==0)
    		        	addChild_info.setImg_tx(touxiangSave);
    			 // obj holds the string returned by update_child, or "0" when it threw. Only "1"
    			 // counts as success.
    			 String errorCode=(String) msg.obj;
    			 if(errorCode.equals("1"))
    			 {
    				 Intent intent =getIntent();
     					intent.putExtra("childinfo", addChild_info);
     				// The local database is updated only after the server reported success, and
     				// this runs on the main thread.
     				DB_Operation db=new DB_Operation();
    	    		db.update_child(ChildAddActivity.this, addChild_info);
     					setResult(2, intent);
     					finish(); 
    			 }
    			 else
    			 {
    				 Toast.makeText(ChildAddActivity.this, "修改失败", 800).show();
    				 // Re-enabled so the user can retry. A retry runs getDate and the request
    				 // again.
    				 right_textview.setClickable(true);
    			 }
    			 
    		 }
    	};
    	mmmhandler= new Handler()
    	{
    		 public void handleMessage(Message msg)
    		 {
    			 pp.dismiss();
    			 // Set to 1 only when the server's errorCode was "1" and the local insert finished
    			 // without throwing.
    			 int http_result=msg.arg1;
    			 if(http_result==1)
    			 {
     				
     					Intent intent =getIntent();
     					intent.putExtra("childinfo", addChild_info);
     					setResult(1, intent);
     					finish();
    
    			 }
    			 else
    			 {
    				 Toast.makeText(ChildAddActivity.this, "插入失败", 800).show();
    				 right_textview.setClickable(true);
    			 }
    			 
    		 }
    	};
		initView();
		initDate();

	}
	/**
	 * Holds the child's image path while the edit request runs, because the worker may replace it
	 * with null.
	 */
	private String touxiangSave;
	private void initDate() {
		mCropHelper = new CropHelper(this,OSUtils.getSdCardDirectory()+"/head.png");
		mDialog = new ChooseDialog(this,mCropHelper);
		if(MyConstants.CHILD_FLAG==2)
			{
			getIntent();
			// A new child is built with constructor defaults, and the form fields below are filled
			// from it.
			addChild_info = new Child_info(0,"",1,"孩子","",0,0,0);
			}
		else if(MyConstants.CHILD_FLAG==1)
		{
			addChild_info = (Child_info) getIntent().getSerializableExtra("child");
		}
		children_add_nickname_editText.setText(addChild_info.getName());
	
		// The stored sex and level values are used directly as spinner positions, and the
		// listeners store positions back, so values and entry order must match.
		children_add_gender_spinner.setSelection(addChild_info.getSex());
		children_add_level_spinner.setSelection(addChild_info.getLevel());
		 // The avatar is loaded asynchronously from the stored path. When that path is empty, the
		 // bundled icon is set right away.
		 AsyncBitmapLoader ay = new AsyncBitmapLoader();
		  Object[] params = { children_add_icon_imageview, addChild_info.getImg_tx(), this };
		  ay.execute(params);
		  if(addChild_info.getImg_tx().equals(""))
		  {
			  children_add_icon_imageview.setImageBitmap(BitmapFactory
			            .decodeResource(getResources(), R.drawable.tubiao));
		  }
	}

	private void initView() {

		children_add_icon_imageview = (ImageView) findViewById(R.id.iden_children_add_icon_imageview);
		children_add_icon_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					mDialog.popSelectDialog();
			}
		});
		

		children_add_nickname_editText = (EditText) findViewById(R.id.iden_children_add_nickname_editText);
		children_add_gender_spinner = (Spinner) findViewById(R.id.iden_children_add_gender_spinner);

		children_add_gender_spinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
										   int arg2, long arg3) {
			
					addChild_info.setSex(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});


		children_add_level_spinner = (Spinner) findViewById(R.id.children_add_level_spinner);
		children_add_level_spinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
										   int arg2, long arg3) {
			
					addChild_info.setLevel(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
		initTopBar();
	}

	public void initTopBar()
	{
		// 初始化ActionBarView
		right_textview=(TextView) findViewById(R.id.right_tx);
		left_imageview=(RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	
		
		title_textView=(TextView) findViewById(R.id.title);
		if(MyConstants.CHILD_FLAG==1)
			title_textView.setText(R.string.childmessage);
		else
			title_textView.setText("添加孩子");
		right_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked on the main thread before anything changes, so when offline the dialog
				// is never shown and the text stays clickable.
				if (!(Network_State.isConnect(ChildAddActivity.this)))
				{
					Toast.makeText(ChildAddActivity.this, "请检查网络！", 1500).show();
					return;
				}
				pp=new ProgressDialog(ChildAddActivity.this);
				pp.setMessage("操作中，请稍候……");
				pp.show();
				// Disabled to stop a second concurrent request. A failure re-enables it, and
				// success finishes the activity.
				right_textview.setClickable(false);
				// Set before the request is sent, whatever its outcome.
				MainActivity.childChange = true;
				if(MyConstants.CHILD_FLAG==2)
				{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Message msg=new Message();
							// Starts as failure; only the full success path below sets it to 1.
							msg.arg1=0;
							try
							{
							
								// Runs on the worker thread. It reads the name field and may write
								// the default avatar file.
								getDate();
							
								String result_insert_child;
								SharedPreferences mShare = getSharedPreferences(
										"Remind_preference", MODE_PRIVATE);
								String loginPhoneNumber = mShare.getString("loginPhoneNumber", "");
								// The response's "result" field is itself a JSON string, which is
								// parsed again on the next line.
								result_insert_child=Http_post_json_AddChild.getjson(loginPhoneNumber,addChild_info.getImg_tx(), addChild_info.getName(), addChild_info.getLevel()+"", addChild_info.getSex()+"", addChild_info.getRelaShipId()).
										getString("result");
								
								JSONObject result = new JSONObject(result_insert_child);
								String errorCode=result.getString("errorCode");

								String errorMessage=result.getString("errorMessage");
								// errorMessage is stored as the child's cid before errorCode is
								// checked, so it is written even on failure.
								addChild_info.setCid(errorMessage);
								if(errorCode.equals("1")){
									DB_Operation db=new DB_Operation();
									// The parent id comes from the local user record for the
									// logged-in phone number.
									addChild_info.setParent_id(db.get_user_info(ChildAddActivity.this, mShare.getString("loginPhoneNumber", "")).getId());
			    					db.insert_child(ChildAddActivity.this, addChild_info);
									msg.arg1=1;
								}
								else
									msg.arg1=0;
							}
							catch(Exception e)
							{
								msg.arg1=0;
							}
								mmmhandler.sendMessage(msg);
						}
					}).start();
				}
				else if(MyConstants.CHILD_FLAG==1)
				{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							getDate();
							// Captured after getDate, so it includes any default path getDate just
							// assigned.
							touxiangSave=addChild_info.getImg_tx();
							Message msg=new Message();
							
							try
							{
								// onDestroy resets touxiangChanged to 0, so each new screen starts
								// with the flag at 0.
								if(MyConstants.touxiangChanged==0)
								addChild_info.setImg_tx(null);
								msg.obj=		Update_User.update_child(ChildAddActivity.this, addChild_info);
								
							}
							catch(Exception e)
							{
								// "0" sends mmmhandler2 down its failure branch.
								msg.obj="0";
								Log.d("", e.toString());
							}
							mmmhandler2.sendMessage(msg);
							
						}
					}).start();
				}
			
				
			
			}
		});
	}
	
	/**
	 * The name is replaced only when the field is non-empty, so a cleared field keeps the previous
	 * name. When the image path is empty, the bundled icon is written to an SDPATH file named with
	 * MyMessageActivity.number_edit, and that path is used instead, so the request always carries
	 * a file path.
	 */
	private void getDate() //更新昵称、头像。
	{
		if(!(children_add_nickname_editText.getText().toString().isEmpty()))
		addChild_info.setName(children_add_nickname_editText.getText().toString());

		if(addChild_info.getImg_tx().equals(""))
		{

			Bitmap bmp=BitmapFactory
					.decodeResource(getResources(), R.drawable.tubiao);

			BitmapUtils.saveFile(bmp, OSUtils.SDPATH
					+"/"+"touxiang"+MyMessageActivity.number_edit+".png");
			addChild_info.setImg_tx(OSUtils.SDPATH
					+"/"+"touxiang"+MyMessageActivity.number_edit+".png");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult", requestCode + "**" + resultCode);

		// A request code of 0 is ignored before the switch.
		if (requestCode == 0) {
			return;
		}

		switch (requestCode) {
			case CropHelper.REQUEST_ALBUM:
				mCropHelper.getDataFromAlbum(data);
				Log.e("onActivityResult", "接收到图库图片");
				break;
			case CropHelper.REQUEST_CAMERA:
				mCropHelper.getDataFromCamera(data);
				Log.e("onActivityResult", "接收到拍照图片");
				break;

			case CropHelper.REQUEST_CROP:
				// Only a crop result with the saved picture's path changes the avatar. Other results only pass
				// data to CropHelper.
				if (data != null && data.getStringExtra("bitmap") != null) {// 新裁剪
					Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("bitmap"));
					if (bitmap != null)
					{
						children_add_icon_imageview.setImageBitmap(bitmap);
					}
					// The decoded crop is saved again under SDPATH with number_edit in the file
					// name, and that path becomes the child's image path.
					BitmapUtils.saveFile(bitmap, OSUtils.SDPATH
							+"touxiang"+MyMessageActivity.number_edit+".png");
					addChild_info.setImg_tx(OSUtils.SDPATH
							+"touxiang"+MyMessageActivity.number_edit+".png");

				}
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Reset so that the next add or edit screen starts with the avatar marked unchanged.
		MyConstants.touxiangChanged=0;
		super.onDestroy();
	}
}
