/*
 * Edits a child's profile (nickname, sex, grade, relationship and avatar) received as a Child_info
 * in the "child" intent extra, and uploads it when the user leaves the screen. initView wires the
 * widgets, initTopBar sets up the back control, and initdata fills the widgets from the object.
 * Grade and relationship come back from two picker activities through onActivityResult, and avatar
 * changes go through ChooseDialog and CropHelper. Both the back arrow and the hardware back key
 * start a worker thread that copies the widget state into addChild_info with getDate, calls
 * Update_User.update_child and posts the result string to mmmhandler2. On "1" the handler saves
 * the object locally, returns it with result code 2 and finishes; the loading flag blocks a second
 * upload while one is running.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cropimage.ChooseDialog;
import com.example.cropimage.CropHelper;
import com.example.utils.AsyncBitmapLoader;
import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.util.CircularImage;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.Network_State;
import com.lorsazo.util.StatusBarUtil;
import com.lorsazo.util.Update_User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MymessageEditActivity extends Activity {

	RadioGroup register_message_sex_radio;
	private TextView right_textview;
	private RelativeLayout left_imageview;
	private TextView title_textView;
	CircularImage register_message_icon_imageview;
	RelativeLayout children_add_level_layout;
	TextView children_add_level_textview;
	TextView register_message_nickname_editText;
	Child_info addChild_info;
	private ChooseDialog mDialog;//选择对话框
	private CropHelper mCropHelper;//头像裁剪帮助类

	RadioButton male;
	RadioButton female;
	/**
	 * 0 means female and 1 means male, following the radio listener; getDate copies it into
	 * addChild_info.
	 */
	private int sexInt = 0;
	// 关系
	RelativeLayout register_message_relation_layout;
	TextView register_message_relation_textview;
	// 头像
	private String touxiangSave;
	/**
	 * Index into relationshipSSS, used both for the label and for the stored relationship id.
	 */
	private int relationshipInt = 0;
	private String[] relationshipSSS;

	/**
	 * Index into the flat level array, not into the nested levels table.
	 */
	int levelId = 0;

	/**
	 * Grouped by stage; only levels[0][0] is read, as placeholder text in initView.
	 */
	String[][] levels = {
			new String[] { "一周岁", "两周岁" },
			new String[] { "小班", "中班", "大班" },
			new String[] { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" },
			new String[] { "初一", "初二", "初三", "初四" } };

	/**
	 * The position matches the stored level id, e.g. id 5 counts past 一周岁, 两周岁, 小班, 中班 and 大班 to
	 * show 一年级, so valid ids are 0 to 14.
	 */
	String[] level = { "一周岁", "两周岁", "小班", "中班", "大班", "一年级", "二年级", "三年级",
			"四年级", "五年级", "六年级", "初一", "初二", "初三", "初四" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_message_activity_layout);
		//灰色状态栏导致解决方法
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		//设置状态栏为沉浸式状态
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(MymessageEditActivity.this,layout_main);
		}
		// The crop helper is given the SD card file head.png as its working path.
		mCropHelper = new CropHelper(this, OSUtils.getSdCardDirectory() +"/"+ "head" + ".png");
		mDialog = new ChooseDialog(this, mCropHelper);
		// Must be loaded before initView, which reads relationshipSSS[0] for its placeholder.
		relationshipSSS = getResources().getStringArray(R.array.relationship);
		initView();
		//初始化顶部状态栏
		initTopBar();
		// Runs after initView because it writes into the widgets found there, replacing the
		// placeholder grade and relationship texts.
		initdata();
		// Built with no arguments on the main thread, so it is bound to the main looper and
		// handleMessage runs where the widgets and finish can be used.
		mmmhandler2 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// 头像未改动时恢复原路径(失败时也恢复，重试要用)
				if (MyConstants.touxiangChanged == 0) {
					// touxiangSave was captured by the worker thread before it cleared the path,
					// so this puts back the value that was on the object.
					addChild_info.setImg_tx(touxiangSave);
				}
				// Only the string "1" counts as success; "0" from the worker's catch block and any
				// other reply take the failure branch.
				if (((String) msg.obj).equals("1")) {
					Intent intent = getIntent();
					// The caller receives the updated object under "childinfo" together with
					// result code 2.
					intent.putExtra("childinfo", addChild_info);
					DB_Operation db = new DB_Operation();
					db.update_child(MymessageEditActivity.this, addChild_info);
					loading = false;
					setResult(2, intent);
					MymessageEditActivity.this.finish();
				} else {
					// Clearing the flag lets the user press back again to retry the upload.
					loading = false;
					Toast.makeText(MymessageEditActivity.this, "修改失败", 1500)
							.show();
				}
			}

		};
	}

	private void initdata() {
		// The caller must supply this extra; every field below is read from it.
		addChild_info = (Child_info) getIntent().getSerializableExtra("child");
		register_message_nickname_editText.setText(addChild_info.getName());
		// 头像
		AsyncBitmapLoader ay = new AsyncBitmapLoader();
		Object[] objects = { register_message_icon_imageview,
				addChild_info.getImg_tx(), this };
		// The avatar is loaded asynchronously from the stored path into the circular image.
		ay.execute(objects);
		// With an empty path the default drawable is shown at once.
		if (addChild_info.getImg_tx().equals("")) {
			register_message_icon_imageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.morentouxiang));
		}

		// 性别
		sexInt = addChild_info.getSex();
		// Checking a button fires the radio group listener, which sets sexInt to the same value
		// again.
		if (sexInt == 0) {
			female.setChecked(true);
		} else {
			male.setChecked(true);
		}
		// 年级
		levelId = addChild_info.getLevel();
		children_add_level_textview.setText(level[levelId]);
		// 关系
		try {
			// If the getter throws, the first relationship is shown and kept.
			relationshipInt = addChild_info.getRelaShipId();
		} catch (java.lang.Exception e) {
			relationshipInt = 0;
		}
		register_message_relation_textview
				.setText(relationshipSSS[relationshipInt]);

	}

	private void initView() {
		female = (RadioButton) findViewById(R.id.female);
		male = (RadioButton) findViewById(R.id.male);
		// 头像icon
		register_message_icon_imageview = (CircularImage) findViewById(R.id.register_message_icon_imageview);
		// 昵称输入框
		register_message_nickname_editText = (TextView) findViewById(R.id.register_message_nickname_editText);
		// 触摸后才显示光标
		register_message_nickname_editText.setCursorVisible(false);
		// The cursor stays hidden until the first touch; returning false lets the view still
		// handle the touch itself.
		register_message_nickname_editText
				.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View arg0, MotionEvent arg1) {
						register_message_nickname_editText
								.setCursorVisible(true);
						return false;
					}
				});
		register_message_sex_radio = (RadioGroup) findViewById(R.id.register_message_sex_radio);
		// 年级
		children_add_level_textview = (TextView) findViewById(R.id.children_add_level_textview);
		// 孩子关系
		register_message_relation_textview = (TextView) findViewById(R.id.register_message_relation_textview);
		// 年级布局
		children_add_level_layout = (RelativeLayout) findViewById(R.id.children_add_level_layout);
		// 孩子关系布局
		register_message_relation_layout = (RelativeLayout) findViewById(R.id.register_message_relation_layout);
		// 孩子关系初始化
		register_message_relation_textview.setText(relationshipSSS[0]);
		// 孩子年级初始化
		children_add_level_textview.setText(levels[0][0]);
		children_add_level_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MymessageEditActivity.this,
						RegisterChildLevelActivity.class);
				MyConstants.Level_what = 1;
				// Request code 1 matches the onActivityResult branch that expects result code 1
				// and a "level" extra.
				startActivityForResult(intent, 1);
				// 跳转页面特效
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		register_message_icon_imageview
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The crop branch of onActivityResult applies the new image only while
						// this is 1.
						iconWhich = 1;
						mDialog.popSelectDialog();
					}
				});
		// 孩子关系点击
		register_message_relation_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MymessageEditActivity.this,
								RegisterRelationshipActivity.class);
						// Request code 2 matches the branch that expects result code 2 and a
						// "relationship" extra.
						startActivityForResult(intent, 2);
						// 跳转页面特效
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}

				});
		// 性别选择处理
		register_message_sex_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// arg1 is the id of the checked button; any id other than female counts as
						// male.
						sexInt = arg1 == R.id.female ? 0 : 1;
					}
				});
	}

	private int iconWhich;

	// 设置头部状态栏
	public void initTopBar() {
		// 完成按钮
		right_textview = (TextView) findViewById(R.id.right_tx);
		// 左转图标
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		// The back arrow doubles as the save action and follows the same steps as the hardware
		// back key in onKeyDown.
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!loading) {
					if (Network_State.isConnect(MymessageEditActivity.this)) {
						if (register_message_nickname_editText.getText()
								.toString().isEmpty()) {
							Toast.makeText(MymessageEditActivity.this,
									"请填写孩子小名!", 1000).show();
						} else {
							MainActivity.childChange = true;
							// Set here, not in the thread, so a second tap finds it set.
							loading = true;
							new Thread(new Runnable() {
								@Override
								public void run() {
									MyConstants.TaskReferch = true;
									MyConstants.WALLREFERCH = true;
									// getDate runs on the worker thread and may write a default
									// avatar file before the upload.
									getDate();
									// Saved after getDate so a default path it filled in is what
									// the handler restores.
									touxiangSave = addChild_info.getImg_tx();
									Message msg = new Message();
									try {
										// An unchanged avatar is sent with a null image path; the
										// handler restores it when the result arrives.
										if ( MyConstants.touxiangChanged== 0) {
											addChild_info.setImg_tx(null);
										}
										msg.obj = Update_User.update_child(
												MymessageEditActivity.this,
												addChild_info);
									} catch (Exception e) {
										msg.obj = "0";
										Log.d("", e.toString());
										finish();
									}
									// Sent on both success and failure so the handler always
									// clears loading or finishes.
									mmmhandler2.sendMessage(msg);
								}
							}).start();
						}
					} else {
						// Without a network connection the screen closes and nothing is uploaded.
						loading = false;
						finish();
					}
				}
			}
		});
		right_textview.setText("完成");
		//隐藏完成按钮，返回按钮有相同的作用。
		right_textview.setVisibility(View.GONE);
		// 该页面的标签设置
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("孩子信息");

	}

	// 获取数据源
	private void getDate() {
		// 孩子年级信息
		addChild_info.setLevel(levelId);
		// 孩子昵称
		if (!register_message_nickname_editText.getText().toString().isEmpty()) {
			// An empty nickname leaves the old name, though both callers already refuse an empty
			// field.
			addChild_info.setName(register_message_nickname_editText.getText()
					.toString());
		}

		// 头像
		if (addChild_info.getImg_tx().equals("")) {
			// With no avatar, the bundled tubiao image is written as a PNG, e.g. touxiang3.png
			// when number_edit is 3, and that path is stored so the upload has a file.
			BitmapUtils.saveFile(BitmapFactory.decodeResource(getResources(),
					R.drawable.tubiao), OSUtils.SDPATH + "/" + "touxiang"
					+ MyMessageActivity.number_edit + ".png",
					Bitmap.CompressFormat.PNG);
			addChild_info.setImg_tx(OSUtils.SDPATH + "/" + "touxiang"
					+ MyMessageActivity.number_edit + ".png");
		}
		// 孩子性别
		addChild_info.setSex(sexInt);
		// Grade, sex and relationship are always overwritten from the screen state, even when
		// unchanged.
		addChild_info.setRelaShipId(relationshipInt);

	}

	// 获取数据源
	protected void getData() {
		// 孩子昵称
		if (!register_message_nickname_editText.getText().toString().isEmpty()) {
			// The name goes into MyConstants.addChild_info, while the avatar, sex and relationship
			// below go into this activity's own addChild_info.
			MyConstants.addChild_info.setName(register_message_nickname_editText
					.getText().toString());
		}
		// 头像
		if (addChild_info.getImg_tx().equals("")) {
			BitmapUtils.saveFile(BitmapFactory.decodeResource(getResources(),
					R.drawable.morentouxiang), OSUtils.SDPATH + "/" + "touxiang"
					+ MyMessageActivity.number_edit + ".png",
					Bitmap.CompressFormat.PNG);
			addChild_info.setImg_tx(OSUtils.SDPATH + "/" + "touxiang"
					+ MyMessageActivity.number_edit + ".png");
		}
		// 孩子性别
		addChild_info.setSex(sexInt);
		addChild_info.setRelaShipId(relationshipInt);
		Log.e("addChild_info", addChild_info.getImg_tx() + " "
				+ addChild_info.getLevel() + " " + addChild_info.getName()+" "+addChild_info.getRelaShipId()+" "+addChild_info.getSex());
	}

	Handler mmmhandler2;

	/**
	 * Grade and relationship results are matched on both request and result code; every other
	 * request code goes to the avatar switch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
		} else if (requestCode == 1 && resultCode == 1) {
			// Falls back to grade 0 if the picker returns no "level" extra.
			levelId = data.getIntExtra("level", 0);
			children_add_level_textview.setText(level[levelId]);
		} else if (requestCode == 2 && resultCode == 2) {
			relationshipInt = data.getIntExtra("relationship", 0);
			register_message_relation_textview
					.setText(relationshipSSS[relationshipInt]);
		} else {
			switch (requestCode) {

			// Camera and album results are handed to CropHelper as they are.
			case CropHelper.REQUEST_CAMERA:
				//调用相机后返回
				mCropHelper.getDataFromCamera(data);
				Log.e("onActivityResult", "接收到拍照图片");
				break;
			case CropHelper.REQUEST_ALBUM:
				// 调用Gallery返回的
				mCropHelper.getDataFromAlbum(data);
				Log.e("onActivityResult", "接收到图库图片");
				break;
			case CropHelper.REQUEST_CROP:
				//裁剪之后返回
				boolean returnDataNotNull = data != null;
				boolean bitmapNotNull = false;
				if (returnDataNotNull) {
					bitmapNotNull = data.getStringExtra("bitmap") != null;
				}
				if (returnDataNotNull && bitmapNotNull) {
					Bitmap bitmap = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// A 32 KB scratch buffer for decoding.
					options.inTempStorage = new byte[32 * 1024];
					FileInputStream fs = null;
					File file = new File(OSUtils.SDPATH + "/" + "touxiang" + 0
							+ ".png");
					try {
						fs = new FileInputStream(file);
						if (fs != null) {
							// A missing file raises FileNotFoundException, an IOException, so
							// bitmap stays null.
							bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
									options);
							fs.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (iconWhich == 1) {
						register_message_icon_imageview.setImageBitmap(bitmap);
						// Stores a touxiang<number_edit>.png path under SDPATH as the new avatar.
						addChild_info
						.setImg_tx(OSUtils.SDPATH + "touxiang"
								+ MyMessageActivity.number_edit + ".png");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	protected void onDestroy() {
		// Resetting the shared flag makes the next edit screen start out treating the avatar as
		// unchanged.
		MyConstants.touxiangChanged =0;
		super.onDestroy();
	}

	/**
	 * Set on the main thread before a worker starts and cleared by the handler, so a second press
	 * while uploading does nothing.
	 */
	private boolean loading = false;

	/**
	 * The back key saves with the same steps as the back arrow; it returns true for back-key
	 * presses, so the system never closes the screen itself and the handler calls finish once the
	 * upload succeeds.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (!loading) {
				if (Network_State.isConnect(this)) {
					if (register_message_nickname_editText.getText().toString()
							.isEmpty()) {
						// Nothing is uploaded; the user stays on the screen to fill in the
						// nickname.
						loading = false;
						Toast.makeText(MymessageEditActivity.this, "请填写孩子小名!",
								1000).show();
					} else {
						MainActivity.childChange = true;
						loading = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								MyConstants.TaskReferch = true;
								MyConstants.WALLREFERCH = true;
								getDate();
								touxiangSave = addChild_info.getImg_tx();
								Message msg = new Message();
								try {
									if (MyConstants.touxiangChanged == 0) {
										addChild_info.setImg_tx(null);
									}
									msg.obj = Update_User.update_child(
											MymessageEditActivity.this,
											addChild_info);
								} catch (Exception e) {
									msg.obj = "0";
									Log.d("", e.toString());
									finish();
								}
								mmmhandler2.sendMessage(msg);
							}
						}).start();
					}

				} else {
					loading = false;
					finish();
				}
			}

		} else {
			// Other keys and events keep their default handling.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
