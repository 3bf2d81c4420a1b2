/*
 * Splash screen that prepares storage and the database before handing over to MainActivity. On
 * Android M and later it first asks for any missing runtime permissions and moves the rest of
 * startup into the permission callback; otherwise it continues at once. Startup removes an older
 * database, decides whether this is a first run by whether the current database file exists, wipes
 * the app's external folder on a first run, and opens the database into public static fields. A
 * background thread then animates progress, copies demo assets and launches MainActivity.
 */
package in.a23point4.a23point4app.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.a23point4.a23point4app.Database.DatabaseHelper;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.DataCopier;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.File;

public class LauncherActivity extends Activity {
    /**
     * These are public static, so other classes can reach the helper and the open database after
     * this activity finishes. They stay null if initializeDB throws.
     */
    public static DatabaseHelper dbHelper;
    public static SQLiteDatabase app23Point4DB = null;

    AnimationDrawable frameAnimation;
    ImageView imageView;

    // Session Manager Class
    PrefManager pref;

    private ProgressBar progressBar;
    private int progressStatus = 0;
    /**
     * Created on the main thread when the activity is constructed, so runnables that
     * proceedWithApp's worker thread posts to it run on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Each flag is set in onRequestPermissionsResult from the grant result at its permission's
     * index in the request array.
     */
    boolean internetAccepted = false;
    boolean writeStorageAccepted = false;
    boolean readStorageAccepted = false;
    boolean readPhoneStateAccepted = false;
    boolean writeSettingsAccepted = false;
    boolean modifyAudioSettingsAccepted = false;
    boolean downloadWithoutNotificationAccepted = false;
    boolean accessNetworkStateAccepted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        if(this.getResources().getBoolean(R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setTitle("Launcher");


        // ProgressBar
        progressBar = findViewById(R.id.progressBar);

        // session manager
        pref = new PrefManager(getApplicationContext());

        // Storage is used only once the permissions are answered
        if (!requestPermissionsForApp()) {
            // When nothing had to be requested, startup continues here; otherwise
            // onRequestPermissionsResult makes these same two calls. isAppRunningForFirstTime must
            // come first, because opening the database creates its file and would hide a first
            // run.
            isAppRunningForFirstTime();
            initializeDB();
        }

    }

    /**
     * Method to check for permissions to perform various operations on device
     *
     * @return true if the permissions were requested, so that the app goes on with their answer
     */
    private boolean requestPermissionsForApp() {
        // Below Android M the method returns false, so startup goes on directly in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String [] perms = {
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION",
                    Manifest.permission.ACCESS_NETWORK_STATE
            };
            // Must match the case label in onRequestPermissionsResult, which ignores any other
            // code.
            int permsRequestCode = 200;
            boolean permissionGranted = true;
            // A single missing permission is enough to request the whole array, which keeps the
            // result indexes aligned with the eight flags.
            for(String permission : perms){
                // WRITE_SETTINGS is never granted at runtime, only in the system settings
                if(!permission.equals(Manifest.permission.WRITE_SETTINGS)
                        && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                    permissionGranted = false;
                }
            }
            if (!permissionGranted) {
                requestPermissions(perms, permsRequestCode);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){

        switch(permsRequestCode){

            case 200:

                // An interrupted request is answered with empty arrays
                if (grantResults.length >= 8) {
                    internetAccepted = grantResults[0]==PackageManager.PERMISSION_GRANTED;
                    writeStorageAccepted = grantResults[1]==PackageManager.PERMISSION_GRANTED;
                    readStorageAccepted = grantResults[2]==PackageManager.PERMISSION_GRANTED;
                    readPhoneStateAccepted = grantResults[3]==PackageManager.PERMISSION_GRANTED;
                    writeSettingsAccepted = grantResults[4]==PackageManager.PERMISSION_GRANTED;
                    modifyAudioSettingsAccepted = grantResults[5]==PackageManager.PERMISSION_GRANTED;
                    downloadWithoutNotificationAccepted = grantResults[6]==PackageManager.PERMISSION_GRANTED;
                    accessNetworkStateAccepted = grantResults[7]==PackageManager.PERMISSION_GRANTED;
                }

                isAppRunningForFirstTime();
                initializeDB();
                break;
        }

    }

    /**
     * Method to check if app is running for the first time
     */
    private void isAppRunningForFirstTime() {
        Boolean isFirstRun = false;
        // Runs on every launch; the old database name is removed before the current one is
        // checked.
        getApplicationContext().deleteDatabase(DatabaseHelper.OLD_DB_NAME);
        // Checked before initializeDB runs, since opening the database creates this file.
        boolean dbExists = getDatabasePath(DatabaseHelper.DATABASE_NAME).exists();
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "VC: dbPath: " + getDatabasePath(DatabaseHelper.DATABASE_NAME).toString());
        if (!dbExists) {
            isFirstRun = true;
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Application is on its first run.");
        } else
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Database already exists. Won't delete previous data.");

        // Check if First Time Launch
        if (isFirstRun) {
            // On a first run the external folder must be removed before the splash continues. If
            // deletion reports failure, a dialog appears whose button finishes the activity, and
            // proceedWithApp is not started.
            if (deletePreviousData())
                proceedWithApp();
            else {
                new AlertDialog.Builder(this)
                        .setTitle("Error while loading the app!")
                        .setMessage("Previous data present. App might not work as expected. Exiting application.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        } else {
            proceedWithApp();
        }
    }

    /**
     * Method to delete previously stored app data from external storage
     *
     * @return true if operation was successful, otherwise false
     */
    private boolean deletePreviousData() {
        // The folder lies directly under the external storage root; if it does not exist,
        // deleteDirectory counts that as success.
        String fullPath = Environment.getExternalStorageDirectory().getPath() + "/23Point4";
        File toBeDeleted = new File(fullPath);
        return deleteDirectory(toBeDeleted);
    }

    /**
     * Deletes a folder recursively and returns true when the path does not exist, false when
     * listing fails or an exception occurs. Otherwise it returns the result of deleting the folder
     * itself. Deleting a non-empty folder fails, so a failure deeper down shows up there even
     * though the recursive results are not checked.
     */
    private boolean deleteDirectory(File toBeDeleted) {
        boolean deleted = true;
        try {

            if (toBeDeleted.exists()) {
                deleted = false; // true only once the folder itself is deleted below

                File[] files = toBeDeleted.listFiles();
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            deleteDirectory(files[i]);
                        } else {
                            files[i].delete();
                            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "File deleted : " + files[i]);
                        }
                    }
                    deleted = toBeDeleted.delete();
                }
            }

