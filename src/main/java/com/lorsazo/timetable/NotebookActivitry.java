/*
 * Shows the user's notes grouped by course: a list with one row per course, each row holding a
 * grid of that course's notes. onCreate builds the top bar and an empty Noteadapter, and initView
 * sets MyConstants.notebookChanged so that the first onResume calls referchNotebook. That method
 * clears the list, loads the first child's classes and notes on a background thread, and then
 * posts to the UI thread. There, initnote splits the notes by course into adapter rows, or an
 * empty-state panel is shown instead. Tapping a note opens ShowNoteActivity, and the add buttons
 * open AddNotebookActivity.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testpic.AddNotebookActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.MyGridViewNote;
import com.lorsazo.my.myclass.NoteItem;
import com.lorsazo.util.ColorConstants;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NotebookActivitry extends Activity {
	/**
	 * Replaced by the background thread in referchNotebook; only its first entry is used.
	 */
	ArrayList<Child_info> Child_al=new ArrayList<Child_info>();

	Noteadapter adapter;
	private TextView title_textView;
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private ListView listView_notelist;
	LinearLayout layout_main;

	/**
	 * Both lists are assigned on the background thread and read later inside the runnable it posts
	 * to the UI thread, so they must be set before that post.
	 */
	private List<NoteItem> myNoteItemList;
	ArrayList<Class_info> myClass_infolist;
	/**
	 * Panel shown instead of the list when there are no notes to display.
	 */
	RelativeLayout nonotebook_layout;
	TextView nohomework_title;
	TextView nonotebook_content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		initTopBar();
		ActionBar actionbar = this.getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		// The status bar helper is applied only on API 19 and above, using the root layout.
		if (Build.VERSION.SDK_INT >= 19) {
			layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		// The adapter must exist before initView, which attaches it to the list view.
		adapter = new Noteadapter(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads only when the flag is set. initView sets it for the first resume, and a
		// successful load clears it, so later resumes skip the reload unless something sets it
		// again.
		if (MyConstants.notebookChanged) {
			referchNotebook();
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView() {
		listView_notelist = (ListView) findViewById(R.id.listView_notelist);
		nonotebook_layout = (RelativeLayout) findViewById(R.id.nonotebook_layout);
		nohomework_title = (TextView) findViewById(R.id.nohomework_title);
		nonotebook_content = (TextView) findViewById(R.id.nonotebook_content);
		listView_notelist.setAdapter(adapter);
		adapter.clear();
		adapter.notifyDataSetChanged();
		// Makes sure the onResume that follows onCreate performs the first load.
		MyConstants.notebookChanged = true;
	}

	private void referchNotebook() {
		// Emptying the list first removes the old rows while the new load runs.
		adapter.clear();
		adapter.notifyDataSetChanged();
		new Thread(new Runnable() {

			@Override
			public void run() {

				SharedPreferences preferences = NotebookActivitry.this.getSharedPreferences(
						"Remind_preference", Context.MODE_PRIVATE);
				// Falls back to "1" when no login number is stored.
				String mobil = preferences.getString("loginPhoneNumber", "1");
				DB_Operation db = new DB_Operation();
				try {
					// With no child stored, get(0) throws and is caught below, like the query.
					Child_al = db.getchild_info(
							NotebookActivitry.this,
							db.get_user_info(NotebookActivitry.this,
									mobil).getId());
					myClass_infolist = db.return_total_class(NotebookActivitry.this,
							Child_al.get(0).getId());

					// The child lookup is repeated here, and the first child's cid is parsed as an
					// Integer. A non-numeric cid throws NumberFormatException, which is caught
					// below.
					myNoteItemList = NoteAndHomeworkToolsUtil.queryAllNote(Integer.valueOf(db
							.getchild_info(NotebookActivitry.this,
									db.get_user_info(NotebookActivitry.this,
											mobil).getId()).get(0).getCid()), 5);
					// Cleared only after both queries succeed. Any earlier exception leaves the
					// flag true, so the next resume tries again.
					MyConstants.notebookChanged = false;
					NotebookActivitry.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A null result and an empty result lead to the same panel. The panel
							// title is the first class's name, or the fixed fallback text when
							// there are no classes.
							if (myNoteItemList != null) {
								if (myNoteItemList.size() > 0) {
									nonotebook_layout.setVisibility(View.GONE);
									// A load started by an earlier resume may have filled the
									// list meanwhile; this one replaces it.
									adapter.clear();
									initnote(1,1);
								}else{
									if (myClass_infolist.size()>0) {
										nonotebook_layout.setVisibility(View.VISIBLE);
										nohomework_title.setText(myClass_infolist.get(0)
												.getClass_name());
										nonotebook_content.setText(R.string.nonotebookcontent);
									}else {
										nonotebook_layout.setVisibility(View.VISIBLE);
										nohomework_title.setText("我的课程");
										nonotebook_content.setText(R.string.nonotebookcontent);
									}
									
								}
							}else {
								if (myClass_infolist.size()>0) {
									nonotebook_layout.setVisibility(View.VISIBLE);
									nohomework_title.setText(myClass_infolist.get(0)
											.getClass_name());
									nonotebook_content.setText(R.string.nonotebookcontent);
								}else {
									nonotebook_layout.setVisibility(View.VISIBLE);
									nohomework_title.setText("我的课程");
									nonotebook_content.setText(R.string.nonotebookcontent);
								}
							}
							// The homework flag is cleared here as well.
							MyConstants.homeworkChanged = false;
						}
					});

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * The action and what parameters are not read. Rows follow the order of myClass_infolist, so
	 * rows must be cleared before calling this or they are appended twice.
	 */
	private void initnote(int action, int what) {

		try {
			// Each class's getOthers value is parsed as a course id and used to filter the notes.
			// For example, with three classes where only the first and third have notes, two rows
			// are added, in that order.
			for (int i = 0; i < myClass_infolist.size(); i++) {
				List<NoteItem> addnoteItemList = NoteAndHomeworkToolsUtil
						.getNoteByCourseid(myNoteItemList, Integer.valueOf(myClass_infolist.get(i)
								.getOthers()));
				String SpecName;
				// Looks up the subject name by the numeric class type. If parsing or the lookup
				// throws, the raw class type string is used, and it is later passed unchanged to
				// toSpeciality.
				try {
					SpecName = DB_Operation.querySpecBySpid(this,
							Integer.valueOf(myClass_infolist.get(i).getClass_type()));
				} catch (Exception e) {
					SpecName = myClass_infolist.get(i).getClass_type();
				}
				// Courses without notes get no row.
				if (addnoteItemList.size() > 0) {
					adapter.addItem(addnoteItemList, SpecName ,myClass_infolist.get(i));
					adapter.notifyDataSetChanged();
				}
				
			}
		} catch (Exception e) {
			Log.d("error", e.toString());
		}
	}

	/**
	 * 初始化标题
	 */
	public void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);

		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		right_textview.setText("添加");
		// Opens the add screen without a preselected course. The row-level button sends the row's
		// course.
		right_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(NotebookActivitry.this,"add_notebook_click");
				Intent intent=new Intent(NotebookActivitry.this,AddNotebookActivity.class);
				// The global flag is set to 1 before the add screen starts.
				MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
				startActivity(intent);
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText(R.string.notebook);
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. For example, 10 dp at density 1.5
	 * gives 10 × 1.5 + 0.5 = 15.5, which truncates to 15 px.
	 */
	public int dipTopx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Holds four parallel lists indexed by row position: notes, grid adapter, subject name and
	 * course. addItem appends to all four and clear empties all four, so they always stay the same
	 * length.
	 */
	public class Noteadapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context ctx;
		private List<List<NoteItem>> al;
		private ArrayList<NoteBookNoscrollGridAdapter> gridviewItem;

		//科目名称
		private ArrayList<String> specNameList;
		private List<Class_info> courseNameList;
		
		public void clear() {
			al.clear();
			gridviewItem.clear();
			specNameList.clear();
			courseNameList.clear();
		}

		public void addItem(List<NoteItem> noteAddList, String specName, Class_info course) {
			NoteBookNoscrollGridAdapter myAdapter = new NoteBookNoscrollGridAdapter(ctx, noteAddList);
			gridviewItem.add(myAdapter);
			al.add(noteAddList);
			specNameList.add(specName);
			courseNameList.add(course);
		}

		@Override
		public int getCount() {
			return al.size();
		}

		public Noteadapter(Context context) {
			ctx = context;
			al = new ArrayList<List<NoteItem>>();
			gridviewItem = new ArrayList<NoteBookNoscrollGridAdapter>();
			mInflater = LayoutInflater.from(context);
			specNameList = new ArrayList<String>();
			courseNameList = new ArrayList<Class_info>();
		}

		@Override
		public List<NoteItem> getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			View itemView = convertView;
			final ViewHolder holder;
			// A new row is inflated and its holder stored as the tag only when no recycled view is
			// passed in. Otherwise the holder is taken back from the tag.
			if (itemView == null) {
				itemView = mInflater.inflate(R.layout.note_item, null);
				holder = new ViewHolder(itemView);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			// If the course name cannot be read, the title is left as it was.
			try {
				holder.tx_note_title.setText(courseNameList.get(index).getClass_name());
			} catch (Exception e) {
			}
			// 点击查看详细
			holder.gridView_note_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg2 is the position inside this row's grid, so al.get(index).get(arg2) is
					// the tapped note, which goes out as a Serializable extra.
					if (al.get(index).get(arg2) != null) {
						Intent intent = new Intent(NotebookActivitry.this, ShowNoteActivity.class);
						intent.putExtra("NoteItem", al.get(index).get(arg2));
						startActivity(intent);
					}
				}
			});
			// Opens the add screen with this row's course as the "course" extra. The listener is
			// reset on every bind, so a recycled view points at its current row.
			holder.homework_item_more_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(NotebookActivitry.this,"add_notebook_click");
					Intent intent=new Intent(NotebookActivitry.this,AddNotebookActivity.class);
					MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
					intent.putExtra("course", courseNameList.get(index));
					startActivity(intent);
				}
			});
			// Each row keeps the grid adapter built in addItem, so a recycled row only swaps its
			// adapter.
			holder.gridView_note_img.setAdapter(gridviewItem.get(index));
			// 根据科目设置标题背景颜色
			switch (TaskPictureActivity.Speciality.toSpeciality(specNameList.get(index))) {
			case 奥数:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.shuxue_color);
				break;
			case 英语:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.english_color);
				break;
			case 语文:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.yuwen_color);
				break;
			case 钢琴:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.gangqin_color);
				break;
			case 机器人:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.jiqiren_color);
				break;
			case 乐高积木:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.legao_color);
				break;
			case 美术:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.huihua_color);
				break;
			case 舞蹈:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.wudao_color);
				break;
			case 跆拳道:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.taiquandao_color);
				break;
			case 轮滑:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.lunhua_color);
				break;
			case 棋牌:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.qipai_color);
				break;
			case 智力开发:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.zhilikaifa_color);
				break;
			case 游泳:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.youyong_color);
				break;
			case 篮球:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.lanqiu_color);
				break;
			case 体能训练:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.tineng_color);
				break;
			case 亲子活动:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.qinzihuodong_color);
				break;
			case 英语启蒙:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.yingyuqimeng_color);
				break;
			case 音乐启蒙:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.yinyueqimeng_color);
				break;
			default:
				holder.homework_title_layout.setBackgroundColor(ColorConstants.zidingyi_color);
				break;
			}

			return itemView;
		}

		public class ViewHolder {

			public ViewHolder(View convertView) {

				homework_item_more_view = (RelativeLayout) convertView
						.findViewById(R.id.homework_item_more_view);
				homework_item_more_bac = convertView
						.findViewById(R.id.homework_item_more_bac);
				homework_title_layout = (RelativeLayout) convertView
						.findViewById(R.id.homework_title_layout);
				tx_note_title = (TextView) convertView.findViewById(R.id.tx_note_title);
				tx_note_date = (TextView) convertView.findViewById(R.id.tx_note_date);
				gridView_note_img = (MyGridViewNote) convertView.findViewById(R.id.gridView_note_img);
			}

			public TextView tx_note_title;
			public TextView tx_note_date;
			public MyGridViewNote gridView_note_img;

			public RelativeLayout homework_item_more_view;
			public View homework_item_more_bac;
			public RelativeLayout homework_title_layout;
		}
	}

	/**
	 * Adapter for one course's grid, wrapping the list passed to addItem without copying it.
	 */
	public class NoteBookNoscrollGridAdapter extends BaseAdapter {
		private Context ctx;
		private List<NoteItem> noteBookList;

		public NoteBookNoscrollGridAdapter(Context ctx, List<NoteItem> noteAddList) {
			this.ctx = ctx;
			this.noteBookList = noteAddList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero cells.
			return (noteBookList != null && !noteBookList.equals(null) && !noteBookList.equals("")) ? noteBookList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return noteBookList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			NotebookItemViewholder holder;
			if (itemView == null) {
				itemView = View.inflate(ctx, R.layout.notebook_grid_item, null);
				holder = new NotebookItemViewholder(itemView);
				itemView.setTag(holder);
			} else {
				holder = (NotebookItemViewholder) itemView.getTag();
			}
			// The insert time is converted to a Date and then formatted for display.
			holder.notebook_item_date.setText(MyTimeUtil.dateFormat(MyTimeUtil.getDateByTime(noteBookList.get(position).getinsertTime())));
			holder.notebook_item_content.setText(noteBookList.get(position).getContent());
			// Only the first image URL is loaded. The image is cached in memory and on disk and
			// decoded as RGB_565, which uses half the memory of ARGB_8888.
			if (noteBookList.get(position).getImageUrL().size()>0) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading) // 设置图片在下载期间显示的图片																					
				.showImageOnFail(R.drawable.load_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
				ImageLoader.getInstance().displayImage(
						noteBookList.get(position).getImageUrL().get(0),
						holder.imageView, options);
			}
			return itemView;
		}
	}

	/**
	 * Caches the image, date and content views of one grid cell. It is stored as that cell's tag.
	 */
	public class NotebookItemViewholder {
		public NotebookItemViewholder(View conventView) {
			imageView = (ImageView) conventView.findViewById(R.id.note_grid_view_img);
			notebook_item_date = (TextView) conventView.findViewById(R.id.notebook_item_date);
			notebook_item_content = (TextView) conventView.findViewById(R.id.notebook_item_content);
		}

		ImageView imageView;
		TextView notebook_item_date;
		TextView notebook_item_content;
	}

	
}
