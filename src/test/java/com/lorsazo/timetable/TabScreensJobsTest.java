/*
 * Drives the tab screens under Robolectric with CourseServerRule running around each test. Every
 * test starts from a parent signed up as 13900000020 and a fully set-up MainActivityMy. A screen
 * is reached either through StartJobsTest.tab by its tab tag or by building it directly, and each
 * later screen is opened from the intent that a tap started, via StartJobsTest.next. Data is
 * seeded through the http client helpers and NotesFixture before a screen loads it. Because rows
 * arrive from background loads, reads wait with Wait.until and then build rows straight from their
 * adapters. Network loss is simulated through the shadow ConnectivityManager, and static
 * MyConstants flags are set before onResume to force reloads.
 */
package com.lorsazo.timetable;

import static com.lorsazo.timetable.StartJobsTest.app;
import static com.lorsazo.timetable.StartJobsTest.next;
import static com.lorsazo.timetable.StartJobsTest.tab;
import static com.lorsazo.timetable.StartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testpic.AddNotebookActivity;
import com.example.testpic.PublishedActivity;
import com.welvibex.demo.image.ImagePagerActivity;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tab screens (timetable hub, notebook, homework, task cards). */
@RunWith(RobolectricTestRunner.class)
public class TabScreensJobsTest {
	/**
	 * Public so that JUnit applies the rule around every test; the seeding calls and the screens'
	 * loads all run inside it.
	 */
	@Rule
	public CourseServerRule server = new CourseServerRule();

	/**
	 * Its cid is the child id, parsed to an int for the speciality, task and homework helpers.
	 */
	SignedUpParent parent;
	/**
	 * The tab host built anew before each test; tab() fetches a child screen from it by tag.
	 */
	MainActivityMy tabs;

	@Before
	public void logIn() throws Exception {
		// The phone number differs from the 13900000021 user that listsOfAParentWithNoChild
		// stores, so the two accounts do not collide.
		parent = SignedUpParent.create(app(), "13900000020");
		// Built only after the sign-up, so the tab host's setup runs with the parent already in
		// place.
		tabs = Robolectric.buildActivity(MainActivityMy.class).setup().get();
	}

