/*
 * Exercises the app's HTTP client classes end to end against the local course server that
 * CourseServerRule starts for each test. Every test begins with a freshly registered parent and
 * child from SignedUpParent, whose server cid drives the calls. Answers are JSON whose result
 * field is itself a JSON string, so it is parsed a second time; image checks fetch the returned
 * URLs through the proxy settings the rule installs.
 */
package com.lorsazo.httpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.GiftListItem;
import com.lorsazo.my.myclass.HomeworkItem;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's HTTP clients against the course server replacement, one test per group of calls. */
@RunWith(RobolectricTestRunner.class)
public class CourseClientsTest {
	/**
	 * Public field as JUnit requires; it starts the server and points MyConstants.server_ip at it
	 * before signUp runs, and restores it afterwards.
	 */
	@Rule
	public CourseServerRule server = new CourseServerRule();

	private Context context;
	private SignedUpParent parent;
	private int cid;

	@Before
	public void signUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		parent = SignedUpParent.create(context, "13800000001");
		// The cid arrives as text; the numeric form is what the tool classes take.
		cid = Integer.valueOf(parent.cid);
	}

	@Test
	public void registeredUserIsQueriedBackAndTheSameNumberIsRefused() throws Exception {
		JSONObject user = new JSONObject(Http_post_json_getuserinfo.getjson(parent.phone).getString("result"));
		assertEquals("家长", user.getString("name"));
		assertEquals(parent.password, user.getString("pwd"));
		assertEquals(1, Integer.parseInt(user.getString("sex")));
		// Registering the same phone again is refused with errorCode "0", where a new sign-up gets
		// "1".
		JSONObject again = Http_post_json_register.register(parent.phone, "x", null, null, null, "0");
		assertEquals("0", new JSONObject(again.getString("result")).getString("errorCode"));
	}

	@Test
	public void addedChildIsListedWithItsCid() throws Exception {
		JSONArray children = new JSONArray(Http_post_json_searchchildren.getjson(parent.phone).getString("result"));
		assertEquals(1, children.length());
		assertEquals(parent.cid, children.getJSONObject(0).getString("cid"));
		assertEquals("小明", children.getJSONObject(0).getString("name"));
		// the avatar went up with the child, and the image host serves it
		assertTrue(fetch(children.getJSONObject(0).getString("img_url")).length > 0);
	}

	@Test
	public void specialityIsAddedListedAndDeleted() throws Exception {
		assertTrue(SpecToolsUtil.addSpeciality(new ArrayList<SpecialityInfo>(Arrays.asList(
				new SpecialityInfo("0", "钢琴"), new SpecialityInfo("1", "书法"))), cid));
		ArrayList<SpecialityInfo> list = SpecToolsUtil.getSpeciality(cid, 1);
		assertEquals(2, list.size());
		assertEquals("钢琴", list.get(0).getSepcName());
		assertEquals("http://cdn.example/logo03.png", list.get(0).getSpecLogo());
		// The map is keyed by the speciality id as text, hence the + "" on the int id.
		Map<?, ?> names = SpecToolsUtil.getSpecialityId(cid, true);
		assertEquals("书法", names.get(list.get(1).getSpecId() + ""));
		assertTrue(SpecToolsUtil.deleteSpec(list.get(0).getSpecId()));
		assertTrue(SpecToolsUtil.deleteSpec(list.get(1).getSpecId()));
		// With every speciality deleted, the list call gives null rather than an empty list.
		assertNull(SpecToolsUtil.getSpeciality(cid, 1));
	}

	@Test
	public void finishingATaskForADayRaisesTheAwardCount() throws Exception {
		int taskId = addTask(3);
		assertEquals(0, TaskToolsUtil.getAwardNum(cid));
		// Finishing the task for day 3 adds its 3 points; the week map is keyed by weekday, and
		// day 1 of the same task stays unfinished.
		assertTrue(TaskToolsUtil.finishTask(taskId, 3));
		assertEquals(3, TaskToolsUtil.getAwardNum(cid));
		Map<Integer, ArrayList<TaskListItem>> week = TaskToolsUtil.queryEveryDayTask(cid);
		assertEquals(1, week.get(3).get(0).getFinishState());
		assertEquals(0, week.get(1).get(0).getFinishState());
		assertTrue(TaskToolsUtil.deleteTask(taskId));
		assertTrue(TaskToolsUtil.queryTaskBySpid(cid, week.get(1).get(0).getSpid()).isEmpty());
	}

	@Test
	public void giftIsExchangedOnlyWhenThePointsSuffice() throws Exception {
		GiftListItem book = GiftAndGradeToolsUtil.queryGift(cid).get(0);
		assertEquals(20, book.getGiftPrice());
		// Worked numbers: the gift costs 20 and the balance starts at 0, so it is refused; one
		// finished 25-point task makes it affordable, leaving 25 - 20 = 5 and marking the gift
		// exchanged.
		assertFalse(GiftAndGradeToolsUtil.convertGift(cid, book.getGiftId(), 0, parent.phone));
		assertTrue(TaskToolsUtil.finishTask(addTask(25), 1));
		assertTrue(GiftAndGradeToolsUtil.convertGift(cid, book.getGiftId(), 0, parent.phone));
		assertEquals(5, TaskToolsUtil.getAwardNum(cid));
		assertEquals(1, GiftAndGradeToolsUtil.queryGift(cid).get(0).getIsExchanged());
	}

	@Test
	public void homeworkWithAnImageIsListedAndItsImageFetched() throws Exception {
		Class_info course = new Class_info("钢琴课", "校内课", 10, 20, 1, new String[] {"1"}, new String[] {"18:00"},
				new String[] {"19:00"}, "少年宫@", 0, "1200", "", parent.childId);
		JSONObject added = Http_post_json_AddCourse.getjson(course, parent.phone, parent.cid);
		// On success the new course id comes back in errorMessage.
		int courseId = new JSONObject(added.getString("result")).getInt("errorMessage");
		File picture = new File(context.getFilesDir(), "page.JPEG");
		Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
		String hwid = NoteAndHomeworkToolsUtil.addHomework(courseId, "背单词#练字", Arrays.asList(picture.getPath()), 1, "2015-06-02");
		// addHomework returns the new hwid as text, or "ERROR" on failure.
		assertFalse(hwid.equals("ERROR"));
		HomeworkItem homework = NoteAndHomeworkToolsUtil.queryHomework(cid, 1).get(0);
		assertEquals(Integer.parseInt(hwid), homework.getHwid());
		assertEquals("钢琴课", homework.getCourseName());
		assertEquals(1, homework.getImgUrl().size());
		assertTrue(homework.getImgUrl().get(0).startsWith("http://cdn.example/"));
		// Matching bytes show the uploaded file is the one the host serves.
		assertArrayEquals(new byte[] {1, 2, 3, 4}, fetch(homework.getImgUrl().get(0)));
	}

	@Test
	public void lessonDeletedByItsCourseAndNumberIsMarkedDeleted() throws Exception {
		Class_info course = new Class_info("钢琴课", "校内课", 10, 20, 1, new String[] {"1"}, new String[] {"18:00"},
				new String[] {"19:00"}, "少年宫@", 0, "1200", "", parent.childId);
		String courseId = new JSONObject(Http_post_json_AddCourse.getjson(course, parent.phone, parent.cid).getString("result")).getString("errorMessage");
		// Deleting lesson "3" succeeds, yet the first listed lesson is still there with timeRank 3
		// and state "1", so the lesson is marked rather than removed.
		assertEquals("1", new JSONObject(Http_post_json_dellesson.getjson(courseId, "3").getString("result")).getString("errorCode"));
		JSONObject lesson = new JSONArray(Http_post_json_getlessoninfo.getjson(courseId).getString("result")).getJSONObject(0);
		assertEquals("3", lesson.getString("timeRank"));
		assertEquals("1", lesson.getString("state"));
	}

	@Test
	public void failingErrorCodeReachesTheCallerAsAFailure() throws Exception {
		// Id 999 exists nowhere on the server, so each refusal's error code has to reach the
		// caller as false or "ERROR".
		assertFalse(SpecToolsUtil.addSpeciality(999, "钢琴", "0"));
		assertFalse(TaskToolsUtil.deleteTask(999));
		assertEquals("ERROR", NoteAndHomeworkToolsUtil.addHomework(999, "x", new ArrayList<String>(), 0, "2015-06-02"));
	}

	/** Adds a speciality with a task on every day, worth the given points, and gives the task's id. */
	private int addTask(int award) throws Exception {
		// The list's first entry is taken as the new speciality; each caller adds just this one
		// speciality first.
		assertTrue(SpecToolsUtil.addSpeciality(cid, "钢琴", "0"));
		int spid = SpecToolsUtil.getSpeciality(cid, 1).get(0).getSpecId();
		return Integer.valueOf(TaskToolsUtil.addTask(new TaskListItem(spid, "练琴", " ", 1, "1234567", null, 0, award, " ")));
	}

	/** GETs a URL as the app's image loaders do (the image hosts go through the proxy settings). */
	private static byte[] fetch(String url) throws Exception {
		// The rule's JVM proxy properties route this plain connection to the local server for the
		// image host names; any status but 200 fails the test.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		return connection.getInputStream().readAllBytes();
	}
}
