/*
 * Collects a child's nickname, avatar, sex, school level and the user's relationship to the child
 * during registration, then writes them into the shared MyConstants.addChild_info and moves on to
 * RegisterSpecialityActivity. Level and relationship are picked in separate screens started for
 * result (request codes 1 and 2). onActivityResult maps their index extras back into the levels
 * table and the relationship string array. The avatar goes through ChooseDialog and CropHelper,
 * whose request codes land in the same onActivityResult switch. A broadcast with action "1" closes
 * the screen from elsewhere.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cropimage.ChooseDialog;
import com.example.cropimage.CropHelper;
import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.util.CircularImage;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RegisterMessageActivity extends Activity {

    private TextView title_textView;
    CircularImage register_message_icon_imageview;
    TextView register_message_nickname_editText;
    RadioGroup register_message_sex_radio;
    TextView children_add_level_textview;

    TextView register_message_relation_textview;
    /**
     * Receiver registered in onCreate and unregistered in onDestroy; both must stay paired or the
     * receiver leaks or unregistering throws.
     */
    private KillBroadcast myKillBroadcast;
    /**
     * Action "1" must match the string KillBroadcast checks in onReceive.
     */
    IntentFilter intentFilter = new IntentFilter("1");
    RelativeLayout children_add_level_layout;
    RelativeLayout register_message_relation_layout;
    private ChooseDialog mDialog;
    private CropHelper mCropHelper;

    //关于图像
    private boolean hasSelectImg = false;    //是否选择了头像
    /**
     * Set to 1 only by the avatar click; the crop result is shown only when it is 1.
     */
    private int iconWhich;        //修改哪个头像


    private int sexInt = 0;//0表示女,1表示男
    /**
     * Loaded in onCreate before initView, which reads element 0, so the resource array must not be
     * empty.
     */
    private String[] relationshipSSS;//关系们
    /**
     * Indexed as levels[first][second] from the level screen's result, e.g. first=2, second=3
     * gives "四年级"; the first row holds only two entries, so a second index of 2 there would be out
     * of range.
     */
    String[][] levels = {{"一周岁", "两周岁"}, {"小班", "中班", "大班"}, {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"}, {"初一", "初二", "初三", "初四"}};

    private RelativeLayout left_imageview;
    private TextView right_textview;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_message_activity_layout);

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        myKillBroadcast = new KillBroadcast();
        this.registerReceiver(myKillBroadcast, intentFilter);//注册强制退出广播

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, layout_main);
        }

        // Crop output location handed to CropHelper; ChooseDialog shares the same helper so album,
        // camera and crop steps use one target.
        mCropHelper = new CropHelper(this, OSUtils.getSdCardDirectory() + "/head.png");//照片默认储存位置
        //新建对话框
        mDialog = new ChooseDialog(this, mCropHelper);


        // Must run before initView, which sets the default relationship text from this array.
        relationshipSSS = getResources().getStringArray(R.array.relationship);
        initView();
        initTopBar();
    }


    @Override
    protected void onDestroy() {
        // Also resets the shared avatar flag so the next screen starting this flow sees it as
        // unused.
        this.unregisterReceiver(myKillBroadcast);//解除注册
        intentFilter = null;
        MyConstants.touxiangChanged = 0;//是否用了头像
        super.onDestroy();
    }

    private void initView() {
        register_message_icon_imageview = (CircularImage) findViewById(R.id.register_message_icon_imageview);
        register_message_nickname_editText = (TextView) findViewById(R.id.register_message_nickname_editText);
        register_message_sex_radio = (RadioGroup) findViewById(R.id.register_message_sex_radio);
        children_add_level_textview = (TextView) findViewById(R.id.children_add_level_textview);
        register_message_relation_textview = (TextView) findViewById(R.id.register_message_relation_textview);
        children_add_level_layout = (RelativeLayout) findViewById(R.id.children_add_level_layout);
        register_message_relation_layout = (RelativeLayout) findViewById(R.id.register_message_relation_layout);


        // Defaults shown before any choice: relationship index 0 (matching relationshipInt's
        // initial 0) and the first level entry.
        register_message_relation_textview.setText(relationshipSSS[0]);
        children_add_level_textview.setText(levels[0][0]);
        children_add_level_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //得到当前阶段
                Intent intent1 = new Intent(RegisterMessageActivity.this, RegisterChildLevelActivity.class);
                MyConstants.Level_what = 0;
                startActivityForResult(intent1, 1);//1表示班级选择
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //点击头像
        register_message_icon_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconWhich = 1;
                mDialog.popSelectDialog();//弹出对话框
            }
        });


        //关系点击
        register_message_relation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //得到关系数据
                Intent intent1 = new Intent(RegisterMessageActivity.this, RegisterRelationshipActivity.class);
                startActivityForResult(intent1, 2);//2表示关系
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        //性别点击
        register_message_sex_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than R.id.female counts as male (1).
                sexInt = (checkedId == R.id.female) ? 0 : 1;
            }
        });
    }

    public void initTopBar() {
        right_textview = (TextView) findViewById(R.id.right_tx);
        left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_textview.setText("下一步 ");
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is required; only with a non-empty name are the fields copied and
                // the next screen opened.
                if (RegisterMessageActivity.this.register_message_nickname_editText.getText().toString().isEmpty()) {
                    Toast.makeText(RegisterMessageActivity.this, "请填写孩子小名!", 1000).show();
                } else {
                    //获取数据
                    MobclickAgent.onEvent(RegisterMessageActivity.this, "RegisterChildInfoNext");
                    getData();
                    Intent intent1 = new Intent(RegisterMessageActivity.this, RegisterSpecialityActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

        });
        title_textView = (TextView) findViewById(R.id.title);
        title_textView.setText("孩子信息");
    }

    /**
     * Copies the screen state into MyConstants.addChild_info. The image path is set to
     * SDPATH/touxiang0.png in both branches: without a chosen avatar the default drawable is saved
     * there first, otherwise it is the same file the crop result was read from.
     */
    protected void getData() {
        if (!register_message_nickname_editText.getText().toString().isEmpty()) {
            MyConstants.addChild_info.setName(register_message_nickname_editText.getText().toString());
        }
        if (!hasSelectImg) {//没有选择头像
            //取默认头像作为头像
            Bitmap defalutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.morentouxiang);
            String path = OSUtils.SDPATH + "/" + "touxiang" + 0 + ".png";

            BitmapUtils.saveFile(defalutBitmap, path, Bitmap.CompressFormat.PNG);
        }
        MyConstants.addChild_info.setImg_tx(OSUtils.SDPATH + "/" + "touxiang" + 0 + ".png");
        MyConstants.addChild_info.setSex(sexInt);
        MyConstants.addChild_info.setRelaShipId(relationshipInt);
    }

    /**
     * Index into relationshipSSS; updated only by a relationship result with result code 2.
     */
    private int relationshipInt = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "" + requestCode + "**" + resultCode);


        // Request code 0 is ignored entirely.
        if (requestCode == 0) {
            return;
        } else {
            // A level or relationship result is applied only when the result code equals the
            // request code; any other pairing, such as a cancelled pick, falls into the switch
            // below.
            if (requestCode == 1 && resultCode == 1) {//修改班级
                children_add_level_textview.setText(levels[data.getIntExtra("first", 0)][data.getIntExtra("second", 0)]);
            } else if (requestCode == 2 && resultCode == 2) {//修改关系
                relationshipInt = data.getIntExtra("relationship", 0);
                // The index comes from the row position in RegisterRelationshipActivity, which
                // lists the same R.array.relationship, so both sides must keep that array in the
                // same order.
                register_message_relation_textview.setText(relationshipSSS[relationshipInt]);
            } else {
                switch (requestCode) {
                    case CropHelper.REQUEST_ALBUM://来自相册

                        mCropHelper.getDataFromAlbum(data);
                        Log.e("onActivityResult", "接收到图库图片");
                        break;

                    case CropHelper.REQUEST_CAMERA://来自拍照
                        mCropHelper.getDataFromCamera(data);
                        Log.e("onActivityResult", "接收到拍照图片");
                        break;
                    case CropHelper.REQUEST_CROP://来自图像裁剪后的结果


                        //返回图像相关代码
                        if (!((data == null) || (data.getStringExtra("bitmap") == null))) {
                            Bitmap mBitmap = null;
                            BitmapFactory.Options mOptions = new BitmapFactory.Options();
                            mOptions.inDither = false;                     /* 不进行图片抖动处理 */
                            // inPurgeable and inInputShareable together let the decoded pixels be
                            // reclaimed under memory pressure on Android versions that honour
                            // them; inTempStorage gives the decoder a 32 KB work buffer.
                            mOptions.inPurgeable = true;                //同时设置才会有效
                            mOptions.inInputShareable = true;            //当系统内存不够时候图片自动被回收
                            mOptions.inTempStorage = new byte[32 * 1024];
                            String filePathCrop = OSUtils.SDPATH + "/" + "touxiang" + 0 + ".png";
                            File file = new File(filePathCrop);
                            FileInputStream fs;
                            try {
                                fs = new FileInputStream(file);
                                if (fs != null) {
                                    mBitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
                                            mOptions);
                                    fs.close();
                                }
                            } catch (IOException e) {
                                // On a read error the stack trace is printed and mBitmap stays
                                // null.
                                e.printStackTrace();
                            }
                            if (iconWhich == 1) {//选择头像
                                register_message_icon_imageview.setImageBitmap(mBitmap);
                                // Marks the avatar as chosen so getData does not overwrite the
                                // cropped file with the default image.
                                hasSelectImg = true;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

    }


    private class KillBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Matching the action again keeps the receiver inert for any other action.
            if (intent.getAction().equals("1")) {
                RegisterMessageActivity.this.finish();
            }
        }
    }
}
