/*
 * Role picker that leads a teacher through login, registration or guest access to the teacher
 * screen. A grid of three role tiles sets userMode. The teacher tile opens a button dialog unless
 * PrefManager already holds a login for that mode. The dialog's buttons end in dismissListener,
 * which launches the login or register dialog fragment or sets up a guest session. The
 * doPositiveClick overloads take entered credentials, store a LoginData in PrefManager and call
 * transitionActivity. Every later step reads userMode, so the grid click must happen before any of
 * them.
 */
package in.a23point4.a23point4app.Activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import in.a23point4.a23point4app.Adapters.LauncherGridAdapter;
import in.a23point4.a23point4app.Adapters.LoginDialogFragment;
import in.a23point4.a23point4app.Database.AddTeacherDBImpl;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.DirectoryOperationsHandler;
import in.a23point4.a23point4app.Utils.GuestInitializer;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;

/**
 * To manage the different modes of the application -- Teacher, Student and Admin
 */
public class MainActivity extends FragmentActivity {
    /**
     * Static, so it is evaluated once when the class loads; each teacher gets a folder named by
     * their email beneath it.
     */
    private static String rootpath = Environment.getExternalStorageDirectory().getPath() + "/23Point4";
    /**
     * Read once in onCreate and used only to prefill the email field in launchDialogFragment.
     */
    private LoginData prefLoginData;


    // Session Manager Class
    PrefManager pref;

    Dialog settingsDialog;
    boolean demoMode = false;
    /**
     * -1 means no tile has been chosen yet; transitionActivity and guestButtonMode do nothing in
     * that case.
     */
    int userMode = -1;