	/** The view of one row of a list, as its adapter makes it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so the checks read what it
		// binds now rather than a recycled view; the row is never attached to the list, so only
		// listeners set on its own child views react to clicks.
		return list.getAdapter().getView(position, null, list);
	}

	// Offline the timetable hub offers a retry; online its entry opens the week's timetable
	@Test
	public void timetableHub() {
		// The current network info is kept so it can be put back after the offline check.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With null, the shadow reports no active network, so the hub sees itself as offline when
		// the tab first opens it.
		shadowOf(cm).setActiveNetworkInfo(null);
		ToatalClassActivity hub = tab(tabs, "A_TAB", ToatalClassActivity.class);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.total_nonetwork_layout).getVisibility());
		// The network is restored before the retry, so the retry's recheck finds it and shows the
		// normal layout.
		shadowOf(cm).setActiveNetworkInfo(online);
		hub.findViewById(R.id.total_nonetwork_refer_btn).performClick();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.total_class_linear_layout).getVisibility());
		hub.findViewById(R.id.class_timetable).performClick();
		// next asserts that the tap started MainActivity and opens it from that intent.
		next(hub, MainActivity.class);
	}

	// The notebook lists the course's notes and the homework list its
	// homework; "添加" opens the editors (for a course from its row), a note opens in full
	@Test
	public void notebookAndHomeworkLists() throws Exception {
		int courseId = Integer.parseInt(NotesFixture.course(app(), parent, "钢琴课").getOthers());
		NoteAndHomeworkToolsUtil.addNote(courseId, "音阶练习", new ArrayList<String>(), 0);
		NoteAndHomeworkToolsUtil.addHomework(courseId, "背谱#练琴", new ArrayList<String>(), 0, "2015-06-02");
		ToatalClassActivity hub = tab(tabs, "A_TAB", ToatalClassActivity.class);

		hub.findViewById(R.id.class_notebook).performClick();
		NotebookActivitry notebook = next(hub, NotebookActivitry.class);
		final ListView notes = (ListView) notebook.findViewById(R.id.listView_notelist);
		// The notebook fills its list off the main thread, so the test polls until the single
		// course row is there.
		Wait.until("the notes", () -> notes.getAdapter().getCount() == 1);
		View course = row(notes, 0);
		assertEquals("钢琴课", ((TextView) course.findViewById(R.id.tx_note_title)).getText().toString());
		// Each course row holds a grid of that course's notes; its first cell is the note added
		// above.
		GridView grid = (GridView) course.findViewById(R.id.gridView_note_img);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("音阶练习", ((TextView) cell.findViewById(R.id.notebook_item_content)).getText().toString());
		// Clicking the cell must open the note in full, which next checks as ShowNoteActivity.
		grid.performItemClick(cell, 0, 0);
		next(notebook, ShowNoteActivity.class);
		notebook.findViewById(R.id.right_tx).performClick();
		// Only the started intent's class is checked; the editor itself is never opened.
		assertEquals(AddNotebookActivity.class.getName(), shadowOf(notebook).getNextStartedActivity().getComponent().getClassName());
		course.findViewById(R.id.homework_item_more_view).performClick();
		// The row's more view starts a screen with the whole course as a serializable extra; its
		// id ties the row to the right course.
		assertEquals("" + courseId, ((Class_info) shadowOf(notebook).getNextStartedActivity().getSerializableExtra("course")).getOthers());

		hub.findViewById(R.id.homework).performClick();
		HomeworkActivity homework = next(hub, HomeworkActivity.class);
		final ListView list = (ListView) homework.findViewById(R.id.listView_notelist);
		// The homework list loads in the background in the same way as the notebook.
		Wait.until("the homework", () -> list.getAdapter().getCount() == 1);
		View item = row(list, 0);
		assertEquals("钢琴课", ((TextView) item.findViewById(R.id.tx_note_title)).getText().toString());
		assertEquals("1.背谱\n2.练琴\n", ((TextView) item.findViewById(R.id.tx_note_main)).getText().toString());
		homework.findViewById(R.id.right_tx).performClick();
		assertEquals(PublishedActivity.class.getName(), shadowOf(homework).getNextStartedActivity().getComponent().getClassName());
	}

	// A homework's photo opens full screen; its sheet edits it in the editor or
	// deletes it here and on the server
	@Test
	public void homeworkPhotoEditAndDelete() throws Exception {
		int courseId = Integer.parseInt(NotesFixture.course(app(), parent, "钢琴课").getOthers());
		File picture = NotesFixture.picture(app(), "page");
		NoteAndHomeworkToolsUtil.addHomework(courseId, "背谱#练琴", Arrays.asList(picture.getPath()), 1, "2015-06-02");
		// Built directly rather than through the tab, which is enough for this screen.
		HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
		final ListView list = (ListView) homework.findViewById(R.id.listView_notelist);
		Wait.until("the homework", () -> list.getAdapter().getCount() == 1);
		View item = row(list, 0);
		((GridView) item.findViewById(R.id.gridView_note_img)).performItemClick(null, 0, 0);
		// The pager receives the photo as the first entry of its image_urls extra.
		String url = next(homework, ImagePagerActivity.class).getIntent().getStringArrayExtra("image_urls")[0];
		// (Robolectric's legacy BitmapFactory decodes any path, so the list takes the URL for a file's)
		assertTrue(url, url.matches("(file:///)?http://cdn\\.example/.*\\.jpg"));

		item.findViewById(R.id.homework_item_more_view).performClick();
		// The more view opens a popup window; sheet() reaches its content so that the edit item
		// can be clicked.
		sheet().findViewById(R.id.item_popupwindows_edit).performClick();
		Intent edit = shadowOf(homework).getNextStartedActivity();
		assertEquals(PublishedActivity.class.getName(), edit.getComponent().getClassName());
		// The editor receives the raw '#'-separated content under "edit", not the numbered display
		// text.
		assertEquals("背谱#练琴", edit.getStringExtra("edit"));
		// The edit path leaves this static flag at 2, and the test checks that value as part of
		// the edit.
		assertEquals(2, MyConstants.START_PUBLISHEDACTIVITY_FLAG);

		item.findViewById(R.id.homework_item_more_view).performClick();
		sheet().findViewById(R.id.item_popupwindows_delete).performClick();
		// StartJobsTest.confirm accepts the delete confirmation.
		StartJobsTest.confirm();
		final View none = homework.findViewById(R.id.nonotebook_layout);
		// Both the adapter count and the empty-state layout must change, because the list can
		// empty before the layout shows.
		Wait.until("the list emptied", () -> list.getAdapter().getCount() == 0 && none.getVisibility() == View.VISIBLE);
		// With the homework gone on the server, the query returns null for this child.
		assertNull(NoteAndHomeworkToolsUtil.queryHomework(Integer.parseInt(parent.cid), 1));
	}

	// A parent with no child stored: the notebook and the homework list open
	// empty, with no crash of their threads (the platform ends the app on one); so do the homework
	// editor from 添加 and its course list
	@Test
	public void listsOfAParentWithNoChild() throws Exception {
		// The stored user has no child, so screens that look up the child find none.
		new DB_Operation().insert_user(app(), new User_info(0, "13900000021", "123456", 1, "", "家长", "北京市 北京市 东城区"));
		// Pointing loginPhoneNumber at that user makes the screens load it instead of the
		// signed-up parent.
		StartJobsTest.prefs().edit().putString("loginPhoneNumber", "13900000021").commit();
		// CopyOnWriteArrayList because worker threads add to it while the main thread reads it.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Kept so that the finally block can restore it and the capturing handler does not outlast
		// this test.
		Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
		// A snapshot of the live threads, so the threads the screens start can be told apart from
		// these.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		// A worker's exception lands in the list instead of reaching the platform handler, which
		// would end the app.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		HomeworkActivity homework;
		try {
			Robolectric.buildActivity(NotebookActivitry.class).setup();
			homework = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
			// Each new thread is joined for up to 10 s, so any crash it has is recorded before the
			// assertion.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!running.contains(thread)) {
					thread.join(10000);
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(platform);
		}
		// An empty list prints as "[]"; comparing strings puts any caught exceptions into the
		// failure message.
		assertEquals("[]", crashes.toString());
		homework.findViewById(R.id.right_tx).performClick();
		// Without a child's course, the editor shows this prompt in place of a course.
		assertEquals("请先添加课程", text(next(homework, PublishedActivity.class), R.id.homework_add_class_textview));
		HomeworkClassSelectActivity courses = Robolectric.buildActivity(HomeworkClassSelectActivity.class).setup().get();
		// The course picker likewise opens with no rows and does not crash.
		assertEquals(0, ((ListView) courses.findViewById(R.id.register_relationship_listview)).getAdapter().getCount());
	}

	static View sheet() {
		// Reads the popup most recently shown anywhere in the application, so it must be called
		// right after the tap that opened the sheet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	// The week's task cards, once a retry finds the network; with no task one card
	// invites to add one; a daily task shows on all seven; ticking it off earns its award
	@Test
	public void weekTaskCards() throws Exception {
		int cid = Integer.parseInt(parent.cid);
		// The child needs a speciality before a task can be attached to it.
		SpecToolsUtil.addSpeciality(cid, "书法", "1");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final TaskPictureActivity task = tab(tabs, "B_TAB", TaskPictureActivity.class);
		assertEquals(View.VISIBLE, task.findViewById(R.id.task_nonetwork_layout).getVisibility());
		// While offline, the 添加 button (right_tx) is hidden along with the cards.
		assertEquals(View.GONE, task.findViewById(R.id.right_tx).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		task.findViewById(R.id.task_nonetwork_refer_btn).performClick();
		// The retry with the network back brings the 添加 button out again.
		assertEquals(View.VISIBLE, task.findViewById(R.id.right_tx).getVisibility());
		final ListView cards = (ListView) task.findViewById(R.id.task_ext_listview);
		// With no task, the list holds exactly one card: the invitation to add one.
		Wait.until("the empty card", () -> cards.getAdapter().getCount() == 1);
		Wait.until("the award count", () -> "0枚勋章".equals(text(task, R.id.result_number)));
		// That card opens the task editor.
		row(cards, 0).findViewById(R.id.notask_item_layout).performClick();
		next(task, TaskDetailActivity.class);

		int spid = SpecToolsUtil.getSpeciality(cid, 1).get(0).getSpecId();
		// Repeat days "1234567" is every weekday, so every one of the seven cards lists the task;
		// its award is 3, which ticking it off adds (0 → 3枚勋章 below).
		TaskToolsUtil.addTask(new TaskListItem(spid, "练琴", " ", 1, "1234567", null, 0, 3, " "));
		// The screen reloads on onResume only while this static flag is true, so it is set just
		// before the direct call.
		MyConstants.TaskReferch = true;
		task.onResume();
		Wait.until("seven cards", () -> cards.getAdapter().getCount() == 7);
		// Card 0 is today's card, as its title confirms.
		View today = row(cards, 0);
		assertEquals("今天任务卡", ((TextView) today.findViewById(R.id.task_title)).getText().toString());
		ListView tasks = (ListView) today.findViewById(R.id.task_inside_listview);
		View first = row(tasks, 0);
		assertEquals("练琴", ((TextView) first.findViewById(R.id.task_message_textview)).getText().toString());
		ImageView ownIcon = (ImageView) first.findViewById(R.id.task_speciality_image);
		// The speciality was added with "1", and its tasks show this icon.
		assertEquals(R.drawable.zidingyi_spe, shadowOf(ownIcon.getDrawable()).getCreatedFromResId());
		tasks.performItemClick(first, 0, 0);
		assertEquals("练琴", ((TaskListItem) shadowOf(task).getNextStartedActivity().getSerializableExtra("taskListItem")).getTaskName());
		// Ticking off today's task raises the award count from 0 to 3.
		first.findViewById(R.id.task_finish_view).performClick();
		Wait.until("the award", () -> "3枚勋章".equals(text(task, R.id.result_number)));
		// Finishing a task also sets this static flag.
		assertTrue(MyConstants.WALLREFERCH);
		task.findViewById(R.id.right_tx).performClick();
		next(task, TaskDetailActivity.class);
	}

	// Two reloads in a row show each card and speciality once; ticking off the tasks
	// of two days within two seconds shows the banner, which then closes
	@Test
	public void quickReloadsAndTwoDaysDone() throws Exception {
		int cid = Integer.parseInt(parent.cid);
		SpecToolsUtil.addSpeciality(cid, "书法", "1");
		int spid = SpecToolsUtil.getSpeciality(cid, 1).get(0).getSpecId();
		// Seeded before the tab opens, so its first load already yields seven cards.
		TaskToolsUtil.addTask(new TaskListItem(spid, "练琴", " ", 1, "1234567", null, 0, 3, " "));
		final TaskPictureActivity task = tab(tabs, "B_TAB", TaskPictureActivity.class);
		final ListView cards = (ListView) task.findViewById(R.id.task_ext_listview);
		Wait.until("seven cards", () -> cards.getAdapter().getCount() == 7);
		// Two reloads back to back: the second starts before the first has answered, which is the
		// case that could duplicate cards or specialities.
		for (int i = 0; i < 2; i++) {
			MyConstants.TaskReferch = true;
			task.onResume();
		}
		Wait.until("seven cards", () -> cards.getAdapter().getCount() == 7);
		// The sleep lets both server replies arrive; idle then runs the results they posted to the
		// main looper.
		Thread.sleep(500);// both loads answer
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, cards.getAdapter().getCount());
		// The speciality grid must also hold the single speciality once, not twice.
		assertEquals(1, ((GridView) task.findViewById(R.id.task_speciality_show_grid)).getAdapter().getCount());

		row((ListView) row(cards, 0).findViewById(R.id.task_inside_listview), 0).findViewById(R.id.task_finish_view).performClick();
		Wait.until("today's award", () -> "3枚勋章".equals(text(task, R.id.result_number)));
		row((ListView) row(cards, 1).findViewById(R.id.task_inside_listview), 0).findViewById(R.id.task_finish_view).performClick();
		// Ticking tomorrow's task adds another 3, so 3 + 3 = 6.
		Wait.until("tomorrow's award", () -> "6枚勋章".equals(text(task, R.id.result_number)));
		// With the tasks of two days done, the finished-all banner shows.
		assertEquals(View.VISIBLE, task.findViewById(R.id.layout_task_finishall).getVisibility());
		// Advancing the main looper by two seconds runs the banner's delayed close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, task.findViewById(R.id.layout_task_finishall).getVisibility());
	}
}
