/*
 * Plays one video file named in the launching intent, using a VideoView with an attached
 * MediaController, and titles the screen from the file name. onCreate must call getIntentData
 * first, because initializeComponents and setDisplayPathFormatted read vname and displaypath;
 * playVideo comes last because it needs the view and controller created there.
 */
package in.a23point4.a23point4app.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.PrefManager;

/*
 * This activity is for showing videos
 */
public class VideoActivity extends Activity {

    private VideoView videoView;
    private MediaController mediaController;
    private Uri uri;
    private String vname;
    /**
     * displaypathformatted is the labelled User/Plan/Subject/Grade/Chapter/File string built from
     * displaypath.
     */
    private String displaypath, displaypathformatted;
    private long activityEntryTime;

    //Objects
    LoginData loginData;

    //Preferences
    PrefManager pref;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Only tablets follow the sensor orientation; other devices keep the orientation set
        // elsewhere.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        pref = new PrefManager(getApplicationContext());
        // The teacher login decides, through the Guest check, how displaypath is split.
        loginData = pref.getLoginData(Config.USER_TEACHER);

        getIntentData();
        initializeComponents();
        setDisplayPathFormatted();
        playVideo();
    }

    /*
    This function calculates what to display for user, plan, subject, grade, chapter, file on displaypath
     */
    private void setDisplayPathFormatted() {
        // Needs at least four "/"-separated parts for Guest and five otherwise, or the array
        // access throws. "u/PlanA/Maths/G5/Ch1" gives User:u, Plan:PlanA, Subject:Maths, Grade:G5,
        // Chapter:Ch1.
        String[] formatArray = displaypath.split("/");
        String user, plan, subject, grade, chapter, formatString;

        if (loginData.userName.equals("Guest")) {
            user = "Guest";
            plan = formatArray[0];
            subject = formatArray[1];
            grade = formatArray[2];
            chapter = formatArray[3];
        } else {
            user = formatArray[0];
            plan = formatArray[1];
            subject = formatArray[2];
            grade = formatArray[3];
            chapter = formatArray[4];
        }

        formatString = "User:%s, Plan:%s, Subject:%s, Grade:%s, Chapter:%s, File:%s";

        displaypathformatted = String.format(formatString, user, plan, subject, grade, chapter, vname);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void getIntentData() {
        // The "vpath" extra is required; Uri.parse throws on a null string.
        uri = Uri.parse(getIntent().getStringExtra("vpath"));
        vname = getIntent().getStringExtra("vname");
        displaypath = getIntent().getStringExtra("displaypath");
    }

    private void playVideo() {
        //Lower-case an upper-case .MP4/.AVI extension
        if (uri.getPath().endsWith(".MP4") || uri.getPath().endsWith(".AVI")) {
            Log.d("File Manager", "old vpath = " + uri.getPath());
            // "/v/clip.MP4" becomes "/v/clip.mp4". The new Uri is built from the path alone, so
            // any scheme is dropped.
            int index = uri.getPath().lastIndexOf(".");
            String ext = uri.getPath().substring(index + 1, uri.getPath().length()).toLowerCase();
            Log.d("File Manager", "ext = " + ext);
            String vpath = uri.getPath().substring(0, index);
            vpath = vpath.concat("." + ext);
            uri = Uri.parse(vpath);
            Log.d("File Manager", "new vpath = " + vpath);
        }
        //Start the video player
        videoView.setMediaController(mediaController);

        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
    }

    private void initializeComponents() {
        videoView = findViewById(R.id.videoView1);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        activityEntryTime = System.currentTimeMillis();

        // With at least two underscores, the title is the text between the first and the last one;
        // "01_Fractions_v2.mp4" gives "Fractions". Otherwise the whole name is used.
        if(vname.contains("_") && vname.indexOf("_") != vname.lastIndexOf("_"))
            setTitle(vname.substring(vname.indexOf("_") + 1, vname.lastIndexOf("_")));
        else
            setTitle(vname);
    }

    public void onBackPressed() {
        backButtonHandler();
    }

    private void backButtonHandler() {
        // Closes with the same reverse slide animation as the menu back item.
        this.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu back item closes the player the same way the back key does.
        if (id == R.id.action_back) {
            this.finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        return super.onOptionsItemSelected(item);
    }
}
