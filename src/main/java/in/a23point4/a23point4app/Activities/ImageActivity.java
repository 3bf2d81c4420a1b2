/*
 * Shows one image file whose path, name and folder path arrive as intent extras, and titles the
 * screen from the file name. onCreate reads the stored teacher login first, because parsing the
 * folder path into a readable label depends on whether that user is the guest. It then reads the
 * extras, sets the view and title, builds the label and decodes the bitmap. The back key and the
 * back menu item both finish the screen with the same slide animation.
 */
package in.a23point4.a23point4app.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;

/**
 * Activity to display an image
 */
public class ImageActivity extends Activity {
    // Session Manager Class
    PrefManager pref;

    // User Login Details Class
    LoginData loginData;


    private long activityEntryTime;
    private String iname;
    private String ipath;
    private ImageView imageView;
    private String displaypath;
    private String displaypathformatted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        if(this.getResources().getBoolean(R.bool.isTablet))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Creating Session Manager object
        pref = new PrefManager(getApplicationContext());
        // Getting details stored in the session from Session Manager
        loginData = pref.getLoginData(Config.USER_TEACHER);

        getIntentData();
        initializeComponents();
        setDisplayPathFormatted();
        showImage();
    }

    /**
     * Method to format the display path
     */
    private void setDisplayPathFormatted() {
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Display path in ImageActivity = " + displaypath);
        // Segments are taken by position. A guest path such as "P/Math/G5/Ch1" gives plan P,
        // subject Math, grade G5 and chapter Ch1. A signed-in path such as "u1/P/Math/G5/Ch1" has
        // the user first, which shifts every other field by one. A path with fewer segments than
        // its case needs throws an index exception.
        String[] formatArray = displaypath.split("/");
        String user;
        String plan;
        String subject;
        String grade;
        String chapter;

        // guest paths have no user segment
        if (loginData.userEmail.equals("Guest")) {
            user       = "Guest";
            plan       = formatArray[0];
            subject    = formatArray[1];
            grade      = formatArray[2];
            chapter    = formatArray[3];
        }
        else {
            user       = formatArray[0];
            plan       = formatArray[1];
            subject    = formatArray[2];
            grade      = formatArray[3];
            chapter    = formatArray[4];
        }
        String formatString = "User:%s, Plan:%s, Subject:%s, Grade:%s, Chapter:%s, File:%s";
        displaypathformatted = String.format(formatString, user, plan, subject, grade, chapter, iname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getIntentData() {
        ipath = getIntent().getStringExtra("ipath");
        iname = getIntent().getStringExtra("iname");
        displaypath = getIntent().getStringExtra("displaypath");

    }

    private void showImage() {
        // lower-case an upper-case image extension
        if(ipath.endsWith(".JPG") || ipath.endsWith(".JPEG") || ipath.endsWith(".PNG")){
            Log.d("File Manager", "old ipath = " + ipath);
            int index=ipath.lastIndexOf(".");
            String ext=ipath.substring(index + 1,ipath.length()).toLowerCase();
            Log.d("File Manager", "ext = " + ext);
            ipath = ipath.substring(0, index);
            ipath = ipath.concat("." + ext);
            Log.d("File Manager", "new ipath = " + ipath);

        }
        // decodeFile returns null when the file is missing or cannot be decoded.
        // setImageBitmap(null) then leaves the view empty instead of throwing.
        Bitmap imagebitmap = BitmapFactory.decodeFile(ipath);
        imageView.setImageBitmap(imagebitmap);
    }

    private void initializeComponents() {
        imageView = findViewById(R.id.activityImageView);
        activityEntryTime = System.currentTimeMillis();
        Log.d("File Manager", "Loading " + ipath);
        // A title is cut out only when the name has at least two underscores: "12_Photo_3.jpg"
        // gives "Photo", the text between the first and last underscore. With one underscore or
        // none, the whole name is used. This relies on getIntentData having already set iname and
        // ipath.
        if(iname.contains("_") && iname.indexOf("_") != iname.lastIndexOf("_"))
            setTitle(iname.substring(iname.indexOf("_")+1,iname.lastIndexOf("_")));
        else
            setTitle(iname);
    }


    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    private void backButtonHandler() {
        finish();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Uses the same exit as the back key; super still receives the item afterwards.
        if (item.getItemId() == R.id.action_back) {
            finish();
            overridePendingTransition(R.anim.left_in,R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
