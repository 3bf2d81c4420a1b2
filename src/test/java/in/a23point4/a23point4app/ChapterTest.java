/*
 * End-to-end Robolectric tests of the chapter grid against StubServer: each opens a subject and
 * grade from TeacherActivity, taps or long-presses cells, and checks divider colours, database
 * statuses and files on storage. Downloads run on DownloadChapterRunnable's executor and report
 * back by broadcast, so checks poll with waitFor instead of asserting at once. Cells are built
 * fresh from the grid's adapter each time, so each check reads the current data. The last two
 * tests drive ChaptersGridAdapter and ExpandableListAdapter directly, without the server.
 */
package in.a23point4.a23point4app;

import static in.a23point4.a23point4app.DashboardTest.chooseSubjects;
import static in.a23point4.a23point4app.SignInTest.chooseSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import in.a23point4.a23point4app.Activities.ChapterView;
import in.a23point4.a23point4app.Activities.MainActivity;
import in.a23point4.a23point4app.Activities.PdfRenderActivity;
import in.a23point4.a23point4app.Activities.TeacherActivity;
import in.a23point4.a23point4app.Adapters.ChaptersGridAdapter;
import in.a23point4.a23point4app.Adapters.ExpandableListAdapter;
import in.a23point4.a23point4app.Database.DatabaseSurfer;
import in.a23point4.a23point4app.Models.Chapter;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.Models.SubjectGradeNode;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.DirectoryOperationsHandler;
import in.a23point4.a23point4app.Utils.DownloadChapterRunnable;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class ChapterTest extends AppTest {

    /**
     * The user email that chapter lookups are keyed by in the signed-in tests.
     */
    static final String ASHA = "asha@school.example";

    /** Taps a grade of a subject on the teacher screen and returns the chapter grid it opens. */
    static ChapterView openGrade(TeacherActivity teacher, String subject, String grade) {
        ExpandableListView list = teacher.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = (ExpandableListAdapter) list.getExpandableListAdapter();
        // If no group matches the subject, nothing is clicked and next() fails on its timeout.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            SubjectGradeNode node = adapter.getTreeNodes().get(group);
            if (node.subjectNode.equals(subject)) {
                // The grade grid is built from the adapter, so the group does not need to be
                // expanded on screen.
                GridView grades = (GridView) adapter.getChildView(group, 0, true, null, list);
                grades.performItemClick(null, node.gradeNodes.indexOf(grade), 0);
            }
        }
        return next(teacher, ChapterView.class);
    }

    static View cell(ChapterView chapters, int position) {
        // A null convertView means a new cell built from the adapter's current list, not a
        // recycled one.
        GridView grid = chapters.findViewById(R.id.chaptersGrid);
        return grid.getAdapter().getView(position, null, grid);
    }

    static int colour(View cell) {
        // Fails with ClassCastException if the divider's background is not a plain ColorDrawable.
        return ((ColorDrawable) cell.findViewById(R.id.chapterDivider).getBackground()).getColor();
    }

    static void tap(ChapterView chapters, int position) {
        ((GridView) chapters.findViewById(R.id.chaptersGrid)).performItemClick(null, position, position);
    }

    static boolean downloaded(String chapterId) {
        Chapter chapter = DatabaseSurfer.getChapterById(chapterId, ASHA);
        // The same all-three-at-1 condition ChapterView uses to open a chapter.
        return chapter.getPdf_download_status() == 1 && chapter.getPic_download_status() == 1 && chapter.getAV_download_status() == 1;
    }

    /** Whether each of the chapter's files is in its folder, whole. */
    static boolean arrived(File folder) {
        for (String name : new String[]{"01_Cells_lp.pdf", "02_Cells_Worksheet.pdf", "03_Cells_Diagram.jpg"}) {
            // A missing file has length 0, so it counts as arrived only if the server's copy is
            // empty too.
            if (new File(folder, name).length() != new File("stubs/server/files", name).length()) {
                return false;
            }
        }
        return true;
    }

    /** Long-presses the chapter and picks the context menu's item. */
    static void longPress(ChapterView chapters, int position, int itemId) {
        // Built by hand with a null view, since ChapterView reads only the position.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        ContextMenuBuilder menu = new ContextMenuBuilder(chapters);
        chapters.onCreateContextMenu(menu, chapters.findViewById(R.id.chaptersGrid), info);
        assertEquals("Refresh", menu.findItem(Config.MENU_REFRESH).getTitle().toString());
        assertEquals("Delete", menu.findItem(Config.MENU_DELETE).getTitle().toString());
        // onContextItemSelected reads getMenuInfo, which a plain RoboMenuItem does not supply, so
        // it is overridden to return the info above.
        chapters.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    @Test
    public void guestOpensTheDemoChapterLessonPlan() {
        MainActivity main = startApp();
        chooseSignIn(main, R.id.guestButton);
        ChapterView chapters = openGrade(next(main, TeacherActivity.class), "Science", "Grade 6");
        // The guest sees the demo chapter and opens it without any download, because demo mode
        // skips the status check.
        assertEquals(1, ((GridView) chapters.findViewById(R.id.chaptersGrid)).getAdapter().getCount());
        assertEquals("Water", ((TextView) cell(chapters, 0).findViewById(R.id.chapterName)).getText().toString());

        tap(chapters, 0);
        PdfRenderActivity pdf = next(chapters, PdfRenderActivity.class);
        assertEquals("Water 1 / 3", pdf.getTitle().toString());
    }

    @Test
    public void teacherDownloadsAChapterOpensItDeletesAndRefreshesIt() throws Exception {
        MainActivity main = startApp();
        ChapterView chapters = openGrade(chooseSubjects(main), "Science", "Grade 7");
        File thumbnail = new File(Environment.getExternalStorageDirectory(), "23Point4/Plan A/Thumbnails/31-4-21-501.jpg");
        // The thumbnail download is the one ChapterView.onCreate queues for a chapter that has
        // none yet.
        waitFor("the thumbnails", () -> DatabaseSurfer.getChapterById("501", ASHA).getThumbnail_download_status() == 1);
        assertTrue(thumbnail.length() > 0);
        assertEquals(View.INVISIBLE, cell(chapters, 0).findViewById(R.id.chapterProgress).getVisibility());
        assertEquals("Cells", ((TextView) cell(chapters, 0).findViewById(R.id.chapterName)).getText().toString());
        assertEquals(Color.RED, colour(cell(chapters, 0)));

        tap(chapters, 0);
        File folder = new File(Environment.getExternalStorageDirectory(), "23Point4/Plan A/Science/Grade 7/01_Cells");
        // Waits for both the stored statuses and the full file sizes, since the two are reported
        // separately.
        waitFor("the download", () -> downloaded("501") && arrived(folder));
        // The colour changes only when the receiver or the refresher reloads the grid.
        waitFor("the green chapter", () -> colour(cell(chapters, 0)) == Color.GREEN);

        // Every type is now 1, so this tap opens the lesson plan instead of downloading.
        tap(chapters, 0);
        assertEquals("Cells 1 / 4", next(chapters, PdfRenderActivity.class).getTitle().toString());

        longPress(chapters, 0, Config.MENU_DELETE);
        assertFalse(folder.exists());
        assertEquals(Config.DOWNLOAD_NOT_STARTED, DatabaseSurfer.getChapterById("501", ASHA).getPdf_download_status());
        assertEquals(Color.RED, colour(cell(chapters, 0)));
        // one file alone also goes to the chapter's folder
        DownloadChapterRunnable.executor.execute(new DownloadChapterRunnable(chapters.getApplicationContext(), DatabaseSurfer.getChapterById("501", ASHA),
                "pdf", "", new PrefManager(main).getLoginData(Config.USER_TEACHER).userToken, "02_Cells_Worksheet.pdf"));
        File worksheet = new File(folder, "02_Cells_Worksheet.pdf");
        waitFor("the worksheet", () -> worksheet.length() == new File("stubs/server/files", worksheet.getName()).length());
        // Only the named file is fetched, so the lesson plan stays absent.
        assertFalse(new File(folder, "01_Cells_lp.pdf").exists());
        // a path that holds a file, not a folder, is not reported deleted
        File notes = new File(folder.getParentFile(), "notes.txt");
        assertTrue(notes.createNewFile());
        // deleteDirectoryIfExists must return false here and leave the file in place.
        assertFalse(DirectoryOperationsHandler.deleteDirectoryIfExists(notes.getPath()));

        // Refresh downloads all three types again into the folder Delete removed.
        longPress(chapters, 0, Config.MENU_REFRESH);
        waitFor("the download again", () -> downloaded("501") && arrived(folder));
    }

    @Test
    public void aChapterWhoseFileTheServerRefusesOrThatItCannotNameStaysRedAsFailed() {
        MainActivity main = startApp();
        ChapterView chapters = openGrade(chooseSubjects(main), "Mathematics", "Grade 8");
        assertEquals("Fractions", ((TextView) cell(chapters, 0).findViewById(R.id.chapterName)).getText().toString());
        tap(chapters, 0);
        waitFor("the refusal", () -> DatabaseSurfer.getChapterById("503", ASHA).getPdf_download_status() == Config.DOWNLOAD_FAILED
                && colour(cell(chapters, 0)) == Color.RED);

        longPress(chapters, 0, Config.MENU_DELETE);
        assertEquals(Config.DOWNLOAD_NOT_STARTED, DatabaseSurfer.getChapterById("503", ASHA).getPdf_download_status());
        // With the server gone, the refresh fails to connect, and the pdf status must still end as
        // DOWNLOAD_FAILED.
        server.stop();
        longPress(chapters, 0, Config.MENU_REFRESH);
        waitFor("the failure", () -> DatabaseSurfer.getChapterById("503", ASHA).getPdf_download_status() == Config.DOWNLOAD_FAILED
                && colour(cell(chapters, 0)) == Color.RED);
    }

    @Test
    public void gridColoursFollowTheStatuses() {
        LoginData login = new LoginData();
        login.userName = "Asha Rao";
        Activity activity = Robolectric.setupActivity(Activity.class);
        new PrefManager(activity).storeLoginData(login, Config.USER_TEACHER);
        List<Chapter> list = new ArrayList<>();
        // Each row holds four statuses for one chapter; expected lists the colour each row must
        // give, and only the third row shows the progress indicator.
        int[][] statuses = {{1, 1, 1, 1}, {1, 2, -1, 1}, {1, 1, -1, -2}, {0, 0, 0, 0}};
        for (int[] s : statuses) {
            list.add(new Chapter("1", "01_Unit", "2", "3", "-1", "4", s[0], s[1], s[2], ASHA, s[3]));
        }
        ArrayList<Chapter> shown = new ArrayList<>(list);
        ChaptersGridAdapter adapter = new ChaptersGridAdapter(activity, R.layout.chapter_grid_item, shown);
        int[] expected = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
        for (int i = 0; i < expected.length; i++) {
            View cell = adapter.getView(i, null, null);
            assertEquals(expected[i], colour(cell));
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, cell.findViewById(R.id.chapterProgress).getVisibility());
        }
        // the list the adapter holds may come back to it
        adapter.updateChaptersList(shown);
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void aSubjectWithoutItsOwnIconShowsNoneOnAReusedRow() {
        // Science has an icon and Arts has none; reusing Science's row for Arts must clear the
        // image.
        ExpandableListAdapter adapter = new ExpandableListAdapter(Robolectric.setupActivity(Activity.class), "/root", "Root");
        List<SubjectGradeNode> nodes = new ArrayList<>();
        for (String subject : new String[]{"Science", "Arts"}) {
            SubjectGradeNode node = new SubjectGradeNode();
            node.subjectNode = subject;
            nodes.add(node);
        }
        adapter.updateTreeNode(nodes);
        View row = adapter.getGroupView(0, false, null, null);
        assertNotNull(((ImageView) row.findViewById(R.id.subjectImage)).getDrawable());
        // Passing the previous row as convertView tests recycling.
        row = adapter.getGroupView(1, false, row, null);
        assertEquals("Arts", ((TextView) row.findViewById(R.id.subject)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.subjectImage)).getDrawable());
    }
}
