/*
 * Covers app start-up and the main menu. At start the app builds its database and copies demo
 * lesson files to external storage. Storage setup waits for the answer to the runtime permission
 * request. The main menu's tiles and options items lead to toasts, the sign-in choice, About, Help
 * or exit. Each test either calls startApp or builds LauncherActivity itself and follows it to the
 * next screen with next.
 */
package in.a23point4.a23point4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import in.a23point4.a23point4app.Activities.AboutActivity;
import in.a23point4.a23point4app.Activities.HelpActivity;
import in.a23point4.a23point4app.Activities.LauncherActivity;
import in.a23point4.a23point4app.Activities.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppTest {

    @Test
    public void startCreatesTheDatabaseCopiesTheSamplesAndOpensTheMainMenu() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty database is created under the old name first, so the test can show that
        // start-up removes it.
        context.openOrCreateDatabase("twentythreepointfour.db", 0, null).close();

        MainActivity main = startApp();

        // After start the old-named database is gone, and the tables live in twentythreefour.db.
        assertFalse(context.getDatabasePath("twentythreepointfour.db").exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("twentythreefour.db").getPath(), null, 0);
        // The count reaches 8 only if every one of the eight named tables exists.
        Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN "
                + "('Teachers','StudyPlans','Subjects','Grades','Subtopics','Chapters','Dashboards','Downloads')", null);
        tables.moveToFirst();
        assertEquals(8, tables.getInt(0));
        tables.close();
        File demo = new File(Environment.getExternalStorageDirectory(), "23Point4/Demo");
        // A PDF and a picture from two different demo subjects show that the nested sample folders
        // were copied.
        assertTrue(new File(demo, "Science/Grade 6/02_Water/02_Water_lp.pdf").isFile());
        assertTrue(new File(demo, "Social/Grade 5/09_Hunters to Farmers/11_Farm_Picture.jpg").isFile());
        assertEquals("Main Menu", main.getActionBar().getTitle());
    }

    @Test
    public void storageWaitsForThePermissionAnswerWhichMayComeEmptyAndAGrantIsNotAskedAgain() throws Exception {
        // A file left in the 23Point4 folder shows whether start-up clears that folder.
        File old = new File(Environment.getExternalStorageDirectory(), "23Point4/old.txt");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // Until the permission answer arrives, the launcher leaves storage alone.
        assertTrue(old.exists());
        // an interrupted permission dialog answers with empty arrays
        launcher.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // Even an empty answer lets the launcher go on: the old file is removed and the demo is
        // copied before MainActivity opens.
        assertFalse(old.exists());
        next(launcher, MainActivity.class);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "23Point4/Demo/Science").isDirectory());

        // WRITE_SETTINGS is never granted at runtime; the others are all the launcher needs
        for (String permission : request.requestedPermissions) {
            if (!permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                // Grants are recorded on the application, so a freshly built launcher sees them.
                shadowOf(launcher.getApplication()).grantPermissions(permission);
            }
        }
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With the grants in place, a new launcher asks for nothing and goes straight on to
        // MainActivity.
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        next(launcher, MainActivity.class);
    }

    @Test
    public void tilesSayComingSoonForParentAndStudentAndOfferSignInForTeacher() {
        MainActivity main = startApp();
        GridView tiles = main.findViewById(R.id.launcher_grid_view);
        // Three tiles: Parent at 0, Teacher at 1 and Student at 2.
        assertEquals(3, tiles.getAdapter().getCount());
        assertEquals("Parent", tiles.getAdapter().getItem(0));
        assertEquals("Student", tiles.getAdapter().getItem(2));

        tiles.performItemClick(null, 0, 0);
        assertEquals("Coming soon. Please stay tuned..", ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the second assertion proves the Student tile made its own.
        ShadowToast.reset();
        tiles.performItemClick(null, 2, 2);
        assertEquals("Coming soon. Please stay tuned..", ShadowToast.getTextOfLatestToast());

        // The Teacher tile opens a dialog offering login, register and guest, and cancel closes
        // it.
        tiles.performItemClick(null, 1, 1);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        for (int id : new int[]{R.id.loginButton, R.id.registerButton, R.id.guestButton}) {
            assertTrue(choice.findViewById(id).isShown());
        }
        choice.findViewById(R.id.cancelButton).performClick();
        assertFalse(choice.isShowing());
    }

    @Test
    public void aboutShowsTheVersionUntilOkAndExitCloses() {
        MainActivity main = startApp();

        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutActivity about = next(main, AboutActivity.class);
        // The About screen's title carries the app's version.
        assertEquals("About Brightpath App (Version 1.0)", about.getActionBar().getTitle());
        // OK finishes only the About screen, while exit from the options menu finishes
        // MainActivity.
        about.findViewById(R.id.btnAboutOK).performClick();
        assertTrue(about.isFinishing());

        shadowOf(main).clickMenuItem(R.id.action_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpShowsTenPointsUntilGotIt() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_help);
        HelpActivity help = next(main, HelpActivity.class);
        ListView points = help.findViewById(R.id.helplist);
        // The help list holds ten points, and its button finishes the help screen.
        assertEquals(10, points.getAdapter().getCount());
        assertEquals("Got it", ((Button) help.findViewById(R.id.btnGotHelp)).getText().toString());
        help.findViewById(R.id.btnGotHelp).performClick();
        assertTrue(help.isFinishing());
    }
}
