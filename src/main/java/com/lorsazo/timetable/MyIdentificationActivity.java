/*
 * Collects a parent's profile (nickname, gender, region and avatar) and, depending on
 * MyConstants.MYIDENTIFICATIONFLAG, either completes a registration together with a first child or
 * edits the logged-in user's saved profile. In mode 1 the skip and finish buttons work on a
 * background thread: they prepare avatar files, call Http_post_json_register and then
 * Http_post_json_AddChild, and on success store the user and child through DB_Operation and open
 * MainActivityMy. In mode 2 initData loads the user row for the phone number saved in preferences,
 * and the top-bar text sends the edits through Update_User, whose result reaches mmhandler on the
 * main thread. The region comes back from CitySelect1Activity and the avatars from CropHelper,
 * both through onActivityResult. Shared state lives in the static MyConstants.addUser_info,
 * addChild_info and touxiangChanged, and avatars are kept at fixed file names under
 * OSUtils.SDPATH.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.an.cityselect.City;
import com.an.cityselect.CitySelect1Activity;
import com.example.cropimage.ChooseDialog;
import com.example.cropimage.CropHelper;
import com.example.utils.AsyncBitmapLoader;
import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddChild;
import com.lorsazo.httpclient.Http_post_json_register;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.Update_User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class MyIdentificationActivity extends Activity {

	private TextView title_textView,right_textview;
	private Spinner my_identification_gender_spinner;
	private Spinner children_add_gender_spinner;
	private TextView my_identification_region_textview;
	private ImageView my_identification_my_icon_imageview;
	private ImageView children_add_icon_imageview;
	private EditText children_add_nickname_editText;
	private EditText my_identification_nickname_editText;
	private RelativeLayout left_imageview;
	private TextView my_identification_phone_number_textview;
	RelativeLayout my_identification_phone_number_layout;
	LinearLayout childlist_register_layout;
	LinearLayout register_skiplayout;
	Button register_skip_button;
	Button register_finish_button;
	
	ProgressBar register_loading;
	/**
	 * Loaded only by initData, that is when MYIDENTIFICATIONFLAG is 2. The edit branch of getData,
	 * the save listener and mmhandler all dereference it.
	 */
	private User_info editUser_info;
	/**
	 * Set once a child avatar is cropped on this screen. When false, getData writes the built-in
	 * icon over the child avatar file.
	 */
	private boolean hasSelectImg=false;
	/**
	 * Like hasSelectImg, for the parent. When false, getData writes the built-in icon over the
	 * parent avatar file, discarding any earlier picture saved there.
	 */
	private boolean parentHasSelectImg=false;
	private City city;
	private CropHelper mCropHelper;
	private ChooseDialog mDialog;
	/**
	 * Holds 1 for the child avatar or 2 for the parent avatar. Each image's click listener sets it
	 * before opening the dialog, and the REQUEST_CROP branch reads it to decide which view and
	 * file receive the cropped picture.
	 */
	private int iconWhich;
	/**
	 * touxiangSave2 is the avatar path the profile had before getData overwrote it. touxiangSave
	 * is the path getData set, kept so it can be put back after a null was sent for upload.
	 */
	private String touxiangSave,touxiangSave2;
	Handler mmhandler;
	ProgressDialog progressDialog;
	private boolean dsfRegister=false;
	
	/**
	 * Used by onTouchEvent to hide the soft keyboard when the background is touched.
	 */
	InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_identification_layout);
		manager = ((InputMethodManager)this.getSystemService(
                Context.INPUT_METHOD_SERVICE));
		
		ActionBar actionbar=getActionBar();
		if(actionbar!=null)
			actionbar.hide();
		
		// Pan mode shifts the window so that the focused field stays visible, instead of resizing
		// the layout when the keyboard opens.
		getWindow().setSoftInputMode( 
       			 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		
		// Runs on the main thread. msg.obj is always a String: the result of Update_User, or "0"
		// when that call threw. On "1" the local row is updated and result code 3 returns the
		// edited User_info to the caller; otherwise 保存 can be tapped again.
		mmhandler=new Handler(){
			public void handleMessage(Message msg){
				progressDialog.dismiss();
				// When the avatar was not changed, getData has pointed the path at
				// parenttouxiang0.png. The earlier path is put back, whatever the result, so the
				// local DB keeps it and a retry starts from it.
				if(MyConstants.touxiangChanged==0)
					editUser_info.setImg_user_tx(touxiangSave2);
				if(((String)msg.obj).equals("1")){
					DB_Operation db = new DB_Operation();
					db.update_user(MyIdentificationActivity.this,editUser_info);
					Intent intent = getIntent();
					intent.putExtra("User_info", editUser_info);
					setResult(3, intent);
					finish();
				}else{
					Toast.makeText(MyIdentificationActivity.this, "修改失败",800).show();
					right_textview.setClickable(true);
				}
			}
		};
		
		// initView must run before initData or DSFRegisterGetData, because they write into the
		// views it looks up.
		initView();
		// Mode 2 fills the form from the stored profile. Otherwise, after a third-party sign-up,
		// the form is prefilled from addUser_info.
		if(MyConstants.MYIDENTIFICATIONFLAG==2){
			initData();
		}else if (RegisterOrLoginActivity.dsfReg) {
			DSFRegisterGetData();
		}
		
		initTopBar();
		
	}

	Handler handler_insert_skip;
	private String jsonString=null;
	/**
	 * Prefills the nickname and shows the remote avatar straight from addUser_info's URL. A
	 * separate thread then copies that URL to parenttouxiang0.png. Only on HTTP 200 is
	 * addUser_info repointed to the local file and parentHasSelectImg set, so that getData keeps
	 * the downloaded picture. A non-200 status throws and, like any other failure, is only
	 * printed, so the remote URL and a false flag remain.
	 */
	private void DSFRegisterGetData() {
		my_identification_nickname_editText.setText(MyConstants.addUser_info.getName());
		
     	AsyncBitmapLoader asyncBitmapLoader=new AsyncBitmapLoader();
      	Object[] param={my_identification_my_icon_imageview,MyConstants.addUser_info.getImg_user_tx(),MyIdentificationActivity.this};
    	asyncBitmapLoader.execute(param);
    		
    	// Download the third-party avatar to the local parent avatar file
    	new Thread() {
			public void run() {
				try {
					String urlPath = MyConstants.addUser_info.getImg_user_tx();
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// The connect timeout is 6000 ms, so an unreachable host fails after about six
					// seconds instead of blocking this thread indefinitely.
					conn.setConnectTimeout(6000);
					if (conn.getResponseCode() == HttpStatus.SC_OK){
						InputStream inStream = conn.getInputStream();
						MyIdentificationActivity.readAsFile(inStream,new File(OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png"));
						MyConstants.addUser_info.setImg_user_tx(OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png");
						parentHasSelectImg=true;
					}else {
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
		}.start(); 

		dsfRegister = true;

	}
	
	/**
	 * Copies the stream to the file in 1024-byte chunks until read returns -1, then closes both
	 * streams. Opening a FileOutputStream on an existing file truncates it, so an earlier avatar
	 * at that path is replaced.
	 */
	public static void readAsFile(InputStream inStream, File file) throws Exception {  
        FileOutputStream outStream = new FileOutputStream(file);  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        while ((len = inStream.read(buffer)) != -1) {  
            outStream.write(buffer, 0, len);  
        }  
        outStream.close();  
        inStream.close();  
    }  
	
	private void initData() {
		parentHasSelectImg=true;
		SharedPreferences share2 = getSharedPreferences("Remind_preference",  
                Activity.MODE_PRIVATE);  
        // The login name is read from the "Remind_preference" store and defaults to "" when
        // absent. get_user_info looks the row up by this value.
        String loginPhoneNumber=share2.getString("loginPhoneNumber", "");
		DB_Operation db = new DB_Operation();
		editUser_info=db.get_user_info(MyIdentificationActivity.this, loginPhoneNumber);
		my_identification_nickname_editText.setText(editUser_info.getName());
		my_identification_phone_number_textview.setText(editUser_info.getPhone_no());
		my_identification_region_textview.setText(editUser_info.getlocation());
		// The stored sex value is used directly as the spinner index, and getData writes back
		// getSelectedItemPosition, so the two must keep the same order.
		my_identification_gender_spinner.setSelection(editUser_info.getSex());
		// An empty avatar path shows the built-in icon. Any other path is handed to
		// AsyncBitmapLoader as the view, the path and the context, in that order.
		if("".equals(editUser_info.getImg_user_tx()))
			my_identification_my_icon_imageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tubiao));
		else
		{
			AsyncBitmapLoader asyncBitmapLoader=new AsyncBitmapLoader();
        	Object[] param={my_identification_my_icon_imageview,editUser_info.getImg_user_tx(),MyIdentificationActivity.this};
        	asyncBitmapLoader.execute(param);
		}
	}

	/**
	 * Binds every view and listener, then shows or hides the phone row, the skip bar and the child
	 * section according to the mode.
	 */
	private void initView() {
		
		city = new City();
		
		register_loading = (ProgressBar) findViewById(R.id.register_loading);
		register_skiplayout = (LinearLayout) findViewById(R.id.register_skiplayout);
		register_skip_button = (Button) findViewById(R.id.register_skip_button);
		register_finish_button = (Button) findViewById(R.id.register_finish_button);
		// Skip ignores the form. It writes the built-in icon to both avatar files, registers the
		// parent with sex "0", and adds a child using whatever addChild_info already holds.
		register_skip_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				register_loading.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The bitmap is decoded and written on the worker thread, so the file
						// writes stay off the UI thread.
						BitmapUtils.saveFile(BitmapFactory.decodeResource(getResources(), R.drawable.tubiao), 
								OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png");
						MyConstants.addUser_info.setImg_user_tx(OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png");
						BitmapUtils.saveFile(BitmapFactory.decodeResource(getResources(), R.drawable.tubiao), 
								OSUtils.SDPATH+"/"+"touxiang"+0+".png");
						MyConstants.addChild_info.setImg_tx(OSUtils.SDPATH+"/"+"touxiang"+0+".png");
						JSONObject parser_result_register;
						JSONObject parser_result_insert_child;
						// Both codes start at "0", so an exception at any step leaves at least one
						// of them at "0" and sends control to the failure branch.
						String retrunCode_register = "0",errorCode_insert_child="0";
						String id_user_insert_child="";
						try {
							parser_result_register = Http_post_json_register.register(MyConstants.addUser_info.getPhone_no(), 
								MyConstants.addUser_info.getPassword(), 
								MyConstants.addUser_info.getImg_user_tx(), 
								MyConstants.addUser_info.getName(),
								MyConstants.addUser_info.getlocation(), 
								"0");
					// The response's "result" field is itself JSON text and has to be parsed a
					// second time to read errorCode.
					String Str_result_register=parser_result_register.getString("result");
										
					JSONObject parser_str_result_register = new JSONObject(Str_result_register);
					retrunCode_register=parser_str_result_register.getString("errorCode");
															
					String Str_result_insert_child = Http_post_json_AddChild.getjson(MyConstants.addUser_info.getPhone_no(),
							MyConstants.addChild_info.getImg_tx(), 
							MyConstants.addChild_info.getName(), 
							MyConstants.addChild_info.getLevel()+"",
							MyConstants.addChild_info.getSex()+"", 
							MyConstants.addChild_info.getRelaShipId()).getString("result");
					
					parser_result_insert_child=new JSONObject(Str_result_insert_child);
					errorCode_insert_child=parser_result_insert_child.getString("errorCode");
					// On the add-child response, errorMessage carries the new child's id, which is
					// later stored as the child's cid.
					id_user_insert_child=parser_result_insert_child.getString("errorMessage");
					
					} catch (Exception e) {
							e.printStackTrace();
					}
								
					// errorCode "0" counts as failure. For example, register returning "1" and
					// add-child returning "0" still shows the failure toast and stores nothing
					// locally.
					if(retrunCode_register.equals("0")||errorCode_insert_child.equals("0")){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								register_loading.setVisibility(View.GONE);
								Toast.makeText(MyIdentificationActivity.this, "注册失败", 1000).show();
							}
						});
						
					}else{
										MyConstants.addChild_info.setCid(id_user_insert_child);
										DB_Operation db = new DB_Operation();
										// The user is inserted first so that its local id can be
										// read back and set as the child's parent_id before the
										// child row is written.
										db.insert_user(MyIdentificationActivity.this,MyConstants.addUser_info);
										MyConstants.addChild_info.setParent_id(db.get_user_info(MyIdentificationActivity.this,
												MyConstants.addUser_info.getPhone_no()).getId());
										db.insert_child(MyIdentificationActivity.this,MyConstants.addChild_info);
										Intent intent=new Intent(MyIdentificationActivity.this,MainActivityMy.class);
										startActivity(intent);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
										finish();
							}
							}
				}).start();
				// In this path the broadcast goes out as soon as the thread starts, before the
				// outcome is known. In the finish path it is sent only after success.
				senKillBroad();
			}
		});
		
		register_finish_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				register_loading.setVisibility(View.VISIBLE);
				// Only mode 1 starts a request. In any other mode the tap just shows the progress
				// bar.
				if(MyConstants.MYIDENTIFICATIONFLAG == 1){
					new Thread(new Runnable() {
						@Override
						public void run() {
							// getData copies the form into addUser_info and addChild_info and
							// fills in the avatar files before anything is posted.
							getData();
							String retrunCode_register="0",retrunCode_insert_child="0",id_user_insert_child="";
							JSONObject parser_result_register;
							JSONObject parser_result_insert_child;
							try {
								// Unlike skip, the parent's sex comes from the gender spinner.
								parser_result_register = Http_post_json_register.register(MyConstants.addUser_info.getPhone_no(), 
										MyConstants.addUser_info.getPassword(), 
										MyConstants.addUser_info.getImg_user_tx(), 
										MyConstants.addUser_info.getName(),
										MyConstants.addUser_info.getlocation(), 
										MyConstants.addUser_info.getSex()+"");
									String Str_result_register=parser_result_register.getString("result");
									
									Log.e("11-------------------------",Str_result_register);
									JSONObject parser_str_result_register = new JSONObject(Str_result_register);
									retrunCode_register=parser_str_result_register.getString("errorCode");
									
									String Str_result_insert_child = Http_post_json_AddChild.getjson(MyConstants.addUser_info.getPhone_no(),
										MyConstants.addChild_info.getImg_tx(), 
										MyConstants.addChild_info.getName(), 
										MyConstants.addChild_info.getLevel()+"",
										MyConstants.addChild_info.getSex()+"", 
										MyConstants.addChild_info.getRelaShipId()).getString("result");
									
									Log.e("22-------------------------",Str_result_insert_child);
									parser_result_insert_child=new JSONObject(Str_result_insert_child);
									retrunCode_insert_child=parser_result_insert_child.getString("errorCode");
									id_user_insert_child=parser_result_insert_child.getString("errorMessage");
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(MyIdentificationActivity.this, MyConstants.addUser_info.getPhone_no()+
													MyConstants.addUser_info.getPassword()+
													MyConstants.addUser_info.getImg_user_tx()+
													MyConstants.addUser_info.getName()+
													MyConstants.addUser_info.getlocation()+
													MyConstants.addUser_info.getSex(), 1000);
										}
									});
									
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("--------------catch",e.toString());
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(MyIdentificationActivity.this, MyConstants.addUser_info.getPhone_no()+
												MyConstants.addUser_info.getPassword()+
												MyConstants.addUser_info.getImg_user_tx()+
												MyConstants.addUser_info.getName()+
												MyConstants.addUser_info.getlocation()+
												MyConstants.addUser_info.getSex(), 1000);
									}
								});
							}
							
							// Same outcome rule as skip: either errorCode equal to "0", or an
							// exception before both codes were read, means failure.
							if(retrunCode_register.equals("0")||retrunCode_insert_child.equals("0")){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										register_loading.setVisibility(View.GONE);
										Toast.makeText(MyIdentificationActivity.this, "注册失败", 1000).show();
									}
								});
								
							}else{
								MyConstants.addChild_info.setCid(id_user_insert_child);
								DB_Operation db = new DB_Operation();
								db.insert_user(MyIdentificationActivity.this,MyConstants.addUser_info);
								MyConstants.addChild_info.setParent_id(db.get_user_info(MyIdentificationActivity.this,
										MyConstants.addUser_info.getPhone_no()).getId());
								db.insert_child(MyIdentificationActivity.this,MyConstants.addChild_info);
								Intent intent=new Intent(MyIdentificationActivity.this,MainActivityMy.class);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								finish();
								// Action "1" is broadcast here only after both requests succeeded
								// and the local rows were written.
								senKillBroad();
							}
							
						}
					}).start();
				}
			}
		});
		register_finish_button = (Button) findViewById(R.id.register_finish_button);
		my_identification_phone_number_layout = (RelativeLayout) findViewById(R.id.my_identification_phone_number_layout);
		my_identification_nickname_editText=(EditText) findViewById(R.id.my_identification_nickname_editText);
		my_identification_phone_number_textview=(TextView) findViewById(R.id.my_identification_phone_number_textview);
		my_identification_region_textview = (TextView) findViewById(R.id.my_identification_region_textview);
		// Opens CitySelect1Activity with the current City as request 1. onActivityResult accepts
		// the reply only with result code 8.
		my_identification_region_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(MyIdentificationActivity.this,
						CitySelect1Activity.class);
				in.putExtra("city", city);
				startActivityForResult(in, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		my_identification_gender_spinner = (Spinner) findViewById(R.id.my_identification_gender_spinner);
		
		childlist_register_layout = (LinearLayout) findViewById(R.id.childlist_register_layout);
		my_identification_my_icon_imageview=(ImageView) findViewById(R.id.my_identification_my_icon_imageview);
		
		// Registration hides the phone row and shows the skip bar and the child section.
		if(MyConstants.MYIDENTIFICATIONFLAG==1){
			my_identification_phone_number_layout.setVisibility(View.GONE);
			register_skiplayout.setVisibility(View.VISIBLE);
			childlist_register_layout.setVisibility(View.VISIBLE);
		}else if(MyConstants.MYIDENTIFICATIONFLAG == 2){
			SharedPreferences share2 = getSharedPreferences("Remind_preference",  
	                Activity.MODE_PRIVATE);  
	        String loginPhoneNumber=share2.getString("loginPhoneNumber", "");
	        // Only the first character of the login name is checked. An empty name leaves "" here,
	        // so the phone row is shown.
	        String tempDsf = "";
	        if(!loginPhoneNumber.isEmpty()){
	        	tempDsf = loginPhoneNumber.substring(0, 1);
	        }
	        // Login names starting with q, w or v hide the phone row. Any other first character
	        // shows it.
	        if(tempDsf.equals("q")||tempDsf.equals("w")||tempDsf.equals("v")){
	        	my_identification_phone_number_layout.setVisibility(View.GONE);
	        }else
	        	my_identification_phone_number_layout.setVisibility(View.VISIBLE);
			childlist_register_layout.setVisibility(View.GONE);
			register_skiplayout.setVisibility(View.GONE);
		}
			
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(my_identification_nickname_editText.getWindowToken(),0);
		
		// CropHelper is given head.png in the SD card directory. ChooseDialog is built on it, and
		// its camera, album and crop results come back to onActivityResult under the CropHelper
		// request codes.
		mCropHelper = new CropHelper(MyIdentificationActivity.this, OSUtils.getSdCardDirectory() + "/head.png");
        mDialog = new ChooseDialog(MyIdentificationActivity.this, mCropHelper);
		
		children_add_nickname_editText=(EditText) findViewById(R.id.iden_children_add_nickname_editText);
		children_add_gender_spinner = (Spinner) findViewById(R.id.iden_children_add_gender_spinner);
		children_add_icon_imageview=(ImageView) findViewById(R.id.iden_children_add_icon_imageview);
		
			// Records that the child avatar is being replaced before the source dialog opens.
			children_add_icon_imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iconWhich=1;
					mDialog.popSelectDialog();
				}
			});
			
			// Records that the parent avatar is being replaced.
			my_identification_my_icon_imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iconWhich=2;
					mDialog.popSelectDialog();
				}
			});
		initTopBar();
	}
	
	@Override
	protected void onResume() {
		// Hides any progress bar left visible by an earlier tap when the screen comes back to the
		// foreground.
		register_loading.setVisibility(View.GONE);
		super.onResume();
	}
	
	/**
	 * Sends a broadcast with action "1". It changes nothing on this screen itself.
	 */
	private void senKillBroad() {
		Intent intent=new Intent();
		intent.setAction("1");
		sendBroadcast(intent); 
	}

	/**
	 * Copies the form into the model for the current mode. In mode 1 an empty nickname keeps the
	 * name already in addUser_info or addChild_info. Each avatar file is overwritten with the
	 * built-in icon unless its flag is set, and both paths are then pointed at the fixed files. In
	 * the edit branch the name is taken even when empty, and the previous path is saved in
	 * touxiangSave2 before the avatar is pointed at parenttouxiang0.png.
	 */
	private void getData(){	
		if(MyConstants.MYIDENTIFICATIONFLAG==1){
			
			MyConstants.addUser_info.setlocation(my_identification_region_textview.getText().toString());
			// Gender is stored as the spinner position, for example 0 for the first item.
			MyConstants.addChild_info.setSex(children_add_gender_spinner.getSelectedItemPosition());
			MyConstants.addUser_info.setSex(my_identification_gender_spinner.getSelectedItemPosition());
			
			if(!children_add_nickname_editText.getText().toString().isEmpty())
				MyConstants.addChild_info.setName(children_add_nickname_editText.getText().toString());
			if(!my_identification_nickname_editText.getText().toString().isEmpty())
				MyConstants.addUser_info.setName(my_identification_nickname_editText.getText().toString());
			if(!hasSelectImg)
				BitmapUtils.saveFile(BitmapFactory.decodeResource(getResources(), R.drawable.tubiao), 
						OSUtils.SDPATH+"/"+"touxiang"+0+".png");
			if(!parentHasSelectImg)
				BitmapUtils.saveFile(BitmapFactory.decodeResource(getResources(), R.drawable.tubiao), 
						OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png");
			MyConstants.addChild_info.setImg_tx(OSUtils.SDPATH+"/"+"touxiang"+0+".png");
			MyConstants.addUser_info.setImg_user_tx(OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png");
		}else{
			touxiangSave2=editUser_info.getImg_user_tx();
			editUser_info.setName(my_identification_nickname_editText.getText().toString());
			editUser_info.setlocation(my_identification_region_textview.getText().toString());
			editUser_info.setSex(my_identification_gender_spinner.getSelectedItemPosition());
			editUser_info.setImg_user_tx(OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png");
		}
		
		
	}
	
	@Override
    protected void onDestroy() {
    	// touxiangChanged is static, so it is reset here so that the next opening of this screen
    	// starts with the avatar marked as unchanged.
    	MyConstants.touxiangChanged=0;
    	super.onDestroy();
    }
	
	/**
	 * Wires the back area to finish. In mode 1 the right-hand text is hidden. Otherwise that text
	 * becomes the save action.
	 */
	public void initTopBar(){
		right_textview=(TextView) findViewById(R.id.right_tx);
		
		left_imageview=(RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		title_textView=(TextView) findViewById(R.id.title);
		if(MyConstants.MYIDENTIFICATIONFLAG==1){
			title_textView.setText("完善信息");
			right_textview.setVisibility(View.GONE);
		}
		else{
			title_textView.setText(R.string.my_identification);
			right_textview.setVisibility(View.VISIBLE);
			
			right_textview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
		    		// The dialog is created on each tap and dismissed by mmhandler once the upload
		    		// thread posts its result.
		    		progressDialog = new ProgressDialog(MyIdentificationActivity.this);
		    		progressDialog.setMessage("操作中，请稍候……");
		    		progressDialog.show();
		    		// Disabling the text blocks repeat saves while a request is running. mmhandler
		    		// re-enables it only on failure, since on success the screen finishes.
		    		right_textview.setClickable(false);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Message msg=new Message();
							getData();
							// Example with an unchanged avatar and stored path X: getData sets
							// touxiangSave2 to X and the path to parenttouxiang0.png. That path is
							// saved here, null is sent so no image is uploaded, the path is
							// restored, and mmhandler finally puts X back. With a changed avatar
							// the local file path is sent and kept.
							touxiangSave=editUser_info.getImg_user_tx();
								try {
									// Unchanged avatar is not uploaded again
									if(MyConstants.touxiangChanged==0)
										editUser_info.setImg_user_tx(null);
									msg.obj=Update_User.update_user(MyIdentificationActivity.this, editUser_info);
									editUser_info.setImg_user_tx(touxiangSave);
								} catch (Exception e) {
									msg.obj="0";
									e.printStackTrace();
								}
							mmhandler.sendMessage(msg);
						}
					}).start();
					
				}
			});
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult", requestCode+"**"+resultCode);
		// Request code 0 is ignored entirely.
		if(requestCode==0)
			return;
		
		// The city comes back as a Parcelable under "city". It is kept for the next selection and
		// shown as province, city and district separated by spaces.
		if (resultCode == 8&&requestCode==1) {
			city = data.getParcelableExtra("city");
			my_identification_region_textview.setText(city.getProvince() + " " + city.getCity()
					+ " " + city.getDistrict());
	
		} else {
			switch (requestCode) {
	            case CropHelper.REQUEST_CAMERA:
	            	// Camera and album results are passed to mCropHelper exactly as received,
	            	// including a null Intent.
	            	mCropHelper.getDataFromCamera(data);
	            	Log.e("onActivityResult", "接收到拍照图片");
	                break;
	            case CropHelper.REQUEST_ALBUM:
	            	mCropHelper.getDataFromAlbum(data);
	            	Log.e("onActivityResult", "接收到图库图片");
	                break;
	            // The cropped image arrives as the path of its file under "bitmap". It is shown, saved to
	            // the fixed avatar file, and its flag is set so getData does not overwrite it with
	            // the default.
	            case CropHelper.REQUEST_CROP:
	            	if(data!=null){
	                	String bitmapPath = data.getStringExtra("bitmap");
	                	if(bitmapPath!=null){
		            		Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
		            		// A crop with iconWhich still 0 is decoded but neither shown nor
		            		// saved.
		            		if(iconWhich==1){
			    				children_add_icon_imageview.setImageBitmap(bitmap);
			    				BitmapUtils.saveFile(bitmap, OSUtils.SDPATH+"/"+"touxiang"+0+".png");
			    				hasSelectImg=true;
		            		}
		            		else if(iconWhich==2){
			    				my_identification_my_icon_imageview.setImageBitmap(bitmap);
			    				BitmapUtils.saveFile(bitmap, OSUtils.SDPATH+"/"+"parenttouxiang"+0+".png");
			    				parentHasSelectImg=true;
		            		}
	                	}
	            	}
	                break;
			}
	
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()== MotionEvent.ACTION_DOWN){
			
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
			
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	return super.onTouchEvent(event);
	}
}
