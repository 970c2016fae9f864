/*
 * Lets the user set a gift's name, price and picture, then saves, updates or deletes it on the
 * server through GiftAndGradeToolsUtil. A "GiftListItem" extra puts the screen into editing and
 * shows the delete button; without it a new gift is added for the first child of the logged-in
 * user. The price is set in ResultNumberSetDialog, and the picture goes through ChooseDialog,
 * CropHelper and ImagCropActivity, whose result path lands in giftPic. Each server call runs on a
 * worker thread and ends in done(), which closes the progress dialog and then either finishes with
 * MyConstants.GiftReferch set or shows the failure text.
 */
package com.example.testpic;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cropimage.ChooseDialog;
import com.example.cropimage.CropHelper;
import com.example.utils.OSUtils;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.GiftAndGradeToolsUtil;
import com.lorsazo.my.myclass.GiftListItem;
import com.lorsazo.timetable.R;
import com.lorsazo.timetable.ResultNumberSetDialog;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/*
 * 添加、编辑或删除自定义礼物（名称、兑换价格、图片）
 */
public class GiftAddActivity extends Activity {
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	EditText gift_add_name_textview;//礼物名称
	LinearLayout gift_add_number_layout;//兑换价格
	TextView gift_add_number_textview;
	ImageView gift_add_pic_util;//礼物图片
	Button gift_delete_btn;
	private GiftListItem giftListItem;//编辑的礼物，添加时为null
	/**
	 * Starts at 1 for a new gift; editing loads the stored price.
	 */
	private int giftPrice = 1;
	private String giftPic = "0";//"0"为默认图片，否则为新选图片的本地路径
	private CropHelper mCropHelper;
	private ChooseDialog mDialog;
	/**
	 * Used by both showProgress and done(); each server call creates a new one.
	 */
	ProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_add_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		// The camera writes to head.png in the directory from OSUtils.getSdCardDirectory(), and
		// CropHelper hands that file to the crop screen.
		mCropHelper = new CropHelper(this, OSUtils.getSdCardDirectory() + "/head.png");
		mDialog = new ChooseDialog(this, mCropHelper);
		// Null when the screen is opened to add a gift.
		giftListItem = (GiftListItem) getIntent().getSerializableExtra("GiftListItem");
		initView();
		initTopBar();
	}

	// 初始化控件
	private void initView() {
		gift_add_name_textview = (EditText) findViewById(R.id.gift_add_name_textview);
		gift_add_number_textview = (TextView) findViewById(R.id.gift_add_number_textview);
		gift_add_pic_util = (ImageView) findViewById(R.id.gift_add_pic_util);
		gift_delete_btn = (Button) findViewById(R.id.gift_delete_btn);
		gift_add_number_layout = (LinearLayout) findViewById(R.id.gift_add_number_layout);
		gift_add_number_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GiftAddActivity.this, ResultNumberSetDialog.class);
				intent.putExtra("gift", true);
				// The current price is passed in, and the dialog's answer comes back to
				// onActivityResult under request 1.
				intent.putExtra("number", giftPrice);
				startActivityForResult(intent, 1);
			}
		});
		gift_add_pic_util.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.popSelectDialog();
			}
		});
		if (giftListItem != null) {//编辑
			gift_add_name_textview.setText(giftListItem.getGiftName());
			giftPrice = giftListItem.getGiftPrice();
			// A URL of "0" stands for the default picture, so nothing is loaded into the view.
			if (giftListItem.getGiftUrl() != null && !giftListItem.getGiftUrl().equals("0")) {
				// Caching on disk is what later lets the save step find this picture in the disk
				// cache and upload it again.
				ImageLoader.getInstance().displayImage(giftListItem.getGiftUrl(), gift_add_pic_util,
						new DisplayImageOptions.Builder().cacheOnDisk(true).build());
			}
			gift_delete_btn.setVisibility(View.VISIBLE);
			gift_delete_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showProgress("删除中，请稍候...");
					new Thread() {
						public void run() {
							boolean success = false;
							try {
								success = GiftAndGradeToolsUtil.deleteGift(giftListItem.getGiftId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// done() runs even after an exception, with success false.
							done(success, "删除失败");
						}
					}.start();
				}
			});
		}
		gift_add_number_textview.setText(giftPrice + "");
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
		right_textview.setText("保存");
		right_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String giftName = gift_add_name_textview.getText().toString();
				// Only an empty name is refused; the price always has a value, 1 by default.
				if (giftName.isEmpty()) {
					Toast.makeText(GiftAddActivity.this, "请输入礼物名称", 1500).show();
					return;
				}
				showProgress("保存中，请稍候...");
				new Thread() {
					public void run() {
						boolean success = false;
						try {
							if (giftListItem == null) {
								SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
								String loginPhoneNumber = mySharedPreferences.getString("loginPhoneNumber", "");
								DB_Operation db = new DB_Operation();
								// The new gift goes to the first child's cid; with no child,
								// get(0) throws, and the save ends as failed.
								int cid = Integer.valueOf(db.getchild_info(GiftAddActivity.this, db.get_user_info(GiftAddActivity.this, loginPhoneNumber).getId()).get(0).getCid());
								GiftAndGradeToolsUtil.addGift(cid, giftName, giftPic, giftPrice);
								// Success here means addGift returned without throwing.
								success = true;
							} else {
								// 未换图片时，用已显示的图片（磁盘缓存）重新上传，避免图片被改回默认
								String pic = giftPic;
								// findInCache gives null when the picture was never cached, and
								// then "0" is sent.
								File cached = DiskCacheUtils.findInCache(giftListItem.getGiftUrl(), ImageLoader.getInstance().getDiskCache());
								if (pic.equals("0") && cached != null) {
									pic = cached.getPath();
								}
								success = GiftAndGradeToolsUtil.updateGift(giftListItem.getGiftId(), giftName, pic, giftPrice);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						done(success, "保存失败");
					}
				}.start();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText(giftListItem == null ? "添加礼物" : "编辑礼物");
	}

	private void showProgress(String message) {
		myProgressDialog = new ProgressDialog(GiftAddActivity.this);
		myProgressDialog.setMessage(message);
		myProgressDialog.show();
	}

	// 在后台线程结束后调用：成功则通知许愿池刷新并关闭，否则提示失败
	private void done(final boolean success, final String failMessage) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread, so the dialog, the toast and finish() are used from
				// there.
				myProgressDialog.cancel();
				if (success) {
					MyConstants.GiftReferch = true;
					finish();
				} else {
					Toast.makeText(GiftAddActivity.this, failMessage, 1500).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			//兑换价格
			if (resultCode == 1) {
				giftPrice = data.getIntExtra("number", giftPrice);
				gift_add_number_textview.setText(giftPrice + "");
			}
			break;
		case CropHelper.REQUEST_CAMERA:
			//调用相机后返回
			mCropHelper.getDataFromCamera(data);
			break;
		case CropHelper.REQUEST_ALBUM:
			//调用图库后返回
			mCropHelper.getDataFromAlbum(data);
			break;
		case CropHelper.REQUEST_CROP:
			//裁剪之后返回图片路径
			if (data != null && data.getStringExtra("bitmap") != null) {
				giftPic = data.getStringExtra("bitmap");
				gift_add_pic_util.setImageBitmap(BitmapFactory.decodeFile(giftPic));
			}
			break;
		}
	}
}
