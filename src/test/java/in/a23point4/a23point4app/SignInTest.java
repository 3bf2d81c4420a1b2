/*
 * Exercises teacher sign-in from the main menu: registration behind the terms dialog, login with a
 * wrong and then a right password, and guest access to the demo plan. Its static helpers are
 * shared with the other tests. chooseSignIn opens the sign-in choice, dialog finds a dialog
 * fragment's AlertDialog by tag, and press clicks a button and then runs the main looper. logIn
 * chains these and returns the TeacherActivity that opens, and subjectsAndGrades reads the teacher
 * screen's list.
 */
package in.a23point4.a23point4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import in.a23point4.a23point4app.Activities.MainActivity;
import in.a23point4.a23point4app.Activities.TeacherActivity;
import in.a23point4.a23point4app.Adapters.ExpandableListAdapter;
import in.a23point4.a23point4app.Models.SubjectGradeNode;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /** Taps the Teacher tile and one button of the sign-in choice. */
    static void chooseSignIn(MainActivity main, int button) {
        ((GridView) main.findViewById(R.id.launcher_grid_view)).performItemClick(null, 1, 1);
        // The latest dialog is the sign-in choice the tile has just opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The showing dialog of the fragment with this tag. */
    static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Fragments are added asynchronously, so the lookup waits first. The fragment must be a
        // DialogFragment holding an AlertDialog, or the casts fail.
        waitFor(tag + " dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling, work posted by the click would not run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    /** Logs the teacher in from the main menu and returns the teacher screen it opens. */
    static TeacherActivity logIn(MainActivity main, String email, String password) {
        chooseSignIn(main, R.id.loginButton);
        // The login and register forms share the tag "dialog".
        AlertDialog login = dialog(main, "dialog");
        fill(login, R.id.loginEmail, email);
        fill(login, R.id.loginPassword, password);
        press(login, DialogInterface.BUTTON_POSITIVE);
        return next(main, TeacherActivity.class);
    }

    @Test
    public void newTeacherRegistersAfterAcceptingTheTermsThenLogsIn() {
        MainActivity main = startApp();
        chooseSignIn(main, R.id.registerButton);
        AlertDialog register = dialog(main, "dialog");
        fill(register, R.id.loginName, "Kavya Menon");
        fill(register, R.id.loginEmail, "kavya@school.example");
        fill(register, R.id.loginPassword, "kavya42");
        // Register stays disabled until the terms are accepted.
        assertFalse(register.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        register.findViewById(R.id.termsButton).performClick();
        // The terms dialog's neutral button accepts and enables Register. Its positive button,
        // used in the next test, declines and disables Register again.
        press(dialog(main, "terms"), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(register.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        press(register, DialogInterface.BUTTON_POSITIVE);
        // Registration is complete when the form closes, and the server then holds the new
        // teacher.
        waitFor("the registration", () -> !register.isShowing());
        assertEquals("Kavya Menon", server.teachers.get("kavya@school.example").name);

        // A login form follows with the new email already filled in, so only the password is
        // typed.
        AlertDialog login = dialog(main, "dialog");
        assertEquals("kavya@school.example", ((EditText) login.findViewById(R.id.loginEmail)).getText().toString());
        fill(login, R.id.loginPassword, "kavya42");
        press(login, DialogInterface.BUTTON_POSITIVE);
        TeacherActivity teacher = next(main, TeacherActivity.class);

        assertEquals("Kavya Menon", new PrefManager(main).getLoginData(Config.USER_TEACHER).userName);
        // No plan is chosen yet, so the dashboard opens; the server holds none for her
        AlertDialog dashboard = dialog(teacher, "teacher");
        assertNotNull(dashboard);
    }

    @Test
    public void registrationRefusesEmptyFieldsTakenEmailsAndDeclinedTerms() {
        MainActivity main = startApp();
        chooseSignIn(main, R.id.registerButton);
        AlertDialog register = dialog(main, "dialog");
        register.findViewById(R.id.termsButton).performClick();
        AlertDialog terms = dialog(main, "terms");
        press(terms, DialogInterface.BUTTON_NEUTRAL);

        fill(register, R.id.loginEmail, "new@school.example");
        fill(register, R.id.loginPassword, "secret");
        // The missing name is refused at once, with no wait, and nothing reaches the server.
        press(register, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        assertFalse(server.teachers.containsKey("new@school.example"));

        fill(register, R.id.loginName, "Someone");
        fill(register, R.id.loginEmail, "asha@school.example");
        press(register, DialogInterface.BUTTON_POSITIVE);
        // The server refuses the taken email, so the toast is waited for, and the form stays open.
        waitFor("the refusal", () -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.isShowing());

        register.findViewById(R.id.termsButton).performClick();
        press(dialog(main, "terms"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(register.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void loginOpensTheTeacherScreenAndAWrongPasswordIsRefused() {
        MainActivity main = startApp();
        chooseSignIn(main, R.id.loginButton);
        AlertDialog login = dialog(main, "dialog");
        fill(login, R.id.loginEmail, "asha@school.example");
        fill(login, R.id.loginPassword, "wrong");
        press(login, DialogInterface.BUTTON_POSITIVE);
        // The server refuses the wrong password. The form stays open and no login is stored.
        waitFor("the refusal", () -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        assertFalse(new PrefManager(main).isLoggedIn(Config.USER_TEACHER));

        fill(login, R.id.loginPassword, "asha123");
        press(login, DialogInterface.BUTTON_POSITIVE);
        TeacherActivity teacher = next(main, TeacherActivity.class);
        assertEquals("asha@school.example", new PrefManager(main).getLoginData(Config.USER_TEACHER).userEmail);
        // The stored login keeps the teacher id the server returned.
        assertEquals(7, new PrefManager(main).getLoginData(Config.USER_TEACHER).userTeacherId);

        // Signed in, the Teacher tile goes straight to the teacher screen
        teacher.finish();
        ((GridView) main.findViewById(R.id.launcher_grid_view)).performItemClick(null, 1, 1);
        // Once signed in, the tile opens TeacherActivity directly with no sign-in dialog.
        next(main, TeacherActivity.class);
    }

    /** The subjects on the teacher screen, each with its grades, as "Subject: grade, grade". */
    static List<String> subjectsAndGrades(TeacherActivity teacher) {
        ExpandableListView list = teacher.findViewById(R.id.expandableListView);
        List<String> shown = new ArrayList<>();
        // A screen whose list has no adapter yet gives an empty result.
        if (list.getExpandableListAdapter() != null) {
            for (SubjectGradeNode node : ((ExpandableListAdapter) list.getExpandableListAdapter()).getTreeNodes()) {
                // Each node becomes its subject, a colon, and its grades joined by commas.
                shown.add(node.subjectNode + ": " + String.join(", ", node.gradeNodes.toArray(new String[0])));
            }
        }
        // Natural-order sorting keeps the assertions independent of adapter order.
        shown.sort(null);
        return shown;
    }

    @Test
    public void guestSeesTheDemoPlanAndBackLogsOut() {
        MainActivity main = startApp();
        chooseSignIn(main, R.id.guestButton);
        TeacherActivity teacher = next(main, TeacherActivity.class);

        // Guests see the two demo subjects, and guest access counts as a teacher login until back
        // is pressed.
        assertEquals(List.of("Science: Grade 6", "Social: Grade 5"), subjectsAndGrades(teacher));
        assertTrue(new PrefManager(main).isLoggedIn(Config.USER_TEACHER));
        // Back on the teacher screen both finishes it and logs the guest out.
        teacher.onBackPressed();
        assertTrue(teacher.isFinishing());
        assertFalse(new PrefManager(main).isLoggedIn(Config.USER_TEACHER));
    }
}
