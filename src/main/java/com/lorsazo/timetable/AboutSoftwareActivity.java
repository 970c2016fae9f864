/*
 * About screen that shows the installed version name, checks for updates through the Umeng update
 * agent, and clears cached files. onCreate hides the action bar, sets the status bar on KitKat and
 * later, then calls initView to wire the two clickable rows. The update row registers a listener,
 * starts the check and shows the ppp spinner, which every listener branch cancels. The cache row
 * shows the p11 spinner and deletes files on a worker thread. That thread then posts
 * DEL_CACHE_FINISHED to handler, which dismisses p11 and shows a toast.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.util.DataCleanManager;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class AboutSoftwareActivity extends Activity {
	private RelativeLayout check_update_textview;
	private TextView versions_textview;
	private RelativeLayout clear_cache_textview;
	private ProgressDialog ppp;
	ProgressDialog p11;
	/**
	 * Created during field initialisation on the thread that builds the activity, so its messages,
	 * and the UI calls inside it, run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == DEL_CACHE_FINISHED) {
				// Guards against p11 not yet created or already dismissed; setCancelable(true)
				// undoes the false set when the clean started.
				if (p11 != null && p11.isShowing()) {
					p11.setCancelable(true);
					p11.dismiss();
					Toast.makeText(AboutSoftwareActivity.this, "缓存清除完成",
							1500).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_software_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			StatusBarUtil.setStatusBar(AboutSoftwareActivity.this);
		}
		initView();
	}

	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			// For example, a versionName of 1.2 becomes "当前版本: V 1.2". If the package lookup
			// throws, the can_not_find_version_name string is shown instead.
			return "当前版本: V " + version;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.can_not_find_version_name);
		}
	}

	private void initView() {
		ppp = new ProgressDialog(this);
		ppp.setMessage("正在检查更新信息，请稍候");

		versions_textview = (TextView) findViewById(R.id.versions_textview);
		versions_textview.setText(getVersion());

		check_update_textview = (RelativeLayout) findViewById(R.id.check_update_textview);
		check_update_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resets the agent, then turns off its own popup so the listener decides what to
				// show. It also allows checks on any network and asks for full rather than delta
				// updates.
				UmengUpdateAgent.setDefault();
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setDeltaUpdate(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(
									int updateStatus,
									UpdateResponse updateInfo) {
								switch (updateStatus) {
									// Each status branch ends by cancelling ppp if it is still
									// showing, so the spinner goes away whatever the result.
									case 0: // has update
										UmengUpdateAgent.showUpdateDialog(
												AboutSoftwareActivity.this,
												updateInfo);

										if (ppp.isShowing()) {
											ppp.cancel();
										}
										break;
									case 1: // has no update

										Toast.makeText(AboutSoftwareActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
										if (ppp.isShowing()) {
											ppp.cancel();
										}
										break;
									case 2: // none wifi
										Toast.makeText(AboutSoftwareActivity.this, "请在wifi连接下更新", Toast.LENGTH_SHORT).show();
										if (ppp.isShowing()) {
											ppp.cancel();
										}
										break;
									case 3: // time out
										Toast.makeText(AboutSoftwareActivity.this, "超时", Toast.LENGTH_SHORT).show();
										if (ppp.isShowing()) {
											ppp.cancel();
										}
										break;

									default:
										if (ppp.isShowing()) {
											ppp.cancel();
										}
										break;
								}
							}
						});

				UmengUpdateAgent.update(AboutSoftwareActivity.this);
				ppp.show();
			}
		});

		clear_cache_textview = (RelativeLayout) findViewById(R.id.clear_cache_textview);
		clear_cache_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				p11 = new ProgressDialog(AboutSoftwareActivity.this);
				p11.setTitle("缓存清理");
				p11.setMessage("缓存清理中，请稍候……");
				p11.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				p11.setCancelable(false);
				p11.setIndeterminate(true);
				p11.show();
				Thread td = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String umeng_cache = Environment
									.getExternalStorageDirectory()
									+ "/umeng_cache/";
							DataCleanManager.cleanCustomCache(umeng_cache);
							deleteFolderFile(
									Environment.getExternalStorageDirectory()
											+ "/myimage", true);
							// Keeps the spinner up for at least one more second after the
							// deletions finish.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Sent outside the try, so the spinner is dismissed even when cleaning
						// threw.
						Message msg1 = new Message();
						msg1.what = DEL_CACHE_FINISHED;
						handler.sendMessage(msg1);
					}
				});

				td.start();
			}
		});
	}

	/**
	 * Walks the tree depth-first, calling itself with true for every child. Only non-directories
	 * are deleted, so the folders themselves remain, emptied of files. With deleteThisPath false,
	 * a single file path is left alone. Any exception, such as listFiles returning null for an
	 * unreadable directory, is caught and printed, which ends that level of the walk.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {// 处理目录
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {// 如果是文件，删除
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The what value that tells handler a cache clean has ended.
	 */
	final static int DEL_CACHE_FINISHED = 0x123;
}
