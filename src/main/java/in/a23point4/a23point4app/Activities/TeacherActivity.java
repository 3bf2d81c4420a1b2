/*
 * Shows a teacher the subjects and grades of the chosen plan as a fully expanded list, built from
 * dashboard rows in the local database. onCreate reads the teacher login from preferences, then
 * setRootFolderPath creates the storage folder, loads the dashboard for the saved plan and decides
 * whether to show the download prompt or open the dashboard dialog. When that succeeds, the plan
 * name is appended to both path fields and updateGridView rebuilds the list. doPositiveClick saves
 * a newly chosen plan and repeats the same setup. The path fields and the selected subject and
 * grade are shared state that transitionToChapterView forwards to ChapterView.
 */
package in.a23point4.a23point4app.Activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import in.a23point4.a23point4app.Adapters.DashboardDialogFragment;
import in.a23point4.a23point4app.Adapters.ExpandableListAdapter;
import in.a23point4.a23point4app.Database.DashboardsTableContract;
import in.a23point4.a23point4app.Database.DatabaseSurfer;
import in.a23point4.a23point4app.Models.Dashboard;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.Models.SubjectGradeData;
import in.a23point4.a23point4app.Models.SubjectGradeNode;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.DirectoryOperationsHandler;
import in.a23point4.a23point4app.Utils.ListFilesUtil;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TeacherActivity extends FragmentActivity {

    //VCRender: Variables used for rendering content. Used in this case to show Subject/Grade Data
    private LoginData loginData;
    /**
     * Source of the teacher login and the saved plan name, both read again each time the dashboard
     * is reloaded.
     */
    PrefManager pref;

    //Button Views
    private ImageButton refreshButton;

    //Parent containers
    private ExpandableListView subjectGradeListView;
    /**
     * Replaced by a new instance on every updateGridView call, so it always carries the current
     * path values.
     */
    private ExpandableListAdapter subjectGradeAdapter;
    /**
     * Starts invisible and is shown when the plan has no dashboard rows; tapping it opens the
     * dashboard dialog.
     */
    private TextView downloadPlanView;

    //Utilities
    private ArrayList<SubjectGradeData> subjectGradeData = new ArrayList<>();

    //Misc
    private boolean demoMode = false;

    //Local VC Render: Specific to VC Middle Block
    private String selectedSubject;
    /**
     * Set through setSubjectAndGradeId and sent to ChapterView as the "grade" extra.
     */
    private String selectedGrade;

    //VCMain: Common across VC
    private List<Dashboard> currentDashboard;
    private String rootFolderPath;
    /**
     * Begins as the root folder and then gets "/" plus the plan name appended; setRootFolderPath
     * resets it first, so the append must come after that call.
     */
    private String currentAbsolutePath;
    /**
     * Because the folder path ends in "/", this starts as an empty string, so appending the plan
     * gives "/PlanA" for a plan named PlanA.
     */
    private String displayPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);

        subjectGradeListView = findViewById(R.id.expandableListView);

        downloadPlanView = findViewById(R.id.planDownloadText);
        downloadPlanView.setVisibility(View.INVISIBLE);
        downloadPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDashboard();
            }
        });


        //Set action bar title
        setActionBarTitle("Teacher Menu");

        pref = new PrefManager(getApplicationContext());
        loginData = pref.getLoginData(Config.USER_TEACHER);

        // The demo account changes the behaviour: it uses a different menu, ignores the dashboard
        // action, and logs out on back.
        if (loginData.userEmail.equalsIgnoreCase("teacher@studytool.example"))
            demoMode = true;

        //Login Successful. Check if Root Path Exists. If so create data.
        if (setRootFolderPath(false)) {
            ML.log(Log.DEBUG, getClass().getSimpleName(), "VCRENDER: renderContent invoked setrootFolderPath");
            // Runs only when the root folder exists, because the paths are still empty strings
            // after a failed setup.
            currentAbsolutePath = currentAbsolutePath + "/" + pref.getPlanName(loginData.userName);
            displayPath = displayPath + "/" + pref.getPlanName(loginData.userName);
            updateGridView();
        }
    }

    public void setActionBarTitle(String title) {
        // getActionBar can return null (for example, under a theme with no action bar), so the
        // title is set only when one exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Saves the plan and rebuilds the paths with disableView true, so the prompt is updated but no
     * new dialog is opened. If the plan still has no dashboard, the activity closes instead of
     * rendering.
     */
    public void doPositiveClick(String planName) {

        pref.setPlanName(planName);
        setRootFolderPath(true);
        currentAbsolutePath = currentAbsolutePath + "/" + planName;
        displayPath = displayPath + "/" + planName;

        //Update gridView data
        if (currentDashboard != null) {
            updateGridView();
        } else {
            ML.log(Log.DEBUG, getClass().getSimpleName(), "Current Dashboard is NULL Clearing the Adapter....");
            finish();
        }


    }

    private void showDashboard() {
        // Any open dialog tagged "teacher" is removed first so that only one is shown. The
        // transaction goes on the back stack, so pressing back dismisses the dialog.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("teacher");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DashboardDialogFragment f = DashboardDialogFragment.newInstance(getUserFolderPath(), loginData.userToken);
        f.show(ft, "teacher");

    }

    /**
     * Returns external storage plus "/23Point4/" for every user, Guest included, always with a
     * trailing slash.
     */
    public String getUserFolderPath() {
        String folderpath;
        if (loginData.userName.equals("Guest"))
            folderpath = "/23Point4/";
        else
            folderpath = "/23Point4/";

        return Environment.getExternalStorageDirectory().getPath() + folderpath;
    }

    /**
     * Creates the folder if needed and clears all three paths. It then fills them only if the
     * folder exists; otherwise it shows a toast and returns false. With disableView true, the
     * prompt is VISIBLE for a null or empty dashboard and GONE otherwise. With false, a null
     * dashboard also opens the dialog, an empty one only shows the prompt, and a non-empty one
     * leaves the visibility unchanged.
     */
    private boolean setRootFolderPath(boolean disableView) {
        boolean success = true;
        String fullpath = getUserFolderPath();

        DirectoryOperationsHandler.createDirectoryIfNotExists(fullpath);

        File dir = new File(fullpath);

        //Initialize global path variables
        displayPath = "";
        currentAbsolutePath = "";
        rootFolderPath = "";

        if (dir.exists()) {
            rootFolderPath = fullpath;
            currentAbsolutePath = rootFolderPath;
            displayPath = rootFolderPath.substring(rootFolderPath.lastIndexOf("/") + 1, rootFolderPath.length());
            ML.log(Log.DEBUG, getClass().getSimpleName(), "VCMAIN: currentAbsolutePath: " + currentAbsolutePath + " displayPath: " + displayPath);

            //Checks if Plan List is empty
            checkDirIfEmpty(dir);

            int teacherid = DatabaseSurfer.checkIfUserExists(loginData.userEmail);
            String planid = DatabaseSurfer.getPlanIDbyNameAndUser(pref.getPlanName(loginData.userName),loginData.userEmail);
            ML.log(Log.DEBUG, getClass().getSimpleName(), "teacherid: " + teacherid + " planid: " + planid);

            // A teacher id of 0 or an empty plan id leaves no dashboard, which the visibility
            // logic below treats as a missing plan.
            if (teacherid == 0 || planid.equals("")) {
                currentDashboard = null;
            } else {
                currentDashboard = DatabaseSurfer.getDashboardForUserPlan("" + teacherid, planid);
            }

            if (disableView) {
                ML.log(Log.DEBUG, getClass().getSimpleName(), "CurrentDashboard is empty or null");
                if ((currentDashboard != null && currentDashboard.isEmpty()) || currentDashboard == null) {
                    ML.log(Log.DEBUG, getClass().getSimpleName(), "CurrentDasboard is empty");
                    downloadPlanView.setVisibility(View.VISIBLE);
                } else
                    downloadPlanView.setVisibility(View.GONE);
            } else {
                if (currentDashboard == null) {
                    downloadPlanView.setVisibility(View.VISIBLE);
                    showDashboard();
                } else if (currentDashboard.isEmpty()) {
                    downloadPlanView.setVisibility(View.VISIBLE);
                }
            }


        } else {
            Toast.makeText(TeacherActivity.this, "Data Unavailable! App cannot proceed.", Toast.LENGTH_SHORT).show();
            success = false;
        }

        if (success) {
            return true;
        } else
            return false;
    }

    /**
     * Returns true only when the listing succeeds and is empty; a null listing (unreadable or not
     * a directory) and a non-empty one both return false.
     */
    private boolean checkDirIfEmpty(File dir) {
        File[] contents = dir.listFiles();

        if (contents == null)
            return false;

        if (contents.length == 0)
            return true;
        else
            return false;
    }

    /**
     * Stores the subject and grade that transitionToChapterView passes on.
     */
    public void setSubjectAndGradeId(String subjectName, String gradeName) {
        selectedSubject = subjectName;
        selectedGrade = gradeName;
    }

    /**
     * Overrides the path used by the next adapter built in updateGridView and by the ChapterView
     * extras.
     */
    public void setCurrentAbsolutePath(String newCurrentAbsolutePath) {
        currentAbsolutePath = newCurrentAbsolutePath;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    /**
     * Lists the entries of currentAbsolutePath in listing order and drops the "Thumbnails" entry;
     * for example, [Maths, Thumbnails, Science] gives [Maths, Science].
     */
    private String[] loadCourseStructure() {
        ListFilesUtil listFilesUtil = new ListFilesUtil();
        File[] fList = listFilesUtil.listFilesAndFolders(currentAbsolutePath);
        String[] fListNamesloc;
        List<String> fileslist = new ArrayList<String>();
        for (int i = 0; i < fList.length; i++) {
            ML.log(Log.DEBUG, getClass().getSimpleName(), "loadCourseStructure File Name = " + fList[i].getName());
            if(!(fList[i].getName().equals("Thumbnails")) ) {
                fileslist.add(fList[i].getName());
            }
        }
        fListNamesloc = new String[fileslist.size()];
        int i = 0;
        for (String fname : fileslist) {
            fListNamesloc[i] = fname;
            ML.log(Log.DEBUG, getClass().getSimpleName(), "VCRENDER: fileNames: " + fname);
            i++;
        }
        return fListNamesloc;
    }

    //Builds the subject/grade tree from the current dashboard and shows it expanded
    private void renderSubjectGradeExpandableListView() {
        ML.log(Log.DEBUG, getClass().getSimpleName(), "Rendering Subject and Grade");
        // Cleared first so that repeated renders do not stack rows from earlier calls.
        subjectGradeData.clear();

        Map<String, TreeSet<String>> subjectMap = new HashMap<String, TreeSet<String>>();
        TreeSet<String> gradeSet;
        TreeSet<String> subjectSet = new TreeSet<String>();
        ML.log(Log.DEBUG, getClass().getSimpleName(), "VCMAIN: Rending Subject Grade View: " + DashboardsTableContract.getDashboardContent("plan"));
        // The adapter's own node list is appended to here and then handed back through
        // updateTreeNode.
        List<SubjectGradeNode> treeNode = subjectGradeAdapter.getTreeNodes();

        int teacherid = DatabaseSurfer.checkIfUserExists(loginData.userEmail);
        String planid = DatabaseSurfer.getPlanIDbyNameAndUser(pref.getPlanName(loginData.userName),loginData.userEmail);
        ML.log(Log.DEBUG, getClass().getSimpleName(), "teacherid: " + teacherid + " planid: " + planid);

        // Without a matching teacher and plan no nodes are added, but the adapter is still
        // notified below.
        if (teacherid != 0 && !(planid.equals(""))) {
            currentDashboard = DatabaseSurfer.getDashboardForUserPlan("" + teacherid, planid);


            if (currentDashboard != null) {
                ML.log(Log.DEBUG, getClass().getSimpleName(), "current dashboard: " + currentDashboard);

                for (Dashboard dashboard : currentDashboard) {

                    if (dashboard != null) {

                        // Each id is resolved to a display name within this plan and this
                        // teacher's email.
                        String subjectName = DatabaseSurfer.getSubjectName(String.valueOf(dashboard.getSubject_id()), planid,loginData.userEmail);
                        String gradeName = DatabaseSurfer.getGradeName(String.valueOf(dashboard.getGrade_id()), planid,loginData.userEmail);
                        String subTopicName = DatabaseSurfer.getSubTopicName(String.valueOf(dashboard.getSubtopic_id()), planid,loginData.userEmail);

                        SubjectGradeData data = new SubjectGradeData();
                        data.subjectName = subjectName;
                        data.gradeName = gradeName;
                        data.subTopicName = subTopicName;

                        subjectGradeData.add(data);
                        ML.log(Log.DEBUG, getClass().getSimpleName(), "Subject: " + subjectName + " Grade: " + gradeName + " SubTopic: " + subTopicName);

                    }


                }
            }

            //Developing subject and corresponding grades

            for (int i = 0; i < subjectGradeData.size(); i++) {
                // The TreeSet sorts the subject names and removes duplicates; it compares
                // case-sensitively, so "Maths" and "maths" stay separate.
                subjectSet.add(subjectGradeData.get(i).subjectName);
            }

            // Gathers the grades of each subject, matching names ignoring case. Rows (Maths, G6),
            // (Science, G5) and (Maths, G5) give Maths→{G5, G6} and Science→{G5}.
            for (String subName : subjectSet) {
                gradeSet = new TreeSet<String>();
                for (int i = 0; i < subjectGradeData.size(); i++) {
                    String sName = subjectGradeData.get(i).subjectName;
                    if (subName.equalsIgnoreCase(sName)) {
                        gradeSet.add(subjectGradeData.get(i).gradeName);
                    }
                }
                subjectMap.put(subName, gradeSet);
            }


            // iterate through Map
            for (Map.Entry<String, TreeSet<String>> entry1 : subjectMap.entrySet()) {
                String key = entry1.getKey();
                SubjectGradeNode node = new SubjectGradeNode();
                node.subjectNode = key;
                Set<String> values = entry1.getValue();
                for (String gradeName : values) {
                    ML.log(Log.DEBUG, getClass().getSimpleName(), "GradeName: " + gradeName);
                    node.gradeNodes.add(gradeName);
                }
                treeNode.add(node);
            }
            subjectGradeAdapter.updateTreeNode(treeNode);
            // The count is read after the nodes are updated, so the loop below expands every new
            // group.
            int groupCount = subjectGradeAdapter.getGroupCount();
            subjectGradeListView.setAdapter(subjectGradeAdapter);

            // Every group is opened so that the grades are visible without tapping; this must
            // happen after setAdapter.
            for (int i = 0; i < groupCount; i++)
                subjectGradeListView.expandGroup(i);


        }

        subjectGradeAdapter.notifyDataSetChanged();
    }


    /**
     * Must run after the path fields are set, because the new adapter captures them at
     * construction; removeAll empties it before the rebuild.
     */
    public void updateGridView() {

        subjectGradeAdapter = new ExpandableListAdapter(this, currentAbsolutePath, displayPath);
        subjectGradeAdapter.removeAll();

        renderSubjectGradeExpandableListView();

    }

    //Transitions to Chapter View. All required data are sent to Chapter View.
    public void transitionToChapterView() {
        Intent chapterIntent = new Intent(TeacherActivity.this, ChapterView.class);
        chapterIntent.putExtra("rootFolderPath", rootFolderPath);
        chapterIntent.putExtra("currentAbsolutePath", currentAbsolutePath);
        chapterIntent.putExtra("displayPath", displayPath);
        chapterIntent.putExtra("subject", selectedSubject);
        chapterIntent.putExtra("grade", selectedGrade);
        // The paths and the selection travel as string extras; the request code is 2.
        startActivityForResult(chapterIntent, 2);
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }

    private void handleLogoutButton() {
        // The teacher slot is the same one onCreate reads the login data from.
        pref.logoutSession(Config.USER_TEACHER);
        // Finishes with the reverse slide animation used by the other exits.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(demoMode)
            getMenuInflater().inflate(R.menu.menu_teacher_demo, menu);
        else
            getMenuInflater().inflate(R.menu.menu_teacher, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_dashboard) {
            // In demo mode the dashboard item does nothing.
            if(!demoMode)
                showDashboard();
        }

        if(id == R.id.action_logout) {
            handleLogoutButton();
        }

        if(id == R.id.action_back) {
            // Back from the menu logs out a demo session and only closes the screen otherwise,
            // matching onBackPressed.
            if(demoMode)
                handleLogoutButton();
            else {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }


        // The super call's result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the menu back item.
        if(demoMode)
            handleLogoutButton();
        else {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

}
