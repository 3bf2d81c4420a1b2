/*
 * Shows a fixed, bulleted list of setup and usage steps, with a button that closes the screen.
 * onCreate runs its steps in a set order because each one reads the fields the previous one set:
 * it looks up the views, builds the step strings, wraps them in an adapter for the list, and
 * finally attaches the listeners.
 */
package in.a23point4.a23point4app.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import in.a23point4.a23point4app.R;

/**
 * Activity to display help section for the application
 */
public class HelpActivity extends Activity {
    private Button btnGotHelp;
    private ListView helplist;
    private String [] helpArray;
    //unicode for blush emoji
    private int smileunicode = 0x1F60A;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle("Help");

        // isTablet is a boolean resource, so resource qualifiers decide which devices follow the
        // sensor's rotation; all other devices keep their default orientation.
        if(this.getResources().getBoolean(R.bool.isTablet))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        initializeComponents();
        fillHelpArray();
        fillListView();
        setOnClickListeners();
    }

    /**
     * Method to set onclick listeners to components of activity
     */
    private void setOnClickListeners() {
        helplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        btnGotHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes first and then overrides the transition, so it closes with
                // the left-in/right-out slide instead of the platform default.
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });
    }

    /**
     * Method to fill list view with help content
     */
    private void fillListView() {
        // simple_list_item_1 with text1 shows each array element as one text row, in array order.
        ArrayAdapter<String> helpadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, helpArray);
        helplist.setAdapter(helpadapter);
    }

    /**
     * Method to fill string array with help content
     */
    private void fillHelpArray() {
        String point1 = "\u2022 Start registration by clicking 'Register here' link on the login page.";
        String point2 = "\u2022 Fill in the registration form.";
        String point3 = "\u2022 Accept the terms and conditions and click 'Register'.";
        String point4 = "\u2022 After successful registration, you will be taken to the login page again.";
        String point5 = "\u2022 Login with your email address and password.";
        String point6 = "\u2022 If you are logging in for the first time, you will be taken to dashboard customization page.";
        String point7 = "\u2022 Choose the subjects you teach and click 'Done'.";
        String point8 = "\u2022 Now you will be taken to your dashboard.";
        String point9 = "\u2022 Long pressing on a chapter icon will show you more operations you can do on the chapter.";
        // The last step gets the emoji built at runtime from smileunicode rather than written as a
        // literal.
        String point10 = "\u2022 Enjoy the all new teaching experience " + getEmojiByUnicode(smileunicode);

        // The order of this array is the order the list displays.
        helpArray = new String [] {
                point1,point2,point3,point4,point5,point6,point7,point8,point9,point10
        };
    }

    /**
     * Method to display emoji in list view
     * @param smileunicode unicode of emoji to display
     * @return the encoded string containing emoji
     */
    private String getEmojiByUnicode(int smileunicode) {
        // Character.toChars turns a code point into UTF-16 chars. Values above 0xFFFF, like the
        // one passed here, become a surrogate pair of two chars, which a single char cast could
        // not hold.
        return new String(Character.toChars(smileunicode));
    }

    /**
     * Method to initialize components in the view
     */
    private void initializeComponents() {
        // This must run before fillListView and setOnClickListeners, because both use these
        // fields.
        helplist = findViewById(R.id.helplist);
        btnGotHelp = findViewById(R.id.btnGotHelp);
    }


}