    /**
     * Parallel to imageId: entry i of each array is the label and icon of grid cell i. onItemClick
     * maps positions 0, 1 and 2 to admin, teacher and student mode.
     */
    String[] imageName = { "Parent", "Teacher", "Student"};
    //@drawable resources corresponding to each entry
    int[] imageId = {
            R.drawable.admin,
            R.drawable.teacher,
            R.drawable.students
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(this.getResources().getBoolean(R.bool.isTablet))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        ActionBar actionBar = getActionBar();
        if(actionBar != null)
            actionBar.setTitle("Main Menu");

        // session manager
        pref = new PrefManager(getApplicationContext());


        // Getting details stored in shared prefs
        prefLoginData = pref.getLoginData(Config.USER_TEACHER);


        GridView launcherGridView = findViewById(R.id.launcher_grid_view);
        LauncherGridAdapter adapter = new LauncherGridAdapter(MainActivity.this, imageName, imageId);
        launcherGridView.setAdapter(adapter);
        launcherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The admin and student tiles only record the mode and show a notice; only the
                // teacher tile goes on to showDialog.
                if (position == 0) { //Admin
                    userMode = Config.USER_ADMIN;
                    Toast.makeText(MainActivity.this,"Coming soon. Please stay tuned..",Toast.LENGTH_SHORT).show();
                } else if (position == 1) { //Teacher
                    userMode = Config.USER_TEACHER;
                    showDialog();
                } else if (position == 2) { //Student
                    userMode = Config.USER_STUDENT;
                    Toast.makeText(MainActivity.this,"Coming soon. Please stay tuned..",Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    private void transitionActivity() {
        // Student mode and -1 match neither branch, so no screen opens.
        if(userMode == Config.USER_ADMIN) { // Admin Activity
            Intent adminActivity = new Intent(this, AdminTokenDistributeActivity.class);
            startActivity(adminActivity);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if(userMode == Config.USER_TEACHER) { // Teacher Activity
            Intent teacherActivity = new Intent(this, TeacherActivity.class);
            startActivity(teacherActivity);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Receives the clicked button of the dialog built in showDialog. It reads settingsDialog at
     * the end, so showDialog must have created it first. Every branch, cancel included, ends by
     * dismissing the dialog if it is still showing.
     */
    public void dismissListener(View v) {

        switch(v.getId()) {
            case R.id.loginButton:
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Login Button chosen");
                launchDialogFragment(Config.MODE_LOGIN);
                break;
            case R.id.registerButton:
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Register Button chosen");
                launchDialogFragment(Config.MODE_REGISTER);
                break;
            case R.id.guestButton:
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Guest Button chosen");
                demoMode  = true;
                guestButtonMode();
                break;
            case R.id.cancelButton:
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Cancel Button chosen");
                break;
            default:
                break;
        }
        if(settingsDialog.isShowing())
            settingsDialog.dismiss();
    }
    /**
     * Acts only in teacher mode: it creates the guest user's folder, stores a guest LoginData with
     * the fixed guest id, seeds demo entries through GuestInitializer and opens the teacher
     * screen.
     */
    private void guestButtonMode() {
        LoginData loginData = new LoginData();
        if(userMode == Config.USER_TEACHER) { // Teacher Mode
            String userpath = rootpath + "/teacher@studytool.example";
            DirectoryOperationsHandler.createDirectoryIfNotExists(userpath);
            loginData.userName = "Guest";
            loginData.userEmail = "teacher@studytool.example";
            loginData.userId = Config.GUEST_TEACHER_ID;
            pref.storeLoginData(loginData, userMode);
            GuestInitializer guestInitializer = new GuestInitializer();
            guestInitializer.createDemoEntries();

            demoMode = true;
            transitionActivity();
        }
    }


    // Function to launch DialogFragment
    private void launchDialogFragment(int loginMode) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //Remove fragment else it will crash as it is already added to backstack
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the back key pop the dialog fragment and
        // return to this activity.
        ft.addToBackStack(null);


        String email = "";


        // The email of the last stored teacher login, if any, prefills the dialog; otherwise the
        // field starts as an empty string.
        if (prefLoginData != null) {
            email = prefLoginData.userEmail;
        }


        // Create and show the dialog.
        LoginDialogFragment.newInstance(userMode, loginMode, email).show(ft, "dialog");



    }

    private void showDialog() {
        // If a login is already stored for this mode, the dialog is skipped and the mode's screen
        // opens directly.
        if(pref.isLoggedIn(userMode)) {
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "User for the requested mode is already logged in...");
            transitionActivity();
        }
        else {
            settingsDialog = new Dialog(this);
            settingsDialog.setCanceledOnTouchOutside(false);
            settingsDialog.setCancelable(false);
            // requestFeature must be called before content is set, so the title is removed first.
            // The dialog cannot be cancelled by the back key or an outside tap, so one of its
            // buttons has to close it.
            settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (userMode == Config.USER_ADMIN) {
                settingsDialog.setContentView(getLayoutInflater().inflate(R.layout.login_button_admin, null));
            } else
                settingsDialog.setContentView(getLayoutInflater().inflate(R.layout.login_button, null));
            settingsDialog.show();

        }
    }



    /**
     * Teacher-mode callback from the dialog. id is saved as userTeacherId, while userId comes from
     * the local database. A user name equal to "Guest" in any letter case takes the guest path,
     * with the fixed guest id and demo entries, and adds no database row.
     */
    public void doPositiveClick(String userName, String userEmail, String password, String token, int id) {
        LoginData loginData = new LoginData();
        if(userMode == Config.USER_TEACHER) { // Teacher Mode

            //Create rootpath and userpath if they don't exist already
            String userpath = rootpath+"/"+userEmail;

            DirectoryOperationsHandler.createDirectoryIfNotExists(userpath);
            if(userName.equalsIgnoreCase("Guest")) {
                loginData.userName = "Guest";
                loginData.userEmail = userEmail;
                loginData.userPassword = password;
                loginData.userToken = token;
                loginData.userId = Config.GUEST_TEACHER_ID;
                pref.storeLoginData(loginData, userMode);
                GuestInitializer guestInitializer = new GuestInitializer();
                guestInitializer.createDemoEntries();

                demoMode = true;
                transitionActivity();

            } else {
                // create teacher in DB if not already present
                long teacherId = addTeacherToDBIfRequired("",userEmail,"");
                loginData.userName = userName;
                loginData.userEmail = userEmail;
                loginData.userPassword = password;
                loginData.userToken = token;
                loginData.userId = teacherId;
                loginData.userTeacherId = id;
                pref.storeLoginData(loginData, userMode);
                transitionActivity();
            }
        }

    }

    /**
     * Admin-mode callback: it stores fixed values regardless of its arguments, which appear only
     * in the log.
     */
    public void doPositiveClick(String userName, String userEmail, String password) {
        LoginData loginData = new LoginData();
        if(userMode == Config.USER_ADMIN) { // Admin Mode
            loginData.userName = "admin";
            loginData.userEmail = "admin";
            loginData.userPassword = "admin";
            loginData.userToken = "admin";
            pref.storeLoginData(loginData, userMode);

            transitionActivity();
        }

        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "FragmentAlertDialog - Positive Click userName: " + userName);
    }

    public void doNegativeClick() {
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "FragmentAlertDialog - Negative Click");


    }

    /**
     * Static, so it can be called without an activity instance. Any exception is logged and the
     * result stays 0.
     */
    public static long addTeacherToDBIfRequired(String teacher_name, String teacher_email, String teacher_schoolcode){
        long teacherid = 0;
        try{
            AddTeacherDBImpl addtdb = new AddTeacherDBImpl(teacher_name, teacher_email, teacher_schoolcode);
            teacherid = addtdb.addtodbifneeded();
        } catch (Exception e) {
            ML.log(Log.ERROR, "MainActivity", e.getMessage() + " Exception when adding teacher to DB");
        }
        return teacherid;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.launcher, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The item ids are tested one after another, and super is called in every case.
        if(id == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.left_in,R.anim.right_out);
        }
        if (id == R.id.action_about) {
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutIntent);
            overridePendingTransition(R.anim.right_in,R.anim.left_out);

        }
        if (id == R.id.action_help) {
            Intent helpIntent = new Intent(this, HelpActivity.class);
            startActivity(helpIntent);
            overridePendingTransition(R.anim.right_in,R.anim.left_out);
        }
        return super.onOptionsItemSelected(item);
    }

}