            return deleted;

        } catch (Exception e) {
            ML.log(Log.ERROR, this.getClass().getSimpleName(), "Delete directory exception : " + e.getMessage());
            return false;
        }

    }


    private void initializeDB() {
        try {
            dbHelper = new DatabaseHelper(this);
            ML.log(Log.DEBUG, this.getClass().getSimpleName(),"dbhelper initiated");
            // Opens the database through the helper. Any exception is logged, the static fields
            // keep their previous values, and startup still goes on to MainActivity.
            app23Point4DB = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            ML.log(Log.ERROR, this.getClass().getSimpleName(), e.getMessage() + " Exeption when creating database");
            e.printStackTrace();
        }
    }


    private void proceedWithApp() {
        // Runs off the UI thread so the sleeps and file copying do not freeze the splash screen.
        new Thread(new Runnable() {
            public void run() {
                // The loop makes two passes: progress goes from 0 to 10 and then from 10 to 20,
                // each posted to the bar and followed by a two-second sleep, so the splash lasts
                // about four seconds before copying starts.
                while (progressStatus < 20) {
                    progressStatus += 10;
                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressStatus);

                        }
                    });
                    try {
                        // sleep to slow down the app splash screen
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (progressStatus >= 20) {
                    // Copy the Demo folder from assets if it doesn't exist yet
                    AssetManager assetManager;
                    assetManager = getApplicationContext().getAssets();
                    String fullpath = Environment.getExternalStorageDirectory().getPath() + "/23Point4/Demo";
                    try {
                        File dir = new File(fullpath);
                        // Demo assets are copied only when the Demo folder is missing, so later
                        // launches keep whatever is already there. Any exception while copying
                        // shows a toast, and the launch still continues.
                        if (!dir.exists()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Visibility is changed through the handler because views may
                                    // only be touched on the UI thread.
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            });

                            new DataCopier(assetManager).copyFileOrDir("Demo");
                        } else {
                            Log.d("File Manager", "Directory already exists.");
                        }

                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LauncherActivity.this, "Failed to load samples into device!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    try {
                        Intent intentLogin = new Intent(LauncherActivity.this, MainActivity.class);
                        // Finishing the splash before starting MainActivity keeps it off the back
                        // stack, so pressing back from MainActivity does not return here.
                        finish();
                        startActivity(intentLogin);
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LauncherActivity.this, "Failed to launch application!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        finish();
                    }

                }
            }
        }).start();
    }




}
