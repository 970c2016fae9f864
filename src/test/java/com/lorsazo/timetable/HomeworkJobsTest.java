/*
 * Robolectric tests of the homework editor, PublishedActivity. The
 * MyConstants.START_PUBLISHEDACTIVITY_FLAG static chooses its mode: 1 opens an empty "添加作业" editor
 * and 2 opens "编辑作业" on the extras that openEditor builds. Every sub-screen (course picker, line
 * editor, album, camera, date) is driven by taking the intent the editor started, building or
 * faking that screen, and handing its result back through receiveResult. Picture state sits in the
 * statics Bimp.bmp (decoded bitmaps) and Bimp.drr (paths), so waits are phrased on their sizes.
 * Saved homework is read back with NoteAndHomeworkToolsUtil.queryHomework.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testpic.Bimp;
import com.example.testpic.PublishedActivity;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.HomeworkItem;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The homework editor (PublishedActivity) and its pickers, against the course server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {
    @Rule
    public CourseServerRule server = new CourseServerRule();
    private Activity context;
    private SignedUpParent parent;

    @Before
    public void signUp() throws Exception {
        // This activity is never started; it only serves as the Context for the fixtures and
        // intents.
        context = Robolectric.buildActivity(Activity.class).get();
        // Each test signs up its own parent, whose cid and childId the fixtures and queries use.
        parent = SignedUpParent.create(context, "13800000006");
    }

    /** A homework with a date, a course, two lines, a picture and a photo. */
    @Test
    public void homeworkWithTwoLinesAndAPictureIsAdded() throws Exception {
        NotesFixture.course(context, parent, "钢琴课");
        NotesFixture.course(context, parent, "英语课");
        NotesFixture.album(NotesFixture.picture(context, "page"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Flag 1 puts the editor in add mode, so it opens empty, titled 添加作业.
        MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
        ActivityController<PublishedActivity> editor = Robolectric.buildActivity(PublishedActivity.class).setup();
        PublishedActivity homework = editor.get();
        assertEquals("添加作业", text(homework, R.id.title));
        assertNull(homework.getActionBar()); // its own top bar is the only one
        TextView course = (TextView) homework.findViewById(R.id.homework_add_class_textview);
        // With two courses present, the first one created is preselected.
        assertEquals("钢琴课", course.getText().toString());

        homework.findViewById(R.id.homework_add_class_layout).performClick();
        Intent pick = shadowOf(homework).getNextStartedActivity();
        // The editor's own intent is replayed into a real course picker; row 1 is the second
        // course, and its result is fed back so the editor's onActivityResult runs.
        HomeworkClassSelectActivity courses = Robolectric.buildActivity(HomeworkClassSelectActivity.class, pick).setup().get();
        ((ListView) courses.findViewById(R.id.register_relationship_listview)).performItemClick(null, 1, 1);
        shadowOf(homework).receiveResult(pick, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        assertEquals("英语课", course.getText().toString());

        homework.findViewById(R.id.homework_add_time_layout).performClick();
        Intent date = shadowOf(homework).getNextStartedActivity();
        assertTrue(date.hasExtra("ccc"));
        // The month in the result is zero-based, so year 2015, month 5 and day 2 must read
        // 2015年6月2日 here and be saved as "2015-06-02".
        shadowOf(homework).receiveResult(date, 2, new Intent().putExtra("year", 2015).putExtra("month", 5).putExtra("dayOfMonth", 2));
        assertTrue(text(homework, R.id.homework_add_time_textview).startsWith("2015年6月2日"));

        writeLine(homework, 0, "背单词");
        writeLine(homework, 1, "练字");
        // Picks album picture 0, which leaves one bitmap in Bimp.bmp.
        NotesFixture.pickFromAlbum(editor, 0);
        GridView grid = (GridView) homework.findViewById(R.id.noScrollgridview);
        // With one picture shown, position 1 is the add cell that follows the pictures;
        // pickFromAlbum uses Bimp.bmp.size() for the same reason.
        grid.performItemClick(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(homework).getNextStartedActivity();
        // The camera intent names its output file through EXTRA_OUTPUT, and the test moves a
        // picture to that path, as a camera app would.
        NotesFixture.picture(context, "photo").renameTo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The lifecycle mimics coming back from the camera: the result arrives after restart and
        // before resume.
        editor.pause().stop().restart();
        shadowOf(homework).receiveResult(camera, Activity.RESULT_OK, null);
        editor.resume();
        // Three cells hold the album picture, the photo and the add cell.
        Wait.until("the photo shown", () -> grid.getAdapter().getCount() == 3);
        homework.findViewById(R.id.right_tx).performClick();
        Wait.until("the homework saved", () -> homework.isFinishing());
        editor.destroy();

        assertTrue(MyConstants.homeworkChanged);
        // The saved homework is read back as the first entry returned for the parent's cid.
        HomeworkItem saved = NoteAndHomeworkToolsUtil.queryHomework(Integer.parseInt(parent.cid), 5).get(0);
        assertEquals("英语课", saved.getCourseName());
        // The editor's lines are joined with '#' into one content string.
        assertEquals("背单词#练字", saved.getContent());
        assertEquals("2015-06-02", saved.getSelectTime());
        assertEquals(2, saved.getImgUrl().size());
        for (String url : saved.getImgUrl()) {
            // Each uploaded picture URL must answer HTTP 200; the URL doubles as the failure
            // message.
            assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
    }

    /** The editor opens on a homework as its list entry hands it over, and saves the change. */
    @Test
    public void homeworkIsEditedWithItsPicture() throws Exception {
        Class_info course = NotesFixture.course(context, parent, "钢琴课");
        // getOthers() holds the course's server id, which NotesFixture.course uses to find the
        // stored lesson.
        NoteAndHomeworkToolsUtil.addHomework(Integer.parseInt(course.getOthers()), "背单词#练字",
                Arrays.asList(NotesFixture.picture(context, "page").getPath()), 1, "2015-06-02");
        HomeworkItem item = NoteAndHomeworkToolsUtil.queryHomework(Integer.parseInt(parent.cid), 5).get(0);
        ActivityController<PublishedActivity> editor = openEditor(item);
        PublishedActivity homework = editor.get();
        assertEquals("编辑作业", text(homework, R.id.title));
        assertEquals("钢琴课", text(homework, R.id.homework_add_class_textview));
        // In edit mode the picture is fetched from its URL, so the test waits until one bitmap is
        // decoded.
        Wait.until("the homework's picture downloaded", () -> Bimp.bmp.size() == 1);

        writeLine(homework, 1, "练琴");
        homework.findViewById(R.id.right_tx).performClick();
        Wait.until("the homework saved", () -> homework.isFinishing());
        editor.destroy();

        HomeworkItem saved = NoteAndHomeworkToolsUtil.queryHomework(Integer.parseInt(parent.cid), 5).get(0);
        // The same hwid shows the edit updated the homework instead of adding a new one.
        assertEquals(item.getHwid(), saved.getHwid());
        assertEquals("背单词#练琴", saved.getContent());
        assertEquals("2015-06-02", saved.getSelectTime());
        // The downloaded picture must be kept on save, not dropped or uploaded twice.
        assertEquals(1, saved.getImgUrl().size());
    }

    /** A homework whose first picture is gone from the image host opens with the other one. */
    @Test
    public void homeworkIsEditedWithAPictureGone() throws Exception {
        Class_info course = NotesFixture.course(context, parent, "钢琴课");
        NoteAndHomeworkToolsUtil.addHomework(Integer.parseInt(course.getOthers()), "背单词",
                Arrays.asList(NotesFixture.picture(context, "page").getPath(), NotesFixture.picture(context, "score").getPath()), 2, "2015-06-02");
        HomeworkItem item = NoteAndHomeworkToolsUtil.queryHomework(Integer.parseInt(parent.cid), 5).get(0);
        String gone = item.getImgUrl().get(0);
        // Deletes the file named by the last path segment of the first picture's URL from the
        // directory that system property names, so fetching that URL fails.
        new File(System.getProperty("qiniu.standin.dir"), gone.substring(gone.lastIndexOf('/') + 1)).delete();
        ActivityController<PublishedActivity> editor = openEditor(item);
        Wait.until("the other picture shown", () -> Bimp.drr.size() == 1 && Bimp.bmp.size() == 1);
        // The missing picture is dropped from both lists, and the path that remains is the second
        // URL.
        assertEquals(item.getImgUrl().get(1), Bimp.drr.get(0));
        editor.destroy();
    }

    /** Opens the editor on a homework as its list entry hands it over. */
    private ActivityController<PublishedActivity> openEditor(HomeworkItem item) {
        // Flag 2 puts the editor in edit mode, titled 编辑作业.
        MyConstants.START_PUBLISHEDACTIVITY_FLAG = 2;
        // The extras carry the homework's id, picture URLs, '#'-joined content, date and course
        // id.
        Intent edit = new Intent(context, PublishedActivity.class).putExtra("hwId", item.getHwid())
                .putStringArrayListExtra("imageUrl", new ArrayList<String>(item.getImgUrl()))
                .putExtra("edit", item.getContent()).putExtra("date", item.getSelectTime())
                .putExtra("class_id", item.getCourseId());
        return Robolectric.buildActivity(PublishedActivity.class, edit).setup();
    }

    /** With no course the editor asks for one first and opens the course screen. */
    @Test
    public void homeworkNeedsACourseFirst() {
        MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
        PublishedActivity homework = Robolectric.buildActivity(PublishedActivity.class).setup().get();
        // With no course stored, the course label asks for one first.
        assertEquals("请先添加课程", text(homework, R.id.homework_add_class_textview));
        writeLine(homework, 0, "背单词");
        homework.findViewById(R.id.right_tx).performClick();
        assertEquals("请先添加课程", ShadowToast.getTextOfLatestToast());
        // The save is refused with a toast and the editor stays open.
        assertTrue(!homework.isFinishing());
        homework.findViewById(R.id.homework_add_class_layout).performClick();
        // Without a course, the course row leads to AddCourseActivity instead of the course
        // picker.
        assertEquals(AddCourseActivity.class.getName(), shadowOf(homework).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on a numbered line opens the line editor; 完成 brings its text back to that line. */
    private static void writeLine(PublishedActivity homework, int line, String text) {
        ((ListView) homework.findViewById(R.id.homework_edit_list)).performItemClick(null, line, line);
        // Tapping a line starts the line editor; its intent is replayed into a real
        // AddHomeworkItemEditActivity.
        Intent open = shadowOf(homework).getNextStartedActivity();
        AddHomeworkItemEditActivity editor = Robolectric.buildActivity(AddHomeworkItemEditActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.editText1)).setText(text);
        editor.findViewById(R.id.right_tx).performClick();
        // The line editor's result code and intent are handed back, so the text lands on the line
        // that was tapped.
        shadowOf(homework).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Reads a TextView's current text as a String for the assertions.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
