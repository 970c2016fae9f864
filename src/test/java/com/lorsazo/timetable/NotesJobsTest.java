/*
 * Robolectric tests that drive the note screens against the course server rule, for a parent and a
 * 钢琴课 course set up before each test. Each test builds one screen, takes the intent it starts with
 * shadowOf(...).getNextStartedActivity(), builds the next screen from that intent, and feeds
 * results back by hand with receiveResult. Static flags in MyConstants and MainActivity are set
 * before a screen is built. Each test's result is checked on the server through
 * NoteAndHomeworkToolsUtil.queryAllNote and on the shown views. The helpers open the note screen's
 * sheet, save and close the editor, and read a TextView.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.testpic.AddNotebookActivity;
import com.example.testpic.Bimp;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.NoteItem;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;
import com.welvibex.demo.image.ImagePagerActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Notes: the note editor, a notebook note's screen and a lesson's note, against the course server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {
    @Rule
    public CourseServerRule server = new CourseServerRule();
    private Activity context;
    private SignedUpParent parent;
    private Class_info piano;

    @Before
    public void signUp() throws Exception {
        // A bare Activity, never shown, that serves only as the Context for the fixture and
        // database calls.
        context = Robolectric.buildActivity(Activity.class).get();
        parent = SignedUpParent.create(context, "13800000016");
        // 钢琴课 is the first course created, and the editor opened from the notebook defaults to it,
        // so the first test expects it before picking another.
        piano = NotesFixture.course(context, parent, "钢琴课");
    }

    /** The notebook's 添加 opens the editor on the first course; another is picked; text and a picture are saved. */
    @Test
    public void noteWithTextAndAPictureIsAdded() throws Exception {
        NotesFixture.course(context, parent, "英语课");
        NotesFixture.album(NotesFixture.picture(context, "board"));
        // The editor reads these statics, so they are set before setup; notebookChanged is cleared
        // so that the later assertTrue proves this save set it.
        MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
        MyConstants.notebookChanged = false;
        ActivityController<AddNotebookActivity> editor = Robolectric.buildActivity(AddNotebookActivity.class).setup();
        AddNotebookActivity note = editor.get();
        assertEquals("添加笔记", text(note, R.id.title));
        assertEquals("钢琴课", text(note, R.id.notebook_add_class_textview));
        note.findViewById(R.id.notebook_add_class_layout).performClick();
        Intent pick = shadowOf(note).getNextStartedActivity();
        HomeworkClassSelectActivity courses = Robolectric.buildActivity(HomeworkClassSelectActivity.class, pick).setup().get();
        ((ListView) courses.findViewById(R.id.register_relationship_listview)).performItemClick(null, 1, 1);
        // Screens built separately are not linked, so the chooser's result code and intent are
        // handed to the editor as its activity result.
        shadowOf(note).receiveResult(pick, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        assertEquals("英语课", text(note, R.id.notebook_add_class_textview));

        ((EditText) note.findViewById(R.id.add_notebook_edit)).setText("今天学了字母歌");
        // Index 0 is the single album picture registered above.
        NotesFixture.pickFromAlbum(editor, 0);
        save(editor);

        assertTrue(MyConstants.notebookChanged);
        // The test's only note is at index 0 of the server's answer.
        NoteItem saved = NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5).get(0);
        assertEquals("英语课", saved.getCourseName());
        assertEquals("今天学了字母歌", saved.getContent());
        assertEquals(1, saved.getImageUrL().size());
    }

    /** The editor opened on a row's course refuses a note with no text and no picture. */
    @Test
    public void emptyNoteIsRefused() {
        MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
        AddNotebookActivity note = Robolectric.buildActivity(AddNotebookActivity.class,
                new Intent().putExtra("course", piano)).setup().get();
        assertEquals("钢琴课", text(note, R.id.notebook_add_class_textview));
        ((EditText) note.findViewById(R.id.add_notebook_edit)).setText("  ");
        // right_tx is the editor's 完成 button, the same one save() taps; text of only spaces counts
        // as no text, and no picture was picked.
        note.findViewById(R.id.right_tx).performClick();
        assertEquals("请添加图片或文字", ShadowToast.getTextOfLatestToast());
        assertFalse(note.isFinishing());
    }

    /** A notebook note is shown, its picture opened, then it is edited and deleted. */
    @Test
    public void noteIsShownEditedAndDeleted() throws Exception {
        // The note is made directly on the server for the course's server id (stored in
        // getOthers), with one picture, so the screen has something to show.
        NoteAndHomeworkToolsUtil.addNote(Integer.parseInt(piano.getOthers()), "第一课",
                Arrays.asList(NotesFixture.picture(context, "score").getPath()), 1);
        NoteItem item = NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5).get(0);
        ActivityController<ShowNoteActivity> screen = Robolectric.buildActivity(ShowNoteActivity.class,
                new Intent(context, ShowNoteActivity.class).putExtra("NoteItem", item)).setup();
        ShowNoteActivity shown = screen.get();
        assertEquals("钢琴课", text(shown, R.id.noteshow_coursename));
        assertEquals("第一课", text(shown, R.id.noteshow_content));

        ((GridView) shown.findViewById(R.id.gridView_note_img)).performItemClick(null, 0, 0);
        Intent pictures = shadowOf(shown).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(item.getImageUrL().get(0), pictures.getStringArrayExtra("image_urls")[0]);

        popup(shown, R.id.item_popupwindows_edit);
        Intent edit = shadowOf(shown).getNextStartedActivity();
        ActivityController<AddNotebookActivity> editor = Robolectric.buildActivity(AddNotebookActivity.class, edit).setup();
        AddNotebookActivity note = editor.get();
        assertEquals("编辑笔记", text(note, R.id.title));
        EditText content = (EditText) note.findViewById(R.id.add_notebook_edit);
        assertEquals("第一课", content.getText().toString());
        // The editor loads the note's picture asynchronously into Bimp.bmp; the save waits for it,
        // and the check after saving expects exactly one picture.
        Wait.until("the note's picture downloaded", () -> Bimp.bmp.size() == 1);
        content.setText("第一课：音阶");
        save(editor);
        NoteItem saved = NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5).get(0);
        // The same note id shows the edit updated the note rather than adding a second.
        assertEquals(item.getNoteId(), saved.getNoteId());
        assertEquals(1, saved.getImageUrL().size());
        // Stopping and restarting the screen makes it show the edited text, as on a return from
        // the editor.
        screen.pause().stop().restart().resume();
        Wait.until("the note shown again", () -> text(shown, R.id.noteshow_content).equals("第一课：音阶"));

        popup(shown, R.id.item_popupwindows_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("the note deleted", () -> shown.isFinishing());
        // Once no note is left, the query gives null, not an empty list.
        assertNull(NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5));
    }

    /** A lesson's note is added from the lesson, shown with its picture, edited and deleted. */
    @Test
    public void lessonNoteIsAddedEditedAndDeleted() throws Exception {
        NotesFixture.album(NotesFixture.picture(context, "hands"));
        // The first lesson in the course's start week for the child; it has no note yet.
        Single_class lesson = new DB_Operation().return_week_total_class(context, piano.getClass_start_week(), parent.childId).get(0);
        ActivityController<ShowClassActivity> screen = Robolectric.buildActivity(ShowClassActivity.class,
                new Intent(context, ShowClassActivity.class).putExtra("sc", lesson)).setup();
        ShowClassActivity shown = screen.get();
        View addNote = shown.findViewById(R.id.show_add_note_layout);
        // The add-note entry is shown only while the lesson has no note; it is hidden after the
        // save and shown again after the delete.
        assertEquals(View.VISIBLE, addNote.getVisibility());

        addNote.performClick();
        ActivityController<AddNotebookActivity> editor = Robolectric.buildActivity(AddNotebookActivity.class,
                shadowOf(shown).getNextStartedActivity()).setup();
        assertEquals("钢琴课", text(editor.get(), R.id.notebook_add_class_textview));
        ((EditText) editor.get().findViewById(R.id.add_notebook_edit)).setText("手型要圆");
        NotesFixture.pickFromAlbum(editor, 0);
        save(editor);
        screen.pause().stop().restart().resume();
        assertEquals(View.GONE, addNote.getVisibility());
        assertEquals("手型要圆", text(shown, R.id.tx_note_main));
        // The lesson's local note keeps the server's note id in getOthers; the later edit must
        // keep this id.
        String noteId = new DB_Operation().get_lesson_note(context, lesson.getId()).getOthers();
        assertEquals("手型要圆", NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5).get(0).getContent());

        ((GridView) shown.findViewById(R.id.gridView_note_img)).performItemClick(null, 0, 0);
        // The lesson screen hands the viewer a local file URL rather than a server one.
        assertTrue(shadowOf(shown).getNextStartedActivity().getStringArrayExtra("image_urls")[0].startsWith("file:///"));

        // This button reveals the row's update and delete buttons, which are then tapped.
        shown.findViewById(R.id.btn_note_imgbtn).performClick();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.note_item_update_btn).getVisibility());
        shown.findViewById(R.id.note_item_update_btn).performClick();
        editor = Robolectric.buildActivity(AddNotebookActivity.class, shadowOf(shown).getNextStartedActivity()).setup();
        EditText content = (EditText) editor.get().findViewById(R.id.add_notebook_edit);
        assertEquals("手型要圆", content.getText().toString());
        Wait.until("the note's picture decoded", () -> Bimp.bmp.size() == 1);
        content.setText("手型要圆，手腕放松");
        save(editor);
        screen.pause().stop().restart().resume();
        assertEquals("手型要圆，手腕放松", text(shown, R.id.tx_note_main));
        NoteItem saved = NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5).get(0);
        // getNoteId is turned into a string to compare with the locally stored id.
        assertEquals(noteId, saved.getNoteId() + "");
        assertEquals("手型要圆，手腕放松", saved.getContent());

        shown.findViewById(R.id.btn_note_imgbtn).performClick();
        shown.findViewById(R.id.note_item_del_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until("the lesson's note deleted", () -> addNote.getVisibility() == View.VISIBLE);
        assertNull(NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5));
    }

    /** The note list: a note deleted there goes from the server and the list, and the next stored note moves up in its place. */
    @Test
    public void deletedNoteIsReplacedByTheNextOne() throws Exception {
        Single_class lesson = new DB_Operation().return_week_total_class(context, piano.getClass_start_week(), parent.childId).get(0);
        // Six notes for the lesson, each with a later time than the one before, are added on the
        // server and stored locally with the server id in others.
        for (int i = 1; i <= 6; i++) {
            Note_info note = new Note_info(0, lesson.getId(), 0, "笔记" + i, "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "2015-06-0" + i + " 10:00:00", "", "", "", 0, parent.childId);
            note.setOthers(NoteAndHomeworkToolsUtil.addNote(Integer.parseInt(piano.getOthers()), "笔记" + i, new ArrayList<String>(), 0));
            new DB_Operation().insertorupdatenote(context, note);
        }
        // The list screen takes its child from these MainActivity statics, so they are set before
        // it is built.
        MainActivity.login_flag = false;
        MainActivity.childid = parent.childId;
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        ListView list = (ListView) notes.findViewById(R.id.listView_notelist);
        // Six notes are stored and the first page shows five, newest first: 笔记6 to 笔记2. Deleting
        // the first row (笔记6) leaves 笔记5 at index 0, and the list refills to five with 笔记1 at
        // index 4.
        Wait.until("the first page", () -> list.getAdapter().getCount() == 5);
        // getView builds a standalone row whose buttons can be clicked directly.
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.btn_note_imgbtn).performClick();
        first.findViewById(R.id.note_item_del_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("笔记1 moved up into the list", () -> list.getAdapter().getCount() == 5
                && "笔记1".equals(((Note_info) list.getAdapter().getItem(4)).getNotetext()));
        assertEquals("笔记5", ((Note_info) list.getAdapter().getItem(0)).getNotetext());
        // The server, too, is left with five notes.
        assertEquals(5, NoteAndHomeworkToolsUtil.queryAllNote(Integer.parseInt(parent.cid), 5).size());
    }

    /** Taps the note screen's top-right button, then this button of the sheet that comes up. */
    private static void popup(ShowNoteActivity shown, int button) {
        shown.findViewById(R.id.right_tx).performClick();
        // The sheet is a PopupWindow, which the application's shadow records as the latest one
        // shown.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(button).performClick();
    }

    /** Taps 完成 in the note editor and waits until it has saved and closed. */
    private static void save(ActivityController<AddNotebookActivity> editor) {
        editor.get().findViewById(R.id.right_tx).performClick();
        // Saving happens asynchronously, and the editor finishes only when it is done.
        Wait.until("the note saved", () -> editor.get().isFinishing());
        // The editor's lifecycle is ended so that a later editor in the same test starts on its
        // own.
        editor.destroy();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
