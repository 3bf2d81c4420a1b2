/*
 * Shows a fixed about text on a screen whose action bar title carries the installed version name,
 * and closes with a slide animation when OK is pressed. onCreate inflates the layout and looks up
 * the views, then sets the title and text, and only then attaches the button listener.
 */
package in.a23point4.a23point4app.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.a23point4.a23point4app.R;

public class AboutActivity extends Activity {
    private Button btnAboutOk;

    /**
     * The text is one concatenated string, and each \n\n pair leaves a blank line between
     * paragraphs in the TextView.
     */
    private String aboutText=""+
            "Brightpath Learning is founded by alumni of Indian Institute of Management Ahmedabad " +
            "and the Indian School of Business, having deep passion for promoting meaningful education " +
            "and extensive experience of working with schools. \n\n" +
            "Education is poised at an inflection point and fundamental changes in the system are bound to happen. " +
            "We believe that the teacher is the most critical person in the system who needs to be enabled if we " +
            "are to bring about a successful transition.\n\n" +
            "We build high quality products that help teachers in delivering a world class learning experience " +
            "in the classrooms.";
    private TextView aboutView;
    private ActionBar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Only devices whose isTablet resource is true follow the sensor orientation; on other
        // devices no orientation is requested here.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        btnAboutOk = findViewById(R.id.btnAboutOK);
        aboutView = findViewById(R.id.aboutText);
        actionbar = getActionBar();
        // If the package lookup fails, the title is left unset and only a stack trace is printed;
        // the text and the button are still set up below.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            actionbar.setTitle("About Brightpath App (Version " + pinfo.versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        aboutView.setText(aboutText);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        btnAboutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // This runs after finish() so the closing screen uses the left_in/right_out
                // animations instead of the default transition.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

    }
}
