package com.lorsazo.timetable;

import static com.lorsazo.timetable.StartJobsTest.app;
import static com.lorsazo.timetable.StartJobsTest.next;
import static com.lorsazo.timetable.StartJobsTest.tab;
import static com.lorsazo.timetable.StartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testpic.AddNotebookActivity;
import com.example.testpic.PublishedActivity;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddCourse;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Jobs of issue 10: the tab screens (child header, timetable hub, notebook, homework, task cards). */
@RunWith(RobolectricTestRunner.class)
public class TabScreensJobsTest {
	@Rule
	public CourseServerRule server = new CourseServerRule();

	SignedUpParent parent;
	MainActivityMy tabs;

	@Before
	public void logIn() throws Exception {
		parent = SignedUpParent.create(app(), "13900000020");
		tabs = Robolectric.buildActivity(MainActivityMy.class).setup().get();
	}

	/** The view of one row of a list, as its adapter makes it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	// B-01, B-02: the More tab shows the child and her relationship; the editor's result renames her
	@Test
	public void childHeader() {
		MyMessageActivity more = tab(tabs, "MORE_TAB", MyMessageActivity.class);
		assertEquals("小明的妈妈", text(more, R.id.mymessage_nickname_text));
		more.findViewById(R.id.image_layout).performClick();
		Intent edit = shadowOf(more).getNextStartedActivity();
		Child_info child = (Child_info) edit.getSerializableExtra("child");
		assertEquals(parent.cid, child.getCid());
		child.setName("小刚");
		shadowOf(more).receiveResult(edit, 2, new Intent().putExtra("childinfo", child));
		assertEquals("小刚的妈妈", text(more, R.id.mymessage_nickname_text));
	}

	// C-01, C-02: offline the timetable hub offers a retry; online its entry opens the week's timetable
	@Test
	public void timetableHub() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ToatalClassActivity hub = tab(tabs, "A_TAB", ToatalClassActivity.class);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.total_nonetwork_layout).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		hub.findViewById(R.id.total_nonetwork_refer_btn).performClick();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.total_class_linear_layout).getVisibility());
		hub.findViewById(R.id.class_timetable).performClick();
		next(hub, MainActivity.class);
	}

	// D-01, D-02, D-04, D-08, D-10: the notebook lists the course's notes and the homework list its
	// homework; "添加" opens the editors, a note opens in full
	@Test
	public void notebookAndHomeworkLists() throws Exception {
		JSONObject added = Http_post_json_AddCourse.getjson(new Class_info("钢琴课", "钢琴", 10, 20, 1, new String[] { "1" },
				new String[] { "18:00" }, new String[] { "19:00" }, "少年宫@", 0, "1200", "", parent.childId), parent.phone, parent.cid);
		int courseId = new JSONObject(added.getString("result")).getInt("errorMessage");
		new DB_Operation().insert_entire_class(app(), new Class_info("钢琴课", "钢琴", 10, 20, 1, new String[] { "1" },
				new String[] { "18:00" }, new String[] { "19:00" }, "少年宫@", 0, "1200", "" + courseId, parent.childId));
		NoteAndHomeworkToolsUtil.addNote(courseId, "音阶练习", new ArrayList<String>(), 0);
		NoteAndHomeworkToolsUtil.addHomework(courseId, "背谱#练琴", new ArrayList<String>(), 0, "2015-06-02");
		ToatalClassActivity hub = tab(tabs, "A_TAB", ToatalClassActivity.class);

		hub.findViewById(R.id.class_notebook).performClick();
		NotebookActivitry notebook = next(hub, NotebookActivitry.class);
		final ListView notes = (ListView) notebook.findViewById(R.id.listView_notelist);
		Wait.until("the notes", () -> notes.getAdapter().getCount() == 1);
		View course = row(notes, 0);
		assertEquals("钢琴课", ((TextView) course.findViewById(R.id.tx_note_title)).getText().toString());
		GridView grid = (GridView) course.findViewById(R.id.gridView_note_img);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("音阶练习", ((TextView) cell.findViewById(R.id.notebook_item_content)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		next(notebook, ShowNoteActivity.class);
		notebook.findViewById(R.id.right_tx).performClick();
		assertEquals(AddNotebookActivity.class.getName(), shadowOf(notebook).getNextStartedActivity().getComponent().getClassName());

		hub.findViewById(R.id.homework).performClick();
		HomeworkActivity homework = next(hub, HomeworkActivity.class);
		final ListView list = (ListView) homework.findViewById(R.id.listView_notelist);
		Wait.until("the homework", () -> list.getAdapter().getCount() == 1);
		View item = row(list, 0);
		assertEquals("钢琴课", ((TextView) item.findViewById(R.id.tx_note_title)).getText().toString());
		assertEquals("1.背谱\n2.练琴\n", ((TextView) item.findViewById(R.id.tx_note_main)).getText().toString());
		homework.findViewById(R.id.right_tx).performClick();
		assertEquals(PublishedActivity.class.getName(), shadowOf(homework).getNextStartedActivity().getComponent().getClassName());
	}

	// E-01, E-03..E-06: the week's task cards; with no task one card invites to add one; a daily
	// task shows on all seven; ticking it off earns its award
	@Test
	public void weekTaskCards() throws Exception {
		int cid = Integer.parseInt(parent.cid);
		SpecToolsUtil.addSpeciality(cid, "钢琴", "0");
		final TaskPictureActivity task = tab(tabs, "B_TAB", TaskPictureActivity.class);
		final ListView cards = (ListView) task.findViewById(R.id.task_ext_listview);
		Wait.until("the empty card", () -> cards.getAdapter().getCount() == 1);
		assertEquals("0枚勋章", text(task, R.id.result_number));
		row(cards, 0).findViewById(R.id.notask_item_layout).performClick();
		next(task, TaskDetailActivity.class);

		int spid = SpecToolsUtil.getSpeciality(cid, 1).get(0).getSpecId();
		TaskToolsUtil.addTask(new TaskListItem(spid, "练琴", " ", 1, "1234567", null, 0, 3, " "));
		MyConstants.TaskReferch = true;
		task.onResume();
		Wait.until("seven cards", () -> cards.getAdapter().getCount() == 7);
		View today = row(cards, 0);
		assertEquals("今天任务卡", ((TextView) today.findViewById(R.id.task_title)).getText().toString());
		ListView tasks = (ListView) today.findViewById(R.id.task_inside_listview);
		View first = row(tasks, 0);
		assertEquals("练琴", ((TextView) first.findViewById(R.id.task_message_textview)).getText().toString());
		tasks.performItemClick(first, 0, 0);
		assertEquals("练琴", ((TaskListItem) shadowOf(task).getNextStartedActivity().getSerializableExtra("taskListItem")).getTaskName());
		first.findViewById(R.id.task_finish_view).performClick();
		Wait.until("the award", () -> "3枚勋章".equals(text(task, R.id.result_number)));
		assertTrue(MyConstants.WALLREFERCH);
		task.findViewById(R.id.right_tx).performClick();
		next(task, TaskDetailActivity.class);
	}
}
