/*
 * Shows a paged list of the current child's notes. Pages of up to five notes are read on
 * background threads and posted to loadHandler, which stores the page in alll and calls initnote
 * to append it to the Noteadapter. When logged in, onCreate starts one of two network loader
 * threads chosen by the child count instead of reading the first page locally. Each row has a
 * course title, a date header shown only when it differs from the previous row, collapsible text,
 * an image grid that opens a full-screen viewer, and delete and edit buttons that are hidden until
 * toggled. onResume reloads the first page when MyConstants.noteChanged is set.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.autolistview.widget.AutoListView;
import com.example.testpic.PublishedActivity;
import com.welvibex.demo.image.ImagePagerActivity;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_del_note;
import com.lorsazo.httpclient.Thread_get_note_bypage_login;
import com.lorsazo.httpclient.Thread_get_note_bypage_login_children;
import com.lorsazo.my.myclass.NoScrollGridAdapter;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.Network_State;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoteActivity extends Activity {
	/**
	 * Static so the loader threads and the delete thread can post pages to it. Each message
	 * carries a list of notes in obj, which replaces alll, and then initnote(arg1, what) runs on
	 * the main thread.
	 */
	public static Handler loadHandler;
	/**
	 * Holds only the latest page received. Its notes are copied into the adapter by initnote, so
	 * clearing this list does not remove displayed rows.
	 */
	ArrayList<Note_info> alll;
	Noteadapter adapter;
	AutoListView list;
	RelativeLayout nonotebook_layout;
	private TextView title_textView;
	private ImageView left_imageview;
	private TextView right_textview;
	/**
	 * Passed as the action argument of initnote, which does not read it.
	 */
	private final int actionResume = 1;
	/**
	 * Sent as message.what by the scroll loader, so initnote calls list.onLoadComplete() for that
	 * page.
	 */
	private final int actionClick = 2;

	/**
	 * Keeps two parallel lists with matching indexes: al holds the notes and gridviewItem holds
	 * one image-grid adapter per note. Adding, removing or clearing must touch both, or getView
	 * would pair a note with another note's images.
	 */
	public class Noteadapter extends BaseAdapter {

		public class ViewHolder {
			public TextView tx_note_title;
			public TextView date;
			public TextView tx_note_date;
			public TextView tx_note_quanwen;// 全文Or收起
			public TextView tx_note_main;// 全文
			public GridView gridView_note_img;// 图片列表
			public ImageButton btn_note_imgbtn;// 显示和编辑按钮
			public Button note_item_del_btn;// 删除按钮
			public Button note_item_update_btn;// 编辑按钮
			
			/**
			 * Parity flags, both starting even. For check, an even value means the next toggle
			 * shows the delete and edit buttons. For shouqi, an even value means the next click
			 * expands the text. Every action increments the flag, so 2 shows the buttons and
			 * becomes 3, and 3 hides them.
			 */
			public int check = 2;// 按钮状态变量
			public int shouqi = 2;// 收起全文按钮状态变量

			public ViewHolder(View convertView) {
				tx_note_title = (TextView) convertView.findViewById(R.id.tx_note_title);
				date = (TextView) convertView.findViewById(R.id.noteitem_head);
				tx_note_date = (TextView) convertView.findViewById(R.id.tx_note_date);
				tx_note_quanwen = (TextView) convertView.findViewById(R.id.tx_note_quanwen);
				tx_note_main = (TextView) convertView.findViewById(R.id.tx_note_main);
				gridView_note_img = (GridView) convertView.findViewById(R.id.gridView_note_img);
				btn_note_imgbtn = (ImageButton) convertView.findViewById(R.id.btn_note_imgbtn);
				note_item_del_btn = (Button) convertView.findViewById(R.id.note_item_del_btn);
				note_item_update_btn = (Button) convertView.findViewById(R.id.note_item_update_btn);
			}
		}

		private LayoutInflater mInflater;
		private ArrayList<Note_info> al;
		private Context ctx;
		private ArrayList<NoScrollGridAdapter> gridviewItem;

		public void clear() {
			al.clear();
			gridviewItem.clear();
		}

		public void addItem(Note_info noteAdd) {
			// 添加笔记图片
			int img_no = noteAdd.getImg_no();
			ArrayList<String> imgUri=new ArrayList<String>();
			for (int j = 0; j < img_no; j++) {
				Bitmap bitmap=BitmapFactory.decodeFile(noteAdd.img_list.get(j));
				  if ( bitmap == null ){ 
					  imgUri.add(noteAdd.img_list_y.get(j));
				  }else{
					  imgUri.add("file:///"+noteAdd.img_list.get(j));}
			
			}
			// The note's image list is replaced with these URIs, which the grid click later passes
			// to the viewer.
			noteAdd.setImg_list(imgUri);
			NoScrollGridAdapter myAdapter = new NoScrollGridAdapter(ctx, imgUri, 1);
			gridviewItem.add(myAdapter);
			// The count is read before al.add, so this hides the empty view only when a note was
			// already present; initnote covers the first note.
			if(NoteActivity.this.adapter.getCount() >0){
				NoteActivity.this.nonotebook_layout.setVisibility(View.GONE);
			 }
			al.add(noteAdd);

		}

		@Override
		public int getCount() {
			return al.size();
		}

		public Noteadapter(Context context) {
			this.ctx = context;
			this.al = new ArrayList<Note_info>();
			gridviewItem = new ArrayList<NoScrollGridAdapter>();
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Binds row position. Listeners are reattached on every bind, so they capture the
			// current index and holder rather than those of the row's earlier use.
			int index = position;
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.note_item, null);
				holder = new ViewHolder(convertView);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// getsingleclass is called three times for the name, type and number. If any call
			// throws, the note is deleted from the local database and an unknown-course title is
			// shown, but the note stays in al until the list is reloaded.
			try {
				holder.tx_note_title.setText(al.get(index).getsingleclass(ctx, al.get(index).getLessonid())
						.getClass_name() + "-"
						+ al.get(index).getsingleclass(ctx, al.get(index).getLessonid()).getClass_type() + "-" + "第"
						+ al.get(index).getsingleclass(ctx, al.get(index).getLessonid()).getClass_no() + "次课");
			} catch (Exception e1) {
				DB_Operation dbo = new DB_Operation();
				dbo.delete_note(NoteActivity.this,
						al.get(index).getId());
				holder.tx_note_title.setText("未知课程");
			}
			// insert_time is split at the space into a date part and a time part; for "D T" the
			// header gets D and the time label gets T. A value with no space becomes the date and
			// the time is left empty.
			String s = new String(al.get(index).getInsert_time());
			String date;
			String time;
			String dateBefore = " ";
			
			// 插入时间拆分为日期和时间两部分
			if (s.contains(" ")) {
				String[] parts = s.split(" ");
				date = parts[0];
				time = parts[1];
			} else {
				date = s;
				time = "";
			}
			// Takes the previous row's date for the header comparison. For row 0 dateBefore stays
			// " ", but row 0 always shows its header anyway.
			if(index-1>=0){
				String sbefore = new String(al.get(index-1).getInsert_time());
				if (sbefore.contains(" ")) {
					String[] partsbefore = sbefore.split(" ");
					dateBefore = partsbefore[0];
				} else {
					dateBefore = sbefore;
				}
			}

			// 与上一条日期相同时隐藏日期标题
			holder.date.setText(date);
			// Groups rows by day. If rows 3 and 4 share a date, row 4 hides its header and row 3
			// keeps its own.
			if(index-1<0) {
				holder.date.setVisibility(View.VISIBLE);
			}else {
				if(dateBefore.equals(date)) {
					holder.date.setVisibility(View.GONE);
				}else {
					holder.date.setVisibility(View.VISIBLE);
				}
			}
			holder.tx_note_date.setText(time);
			holder.tx_note_main.setText(al.get(index).getNotetext());
			// A note with empty text hides the body view entirely.
			if(holder.tx_note_main.getText().toString().isEmpty()) {
				holder.tx_note_main.setVisibility(View.GONE);
			}else {
				holder.tx_note_main.setVisibility(View.VISIBLE);
			}
			// Text longer than 66 characters starts collapsed to three lines with a toggle;
			// shorter text has no toggle.
			if(al.get(index).getNotetext().length()>66) {
				holder.tx_note_main.setMaxLines(3);
				holder.tx_note_quanwen.setVisibility(View.VISIBLE);
				holder.tx_note_quanwen.setText("全文");
			}else {
				holder.tx_note_quanwen.setVisibility(View.GONE);
			}

			holder.tx_note_quanwen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An even shouqi expands the text to 100 lines and labels the toggle for
					// collapsing; an odd value collapses it back to three lines.
					if (holder.shouqi % 2 == 0) {
						holder.tx_note_quanwen.setText("收起");
						holder.tx_note_main.setMaxLines(100);
					} else {
						holder.tx_note_quanwen.setText("全文");
						
						holder.tx_note_main.setMaxLines(3);
					}
					holder.shouqi++;
				}
			});
			holder.btn_note_imgbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.check % 2 == 0) {
						holder.note_item_del_btn.setVisibility(View.VISIBLE);
						holder.note_item_update_btn.setVisibility(View.VISIBLE);
					} else {
						holder.note_item_del_btn.setVisibility(View.GONE);
						holder.note_item_update_btn.setVisibility(View.GONE);
					}
					holder.check++;
				}
			});
			// 设置gridview点击进入查看大图
			holder.gridView_note_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Copies the first img_no URIs that addItem produced into an array. The tapped
					// cell's position becomes the viewer's starting index.
					ArrayList<String> urlslist = al.get(index).getImg_list();
					String[] urls = new String[al.get(index).getImg_no()];
					for (int i = 0; i < al.get(index).getImg_no(); i++) {
						urls[i] = urlslist.get(i);
						Log.e("地址", urls[i]);
					}
					// 启动图片浏览器
					Intent intent = new Intent(NoteActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}

			});
			holder.note_item_del_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Deletion needs a network connection. The buttons are hidden and check is
					// incremented so the next toggle shows them again, then a confirm dialog runs
					// the server delete on a new thread.
					if (Network_State.isConnect(NoteActivity.this)) {
						holder.note_item_del_btn.setVisibility(View.GONE);
						holder.note_item_update_btn.setVisibility(View.GONE);
						holder.check++;
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setMessage("确认删除本笔记？").setCancelable(true)
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										new Thread(new Runnable() {

											@Override
											public void run() {
												try {
													// The server call sends the note's getOthers value.
													// Only a response with a "result" key deletes the
													// local note and updates the list; any other
													// response shows a failure toast. A null response or
													// an exception leaves everything unchanged.
													JSONObject json = Http_post_json_del_note.getjson(al.get(index).getOthers());
													if (json != null) {
														if (json.has("result")) {
															DB_Operation dbo = new DB_Operation();
															dbo.delete_note(ctx, al.get(index).getId());
															// The offset is the item count less the deleted note,
															// so the next page of up to 5 notes starts right after
															// what stays displayed. The page goes to the handler,
															// which replaces alll with it.
															Message msg = new Message();
															msg.obj = dbo.select_top_notes(NoteActivity.this,
																	adapter.getCount() - 1, 5, MainActivity.childid);
															// what stays at its default of 0, so initnote
															// appends the page without calling onLoadComplete.
															msg.arg1 = 1;
															loadHandler.sendMessage(msg);
															NoteActivity.this.runOnUiThread(new Runnable() {
																public void run() {
																	try {
																		// The note and its grid adapter are removed
																		// together on the UI thread, right before the
																		// list is told, so both lists keep matching
																		// indexes.
																		al.remove(index);
																		gridviewItem.remove(index);
																		adapter.notifyDataSetChanged();
																		NoteActivity.this.nonotebook_layout.setVisibility(View.GONE);
																		if(NoteActivity.this.adapter.getCount()==0) {
																			NoteActivity.this.nonotebook_layout.setVisibility(View.VISIBLE);
																		}
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																}
															});

														} else {
															NoteActivity.this.runOnUiThread(new Runnable() {
																public void run() {
																	try {
																		Toast.makeText(NoteActivity.this, "删除笔记失败", 800).show();
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																}
															});
														}
													}
												} catch (Exception e) {
													e.toString();
												}
											}
										}).start();

									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});
						AlertDialog alert = builder.create();
						alert.show();

					} else {
						Toast.makeText(NoteActivity.this, "请检查网络！", 1500).show();
					}

				}
			});
			// 编辑
			holder.note_item_update_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					holder.note_item_del_btn.setVisibility(View.GONE);
					holder.note_item_update_btn.setVisibility(View.GONE);
					holder.check++;
					Intent intent = new Intent(NoteActivity.this, com.example.testpic.AddNotebookActivity.class);
					// The selected course and this activity are passed to AddNotebookActivity
					// through static fields rather than the intent. Flag value 2 is set before the
					// start.
					MyConstants.noteSingle_class = al.get(index).getSc();
					MyConstants.class_note_context = NoteActivity.this;
					MyConstants.START_PUBLISHEDACTIVITY_FLAG = 2;
					NoteActivity.this.startActivity(intent);
				}
			});

			// A grid with exactly one image uses a single column; any other count uses three.
			if (gridviewItem.get(position).getCount() == 1) {
				holder.gridView_note_img.setNumColumns(1);
			} else {
				holder.gridView_note_img.setNumColumns(3);
			}
			holder.gridView_note_img.setAdapter(gridviewItem.get(position));
			return convertView;
		}

	}

	/**
	 * Called on the main thread. If what is 2, it first ends the list's load-more state. It then
	 * appends every note in alll through addItem, which also rewrites the note's image URIs, and
	 * passes the page size to setResultSize. Finally it shows the empty view only when the adapter
	 * holds no notes. Any exception, such as a null alll, is only logged.
	 */
	public void initnote(int action, int what) {

		try {
			if (what == 2) {
				list.onLoadComplete();
			}
			for (int i = 0; i < alll.size(); i++) {
				Note_info ni = alll.get(i);
				adapter.addItem(ni);
				adapter.notifyDataSetChanged();
			}

			list.setResultSize(alll.size());
			if(adapter.getCount()==0) {
				nonotebook_layout.setVisibility(View.VISIBLE);
			}else {
				nonotebook_layout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Log.d("error", e.toString());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume() ");
		// When the flag is set, the adapter lists and alll are cleared, and the first five notes
		// are read synchronously on the main thread and appended. The flag is reset afterwards so
		// this happens once per change.
		if (MyConstants.noteChanged) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			DB_Operation dbo = new DB_Operation();
			if (alll != null) {
				alll.clear();
			}
			alll = dbo.select_top_notes(this, 0, 5, MainActivity.childid);
			initnote(actionResume, 1);
			MyConstants.noteChanged = false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_note);

		initTopBar();
		list = (AutoListView) findViewById(R.id.listView_notelist);

		adapter = new Noteadapter(this);
		list.setAdapter(adapter);
		adapter.clear();
		adapter.notifyDataSetChanged();
		// Starts the flag as false, so the first onResume after creation does not reload on top of
		// the initial load.
		MyConstants.noteChanged = false;
		list.setOnLoadListener(new AutoListView.OnLoadListener() {
			public void onLoad() {
				// 加载下一页笔记
				Thread localThread = new Thread() {
					public void run() {
						super.run();
						DB_Operation dbo = new DB_Operation();
						ArrayList<Note_info> all = new ArrayList<Note_info>();
						if (all != null) {
							all.clear();
						}
						// The offset is the number of notes already shown, so with 10 rows
						// displayed this reads notes 10 to 14.
						all = dbo.select_top_notes(NoteActivity.this, adapter.getCount(), 5, MainActivity.childid);
						Message message = new Message();
						message.what = actionClick;
						message.arg1 = 1;
						message.obj = all;
						loadHandler.sendMessage(message);
					}
				};
				localThread.start();
				nonotebook_layout.setVisibility(View.GONE);
			}
		});
		
		// Assigned after the load listener is registered but before that listener can run; the
		// listener reads the field only when a load is triggered.
		nonotebook_layout = (RelativeLayout) findViewById(R.id.nonotebook_layout);
		nonotebook_layout.setVisibility(View.GONE);
		loadHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Clearing the previous page does not affect displayed rows, because al already
				// holds its own references to those notes.
				if (alll != null) {
					alll.clear();
				}
			
				alll = (ArrayList<Note_info>) msg.obj;
				
				super.handleMessage(msg);
				initnote(msg.arg1, msg.what);
			}
		};
		
		// Logged in with one child starts the single-child loader, and with two or more children
		// starts the two-child loader. Logged in with no children starts no loader.
		if (MainActivity.login_flag == true) {
			if (MainActivity.child_all == 1) {
				Thread_get_note_bypage_login m1 = new Thread_get_note_bypage_login(MainActivity.cid1, this,
						MainActivity.childid1);
				Thread t1 = new Thread(m1);
				t1.start();
			}
			if (MainActivity.child_all >= 2) {
				Thread_get_note_bypage_login_children m1 = new Thread_get_note_bypage_login_children(MainActivity.cid1,
						MainActivity.cid2, MainActivity.childid1, MainActivity.childid2, this);
				Thread t1 = new Thread(m1);
				t1.start();
			}

		} else {
			Thread localThread = new Thread() {
				public void run() {
					super.run();
					DB_Operation dbo = new DB_Operation();
					ArrayList<Note_info> all = new ArrayList<Note_info>();
					if (all != null) {
						all.clear();
					}
					all = dbo.select_top_notes(NoteActivity.this, 0, 5, MainActivity.childid);
					Message message = new Message();
					// what is 1, so initnote does not call onLoadComplete for this first page.
					message.what = 1;
					message.arg1 = 1;
					message.obj = all;
					loadHandler.sendMessage(message);
				}
			};
			localThread.start();

		}

	}

	public void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);

		left_imageview = (ImageView) findViewById(R.id.left_ic);
		left_imageview.setVisibility(View.GONE);
		right_textview.setVisibility(View.GONE);
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText(R.string.noteadd);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.d("rrr", "onRestart()");
		super.onRestart();
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A back press that comes more than 2000 ms after the recorded time shows a hint and
			// records the new time. A second press within 2000 ms finishes the activity and ends
			// the process. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500
			// ms show the hint twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// The back key is reported as handled in both branches, so the default back behaviour
			// never runs.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
