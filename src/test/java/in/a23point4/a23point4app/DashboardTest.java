/*
 * Drives the teacher dashboard dialog through Robolectric. A teacher logs in, the plan tree loads,
 * rows are ticked and Done is pressed. The tests then check the saved choice on screen, on
 * external storage, in the local database and on the stub server. The static helpers build on
 * SignInTest's login, dialog and press helpers, and chooseSubjects gives three tests a common
 * starting point after startApp. The tree, the plan list and the profile update all arrive
 * asynchronously, so each check on them goes through waitFor before asserting.
 */
package in.a23point4.a23point4app;

import static in.a23point4.a23point4app.SignInTest.dialog;
import static in.a23point4.a23point4app.SignInTest.logIn;
import static in.a23point4.a23point4app.SignInTest.press;
import static in.a23point4.a23point4app.SignInTest.subjectsAndGrades;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import in.a23point4.a23point4app.Activities.LauncherActivity;
import in.a23point4.a23point4app.Activities.MainActivity;
import in.a23point4.a23point4app.Activities.TeacherActivity;
import in.a23point4.a23point4app.Database.ChaptersTableContract;
import in.a23point4.a23point4app.Database.DashboardsTableContract;
import in.a23point4.a23point4app.Database.DatabaseInserts;
import in.a23point4.a23point4app.Database.DatabaseSurfer;
import in.a23point4.a23point4app.Database.GradesTableContract;
import in.a23point4.a23point4app.Database.StudyPlansTableContract;
import in.a23point4.a23point4app.Database.SubjectsTableContract;
import in.a23point4.a23point4app.Database.SubtopicsTableContract;
import in.a23point4.a23point4app.Database.TeachersTableContract;
import in.a23point4.a23point4app.Models.StudyPlan;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {

    /** The check box of the tree row labelled so, or null when the tree has no such row. */
    static CheckBox row(View view, String label) {
        // Searches depth first in child order, so the first matching label found wins. A view that
        // is not a group has no rows and gives null.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // CheckBox extends TextView, so it is excluded here, or a check box whose own text
                // equals the label would count as the label. A match returns the first check box
                // among the label's siblings, wherever it sits in that group.
                if (child instanceof TextView && !(child instanceof CheckBox) && label.equals(((TextView) child).getText().toString())) {
                    for (int j = 0; j < group.getChildCount(); j++) {
                        if (group.getChildAt(j) instanceof CheckBox) {
                            return (CheckBox) group.getChildAt(j);
                        }
                    }
                }
                // Still descends into a child whose label matched without any sibling check box,
                // so a deeper row with the same label can be found.
                CheckBox found = row(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dashboard dialog once its plan tree shows a row labelled so. */
    static AlertDialog treeShowing(TeacherActivity teacher, String label) {
        AlertDialog dashboard = dialog(teacher, "teacher");
        // The tree fills asynchronously, so the condition is that the row is present, not only the
        // tree view.
        waitFor("the plan tree", () -> row(dashboard.findViewById(R.id.planDownloadSelect), label) != null);
        return dashboard;
    }

    /** Logs Asha in, ticks Science / Grade 7 and Mathematics / Grade 8 / Algebra, and presses Done. */
    static TeacherActivity chooseSubjects(MainActivity main) {
        TeacherActivity teacher = logIn(main, "asha@school.example", "asha123");
        // Waiting for "Grade 7" ensures the tree has loaded, so the lookups below cannot come back
        // null.
        AlertDialog dashboard = treeShowing(teacher, "Grade 7");
        // Searches the whole dialog window, not just the tree view. "Grade 7" sits under Science
        // and "Algebra" under Mathematics / Grade 8, as the assertions of the first test show.
        row(dashboard.getWindow().getDecorView(), "Grade 7").performClick();
        row(dashboard.getWindow().getDecorView(), "Algebra").performClick();
        // The neutral button is the dashboard's Done button.
        press(dashboard, DialogInterface.BUTTON_NEUTRAL);
        return teacher;
    }

    @Test
    public void doneSavesTheChoiceMakesFoldersTellsTheServerAndShowsTheSubjects() {
        MainActivity main = startApp();
        TeacherActivity teacher = chooseSubjects(main);

        // subjectsAndGrades sorts its lines, so Mathematics comes before Science whatever the
        // adapter order.
        assertEquals(List.of("Mathematics: Grade 8", "Science: Grade 7"), subjectsAndGrades(teacher));
        // Plan folders are made on external storage under 23Point4 and the plan's name.
        File plan = new File(Environment.getExternalStorageDirectory(), "23Point4/Plan A");
        assertTrue(new File(plan, "Science/Grade 7").isDirectory());
        assertTrue(new File(plan, "Mathematics/Grade 8").isDirectory());
        // Only ticked grades get a folder, so the unticked Science grade has none.
        assertFalse(new File(plan, "Science/Grade 8").exists());
        // The profile update reaches the server asynchronously, so the map must be non-empty
        // before it is compared.
        waitFor("the profile update", () -> !server.teachers.get("asha@school.example").subjectGrades.isEmpty());
        // The two ticked grades give two entries on the server, each holding a list of one value.
        assertEquals(Map.of("4", List.of("21"), "5", List.of("22")), server.teachers.get("asha@school.example").subjectGrades);

        // The menu reopens the dashboard with the saved choice ticked
        shadowOf(teacher).clickMenuItem(R.id.action_dashboard);
        // Physics is a row that stays unticked, so waiting for it shows the reloaded tree without
        // relying on a ticked row.
        AlertDialog again = treeShowing(teacher, "Physics");
        View tree = again.findViewById(R.id.planDownloadSelect);
        assertTrue(row(tree, "Grade 7").isChecked());
        assertTrue(row(tree, "Algebra").isChecked());
        assertFalse(row(tree, "Physics").isChecked());
        press(again, DialogInterface.BUTTON_POSITIVE);

        // Back only finishes the teacher screen and keeps the stored login, unlike logout in the
        // offline test.
        shadowOf(teacher).clickMenuItem(R.id.action_back);
        assertTrue(teacher.isFinishing());
        assertTrue(new PrefManager(main).isLoggedIn(Config.USER_TEACHER));
    }

    /**
     * Counts the rows a query returns through the app's shared database helper. The cursor is
     * closed before returning, so repeated calls leave no open cursors.
     */
    static int rows(String sql) {
        Cursor cursor = LauncherActivity.dbHelper.getReadableDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void theStoredPlanIsFoundByItsIdsAndCanBeMarkedDeleted() {
        chooseSubjects(startApp());
        String asha = "asha@school.example";

        // After chooseSubjects the database holds one plan with id 31 and its four chapters, two
        // grades and two subjects. The StudyPlan below confirms that 31 is the stored plan's id.
        assertEquals(1, rows(StudyPlansTableContract.getStudyPlansSQL("31")));
        assertEquals(4, rows(ChaptersTableContract.getStudyPlansSQL("31")));
        assertEquals(2, rows(GradesTableContract.getStudyPlansSQL("31")));
        assertEquals(2, rows(SubjectsTableContract.getSubjectsSQL("31")));
        assertEquals(1, rows(SubtopicsTableContract.getSubtopicsSQL("9")));
        assertEquals(1, rows(TeachersTableContract.getTeacherSQL(asha)));
        assertEquals(0, rows(DashboardsTableContract.getDashboardContent("32")));

        // Gives 1 while the plan row is live and 0 once the same plan is marked deleted.
        assertEquals(1, DatabaseSurfer.checkIfPlanDownloaded("31", asha));
        DatabaseInserts.updateStudyPlanInDBAsDeleted(new StudyPlan("31", "Plan A", asha, 1));
        assertEquals(0, DatabaseSurfer.checkIfPlanDownloaded("31", asha));
    }

    /** The dashboard's plan list once it shows Ravi's two plans. */
    static ListView twoPlans(AlertDialog dashboard) {
        // The adapter is set asynchronously and may at first be missing or short, so the wait
        // checks that it exists and that it holds two plans.
        ListView plans = dashboard.findViewById(R.id.listViewPlans);
        waitFor("the plans", () -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
        return plans;
    }

    @Test
    public void aTeacherWithTwoPlansPicksOneFromTheList() {
        MainActivity main = startApp();
        TeacherActivity teacher = logIn(main, "ravi@school.example", "ravi123");
        AlertDialog dashboard = dialog(teacher, "teacher");
        ListView plans = twoPlans(dashboard);
        // Before any plan is picked, the tree holds no row of the second plan.
        assertEquals(null, row(dashboard.findViewById(R.id.planDownloadSelect), "Grade 6"));

        // Position 1 is the second plan in the list. Its tree loads asynchronously, which is why
        // treeShowing waits for it next.
        plans.performItemClick(null, 1, 1);
        treeShowing(teacher, "Grade 6");
        row(dashboard.getWindow().getDecorView(), "Grade 6").performClick();
        press(dashboard, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of("Social: Grade 6"), subjectsAndGrades(teacher));
        // The chosen plan's name is stored under the teacher's display name.
        assertEquals("Plan B", new PrefManager(main).getPlanName("Ravi Kumar"));
    }

    @Test
    public void whenTheServerFailsTheSpinnerStopsWithAMessage() {
        MainActivity main = startApp();
        TeacherActivity teacher = logIn(main, "ravi@school.example", "ravi123");
        AlertDialog dashboard = dialog(teacher, "teacher");
        ListView plans = twoPlans(dashboard);
        // The server stops only after the list has loaded, so only the single plan request fails.
        server.stop();

        plans.performItemClick(null, 1, 1);
        waitFor("the plan's failure", () -> "Could not load the plan. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress spinner is hidden rather than left showing.
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.planDownloadProgress).getVisibility());

        // Clears the old toast so the next wait cannot pass on the earlier message.
        ShadowToast.reset();
        shadowOf(teacher).clickMenuItem(R.id.action_dashboard);
        // Lets the main looper run what the menu click posted before the dashboard fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = dialog(teacher, "teacher");
        // With the server down, the plan list itself now fails, and shows its own message.
        waitFor("the plan list's failure", () -> "Could not load your plans. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.planDownloadProgress).getVisibility());
    }

    @Test
    public void aDownloadedPlanOpensOfflineAndATeacherWithoutPlansGetsAnEmptyList() {
        MainActivity main = startApp();
        TeacherActivity teacher = chooseSubjects(main);
        // A null active network makes the app see no connection. The original network info is kept
        // so it can be restored later.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(teacher).clickMenuItem(R.id.action_dashboard);
        // Offline, the dashboard rebuilds the tree from the downloaded plan, with the earlier
        // choice ticked and Done still enabled.
        AlertDialog offline = treeShowing(teacher, "Algebra");
        assertTrue(row(offline.findViewById(R.id.planDownloadSelect), "Algebra").isChecked());
        assertTrue(offline.getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled());
        press(offline, DialogInterface.BUTTON_POSITIVE);

        // Logout finishes the screen and, unlike back, clears the stored teacher login.
        shadowOf(teacher).clickMenuItem(R.id.action_logout);
        assertTrue(teacher.isFinishing());
        assertFalse(new PrefManager(main).isLoggedIn(Config.USER_TEACHER));

        // The network is restored before the next login, which needs the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        TeacherActivity nila = logIn(main, "nila@school.example", "nila123");
        ListView plans = dialog(nila, "teacher").findViewById(R.id.listViewPlans);
        // An empty plan list still gets an adapter, so the wait is only for the adapter and the
        // count is checked afterwards.
        waitFor("the empty plan list", () -> plans.getAdapter() != null);
        assertEquals(0, plans.getAdapter().getCount());
        assertNotNull(nila.findViewById(R.id.planDownloadText));
    }
}
