/*
 * Shows a teacher their study plans in a dialog, loads the chosen plan's subjects, grades and
 * subtopics as a checkable tree, and on "Done" records the checked items locally and on the
 * server. onCreateDialog calls loadUserPlans, which either lists the stored plans or fetches them
 * through getUserPlans and showJSONUserPlans. displayPlanNames then opens a lone plan at once, or
 * waits for a tap, and both lead to downloadOrLoadPlanStructure. That method builds the tree from
 * the database with displayTreeView, or first fetches and stores the structure with
 * getPlanStructure and showJSONPlanStructure. updateDashboard reads the selection from the static
 * tree view, writes dashboard rows, fills cloudData, and posts it with storeTeacherProfileInCloud.
 */
package in.a23point4.a23point4app.Adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import in.a23point4.a23point4app.Activities.TeacherActivity;
import in.a23point4.a23point4app.Database.DatabaseInserts;
import in.a23point4.a23point4app.Database.DatabaseSurfer;
import in.a23point4.a23point4app.Models.Chapter;
import in.a23point4.a23point4app.Models.Dashboard;
import in.a23point4.a23point4app.Models.Grade;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.Models.StudyPlan;
import in.a23point4.a23point4app.Models.Subject;
import in.a23point4.a23point4app.Models.Subtopic;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.ConnectionManager;
import in.a23point4.a23point4app.Utils.DirectoryOperationsHandler;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;
import in.a23point4.a23point4app.Utils.TreeViewGradeHolder;
import in.a23point4.a23point4app.Utils.TreeViewSubTopicHolder;
import in.a23point4.a23point4app.Utils.TreeViewSubjectHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * planNames, tView and plansListAdapter are static, so they belong to the class rather than to one
 * dialog and keep their values when a new instance is shown; every other field is per instance.
 */
@SuppressLint("ValidFragment")
public class DashboardDialogFragment extends DialogFragment {
    /**
     * Maps a plan id to its title. It is filled from the server list or, when offline, from the
     * stored plans. displayTreeView calls toString on the title it finds here, so a plan whose id
     * was never put makes each of its chapters throw and be skipped inside that method's
     * per-chapter catch.
     */
    private static Map<String, String> planNames = new HashMap<>();
    LoginData loginData;
    @SuppressLint("StaticFieldLeak")
    private static AndroidTreeView tView = null;
    /**
     * Holds only the tree view, so a child count above zero is how onStart tells whether a plan
     * tree is already shown.
     */
    public LinearLayout contentView;
    public RelativeLayout parentView;
    private AdapterView.OnItemClickListener listViewClickListener;

    public ListView listView;
    public ProgressBar progressBar;
    static StudyPlansListAdapter plansListAdapter;

    public String directoryPath;
    public String teacherToken;
    Button positiveButton;
    Button neutralButton;
    PrefManager pref;
    /**
     * updateDashboard appends one entry per processed leaf, and the POST parameters of
     * storeTeacherProfileInCloud are computed from all entries present when the request runs.
     */
    private ArrayList<CloudData> cloudData = new ArrayList<>();

    /**
     * The ids are kept as strings; getParams parses subjectId and gradeId with Integer.parseInt,
     * and subTopicId is only printed. Grade-level leaves store "-1" as subTopicId.
     */
    public class CloudData {
        public String subjectId;
        public String gradeId;
        public String subTopicId;
    }


    /**
     * Left empty because the fragment gets its data from the arguments Bundle set by newInstance,
     * which onCreateDialog reads.
     */
    public DashboardDialogFragment() {

    }

    /**
     * Creates a new instance with the given directory path and teacher token
     * as arguments.
     */
    public static DashboardDialogFragment newInstance(String dirPath, String token) {
        DashboardDialogFragment frag = new DashboardDialogFragment();
        Bundle args = new Bundle();
        // These two keys must match the getString calls in onCreateDialog, or the fragment will
        // get null for the path and token.
        args.putString("directoryPath", dirPath);
        args.putString("teacherToken", token);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onStart() {
        super.onStart();

        // positive and neutral buttons are enabled once the plan tree shows, which a plan
        // stored offline does before the dialog starts
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            // The buttons are kept in fields so displayTreeView can enable them later, when a tree
            // arrives from a network response after the dialog has started.
            positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(contentView.getChildCount() > 0);

            neutralButton = d.getButton(Dialog.BUTTON_NEUTRAL);
            neutralButton.setEnabled(contentView.getChildCount() > 0);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // loginData and teacherToken must be set before loadUserPlans runs, since it and the
        // requests it starts read the user email and token from them.
        pref = new PrefManager(getContext());
        loginData = pref.getLoginData(Config.USER_TEACHER);

        directoryPath = getArguments().getString("directoryPath");
        this.teacherToken = getArguments().getString("teacherToken");

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_MinWidth);

        final View view = this.getActivity().getLayoutInflater().inflate(R.layout.activity_dashboard, null);

        progressBar = view.findViewById(R.id.planDownloadProgress);
        contentView = view.findViewById(R.id.planDownloadSelect);
        parentView = view.findViewById(R.id.planDownloadParentLayout);
        listView = view.findViewById(R.id.listViewPlans);

        // Must run after listView is found. The views must be assigned before loadUserPlans,
        // because on the offline path it fills the list and may build the tree right away, before
        // the dialog exists.
        initializeViewClickListeners();

        //Performing the main function
        loadUserPlans();


        // setCancelable(false) means the back key does not close the dialog, so it closes only
        // through its buttons. The neutral button is labelled "Done" and saves the selection; the
        // positive button is labelled "Cancel" and its empty listener just lets AlertDialog
        // dismiss.
        builder.setView(view)
                .setCancelable(false)
                .setNeutralButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateDashboard();
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });


        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Only the three ids are kept for the server post; the names appear in the printed line alone.
     * Example: subject "3", grade "5" and no subtopic are stored as subjectId "3", gradeId "5" and
     * subTopicId "-1".
     */
    private void addSubjectGrades(String subjectId, String subjectName, String gradeId, String gradeName, String subTopicId, String subTopicName) {
        System.out.println("CLOUD: " + subjectName + " " + subjectId + " " + gradeName + " " + gradeId + " " + subTopicName + " " + subTopicId);
        CloudData cData = new CloudData();
        cData.subjectId = subjectId;
        cData.gradeId = gradeId;
        cData.subTopicId = subTopicId;

        this.cloudData.add(cData);
    }


    /**
     * Builds the dashboard from the checked tree nodes: one database row and one CloudData entry
     * per checked leaf, plus the plan directories. It then starts the server post and hands the
     * plan name to TeacherActivity.doPositiveClick, which runs whether or not the try block
     * finished.
     */
    private void updateDashboard() {
        String selectedPlanName = "";
        // get selected nodes
        List<TreeNode> selected = tView.getSelected();

        try {
            // Storing the dashboard entry.
            String user = loginData.userEmail;
            // The teacher id comes from the stored user lookup by email; it is the id written into
            // every dashboard row below.
            int teacherid = DatabaseSurfer.checkIfUserExists(user);
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Before Insertionof Dashboard entry, User = " + user + ", teacherid = " + teacherid);
            // Called once for this teacher id, before any dashboard row for the current selection
            // is inserted.
            DatabaseInserts.deletePlanIdFromDashboard(teacherid);

            for (TreeNode node : selected) {
                // Only leaves are used. A grade node is a leaf when displayTreeView gave it no
                // subtopic children, so a grade that has subtopics is recorded through its checked
                // subtopics, and subject nodes, which always have grade children, are never
                // recorded themselves.
                if (node.isLeaf()) {
                    String subname, gradename, planname;
                    if (node.getViewHolder() instanceof TreeViewGradeHolder) {
                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "VC: TreeViewGradeHolder instanceOf");
                        TreeViewGradeHolder.GradeItem item = (TreeViewGradeHolder.GradeItem) node.getValue();
                        Subject subject = item.subject;
                        Grade grade = item.grade;
                        String planid = item.planid;
                        subname = item.subname;
                        gradename = item.grade.getGrade_name();
                        planname = item.planname;

                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), planname + subname + gradename);

                        // -1 in the subtopic slot marks a grade-level entry, the same marker used
                        // for chapters without a subtopic. Integer.valueOf throws
                        // NumberFormatException on a non-numeric id; the outer catch then stops
                        // the whole loop and skips the server post.
                        Dashboard dashboard = new Dashboard(Integer.valueOf(planid), Integer.valueOf(grade.getGrade_id()), Integer.valueOf(subject.getSubject_id()), -1, teacherid);
                        addSubjectGrades(subject.getSubject_id(),subject.getSubject_name(),grade.getGrade_id(),grade.getGrade_name(),String.valueOf(-1),"NOSUBTOPIC");
                        DatabaseInserts.insertDashboardToDB(dashboard);

                    } else if (node.getViewHolder() instanceof TreeViewSubTopicHolder) {
                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "VC: TreeViewSubTopicHolder instanceOf");
                        TreeViewSubTopicHolder.SubTopicItem item = (TreeViewSubTopicHolder.SubTopicItem) node.getValue();
                        Subtopic subtopic = item.subtopic;
                        Subject subject = item.subject;
                        Grade grade = item.grade;
                        String planid = item.planid;
                        String subtopicname = item.subtopic.getSubtopic_name();
                        subname = item.subname;
                        gradename = item.gradename;
                        planname = item.planname;

                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), planname + subname + gradename + subtopicname);

                        Dashboard dashboard = new Dashboard(Integer.valueOf(planid), Integer.valueOf(grade.getGrade_id()), Integer.valueOf(subject.getSubject_id()), Integer.valueOf(item.subtopic.getSubtopic_id()), teacherid);
                        addSubjectGrades(subject.getSubject_id(),subject.getSubject_name(),grade.getGrade_id(),grade.getGrade_name(),item.subtopic.getSubtopic_id(),subtopicname);
                        DatabaseInserts.insertDashboardToDB(dashboard);
                    } else {
                        ML.log(Log.ERROR, this.getClass().getSimpleName(), "Some error in node");
                        // A node with an unknown holder type is skipped before its names are used
                        // for directories or selectedPlanName.
                        continue;
                    }
                    ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Downloading for Plan --> " + planname);
                    // Every node comes from one tree built from one plan's chapters, so the last
                    // leaf's plan name is the selected plan's name.
                    selectedPlanName = planname;
                    // creating necessary directories
                    if (isSingleName(planname) && isSingleName(subname) && isSingleName(gradename)) {
                        DirectoryOperationsHandler.createDirectoryIfNotExists(directoryPath
                                + "/" + planname + "/" + subname);
                        DirectoryOperationsHandler.createDirectoryIfNotExists(directoryPath
                                + "/" + planname + "/" + subname
                                + "/" + gradename);
                    } else {
                        ML.log(Log.ERROR, this.getClass().getSimpleName(), "Invalid directory name for plan " + planname);
                    }
                }
            }

            // Runs after the loop so cloudData holds every leaf. The request is asynchronous, so
            // doPositiveClick below runs before any server response arrives.
            storeTeacherProfileInCloud(String.valueOf(teacherid));

        } catch (Exception e) {
            // Any failure here is only logged; dashboard rows already inserted stay in the
            // database.
            ML.log(Log.ERROR, this.getClass().getSimpleName(), e.getMessage());
        }


        ((TeacherActivity) getActivity()).doPositiveClick(selectedPlanName);


    }

    /**
     * Example: "Maths" gives true. For "a/b", new File("a/b").getName() is "b", which differs, so
     * the result is false. null, "", "." and ".." are rejected before File is consulted.
     */
    private static boolean isSingleName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    /**
     * Stored plans are shown directly only when there is no network; with a network the list is
     * always fetched again. The offline branch must fill planNames itself, because displayTreeView
     * takes plan titles from that map.
     */
    private void loadUserPlans() {
        String user = loginData.userEmail;
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "VC: username: " + user);

        ArrayList<StudyPlan> plansList = DatabaseSurfer.checkIfPlanForUserExistsReturnList(user);
        if (plansList.size() == 0) {
            // No plans present in the database.
            progressBar.setVisibility(View.VISIBLE);
            downloadPlansForUser();
        } else {
            // Plans are present in the database. ( i.e last stored )

            if (ConnectionManager.isNetworkAvailable(getContext())) {
                progressBar.setVisibility(View.VISIBLE);
                downloadPlansForUser();
            } else {
                for (StudyPlan plan : plansList) {
                    planNames.put(plan.getPlan_id(), plan.getPlan_name());
                }
                displayPlanNames(plansList);
            }
        }
    }

    private void downloadPlansForUser() {
        // Checks the network again because the empty-database branch of loadUserPlans calls this
        // without checking first.
        if (ConnectionManager.isNetworkAvailable(getContext())) {
            this.getUserPlans();
        } else {
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Please connect to internet and try again.");
        }
    }

    private void downloadOrLoadPlanStructure(String selecteditem) {
        final String plan_id = selecteditem;
        String user = loginData.userEmail;
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Got Plan ID = " + plan_id);

        // A result of 1 means this plan's structure is already in the database for this user, so
        // the tree is built without a request. Any other value fetches it, and
        // showJSONPlanStructure then calls updatePlanInDBForUser for the plan.
        if (DatabaseSurfer.checkIfPlanDownloaded(plan_id, user) == 1) {
            displayTreeView(plan_id);
        } else {
            try {
                progressBar.setVisibility(View.VISIBLE);

                if (ConnectionManager.isNetworkAvailable(getContext())) {
                    getPlanStructure(plan_id);
                } else {
                    ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Please connect to internet and try again");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the plan's stored chapters into a subject, grade, subtopic tree. Many chapters share a
     * subject, grade or subtopic, so nodes are reused. Subjects are keyed by subject name, grades
     * by subject and grade name, and subtopics by grade and subtopic name. A node is shown checked
     * when any chapter under it matches a stored dashboard record.
     */
    private void displayTreeView(String plan_id) {
        String user = loginData.userEmail;

        Map<String, Subject> subsMap = DatabaseSurfer.returnSubjectMap(plan_id, user);
        Map<String, Grade> gradeMap = DatabaseSurfer.returnGradeMap(plan_id, user);
        ArrayList<Chapter> chapterList = DatabaseSurfer.returnChapterList(plan_id, user);
        Map<String, String> subtopicMap = DatabaseSurfer.returnSubtopicMap();

        Map<String, TreeNode> subNodemap = new HashMap<>(subsMap.size());

        Table<String, String, TreeNode> gradeNodes = HashBasedTable.create();
        Table<String, String, TreeNode> subtopicNodes = HashBasedTable.create();


        TreeNode root = TreeNode.root(), parentNode;

        for (Chapter chapter : chapterList) {
            try {
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Chapters List = " + chapter);
                String planid = chapter.getStudy_plan_id(), chapname = chapter.getChapter_name();
                // A chapter whose subject, grade or plan title is missing from the maps throws
                // NullPointerException here; the catch at the end of the loop body logs it and
                // moves to the next chapter.
                String subname = subsMap.get(chapter.getS_id().toString()).getSubject_name();
                String gradename = gradeMap.get(chapter.getG_id().toString()).getGrade_name();
                String planname = planNames.get(planid).toString(),
                        subtopicid = chapter.getSubtopic_id();

                // showJSONPlanStructure already stores a missing subtopic as "-1"; a null from the
                // database is mapped to the same key so both look up subtopicMap the same way.
                if (subtopicid == null) {
                    subtopicid = "-1";//No Subtopic
                }
                // subtopicMap holds every stored subtopic, not only this plan's. A null or empty
                // name means the chapter adds no subtopic node, and its grade node can stay a
                // leaf.
                String subtopicname = subtopicMap.get(subtopicid);
                Subject subject = subsMap.get(chapter.getS_id().toString());
                Grade grade = gradeMap.get(chapter.getG_id().toString());
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Plan Name = " + planname);
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Subtopic Id = " + subtopicid);
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Subtopic Name = " + subtopicname);
                int teacherid = DatabaseSurfer.checkIfUserExists(user);
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "For displaying treeview, User = " + user + ", teacherid = " + teacherid);
                // marked or not
                boolean marked = false;

                // parentNode is reset for each chapter and walks down one level at a time: root,
                // then subject, then grade. Each new child is attached to whatever it holds at
                // that point.
                parentNode = root;
                if (subNodemap.containsKey(subname))
                {
                    //Subject node is present; it becomes the parent for the grade.
                    parentNode = subNodemap.get(subname);
                    TreeViewSubjectHolder.SubjectItem subjectItem = (TreeViewSubjectHolder.SubjectItem) parentNode.getValue();
                    // Marks can only be turned on. Example: two chapters of one subject, the first
                    // unmatched and the second matched: the subject node is created unmarked, and
                    // the second chapter calls updateMarked(true).
                    marked = DatabaseSurfer.checkIfDashboardContainsRecordEntry(grade.getGrade_id(), subject.getSubject_id(), planid, subtopicid, String.valueOf(teacherid));
                    if (marked) {
                        subjectItem.updateMarked(marked);
                    }
                } else {
                    // Subject is not present, create its node under the root
                    marked = DatabaseSurfer.checkIfDashboardContainsRecordEntry(grade.getGrade_id(), subject.getSubject_id(), planid, subtopicid, String.valueOf(teacherid));
                    TreeNode temp = new TreeNode(new TreeViewSubjectHolder.SubjectItem(subsMap.get(chapter.getS_id().toString()), marked));
                    temp.setViewHolder(new TreeViewSubjectHolder(getContext()));
                    subNodemap.put(subname, temp);
                    parentNode.addChild(temp);
                    parentNode = temp;
                }

                // Keyed by subject name and grade name together, so the same grade under two
                // subjects gets two separate nodes.
                if(gradeNodes.contains(subname,gradename))
                {
                    //Grade Node is present; it becomes the parent for the subtopic.
                    parentNode=gradeNodes.get(subname,gradename);
                    TreeViewGradeHolder.GradeItem gradeItem=(TreeViewGradeHolder.GradeItem)parentNode.getValue();
                    marked = DatabaseSurfer.checkIfDashboardContainsRecordEntry(grade.getGrade_id(), subject.getSubject_id(), planid, subtopicid, String.valueOf(teacherid));
                    if (marked) {
                        gradeItem.updateMarked(marked);
                    }
                }
                else
                {
                    // add grade Node as Child of the subject.
                    marked = DatabaseSurfer.checkIfDashboardContainsRecordEntry(grade.getGrade_id(), subject.getSubject_id(), planid, subtopicid, String.valueOf(teacherid));
                    ML.log(Log.DEBUG, this.getClass().getSimpleName(), "marked " + subname + " " + grade.getGrade_name() + " = " + marked);
                    TreeNode temp = new TreeNode(new TreeViewGradeHolder.GradeItem(grade, subname, planname, subject, planid, marked));
                    temp.setViewHolder(new TreeViewGradeHolder(getContext()));
                    gradeNodes.put(subname,gradename,temp);
                    parentNode.addChild(temp);
                    parentNode = temp;
                }

                boolean allchildren = true;
                // With no subtopic name the grade node gets no child from this chapter.
                if (subtopicname == null || subtopicname.equals("")) {
                    allchildren = false;
                } else {
                    // Several chapters in one subtopic produce one node; only the first chapter's
                    // marked result is used for it.
                    if(!subtopicNodes.contains(gradename,subtopicname))
                    {
                        //subtopic is not present add the node.
                        marked = DatabaseSurfer.checkIfDashboardContainsRecordEntry(grade.getGrade_id(), subject.getSubject_id(), planid, subtopicid, String.valueOf(teacherid));
                        allchildren = allchildren && marked;
                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "marked " + subname + " " + grade.getGrade_name() + " " + subtopicname + " = " + marked);
                        TreeNode temp = new TreeNode(new TreeViewSubTopicHolder.SubTopicItem(new Subtopic(subtopicid, subtopicname), gradename, subname, planname, subject, grade, planid, marked));
                        temp.setViewHolder(new TreeViewSubTopicHolder(getContext()));
                        subtopicNodes.put(gradename,subtopicname,temp);
                        parentNode.addChild(temp);
                    }
                }

                if (allchildren) {
                    ML.log(Log.DEBUG, this.getClass().getSimpleName(), "All Children change grade marked :" + allchildren);
                }
            } catch (Exception e) {
                ML.log(Log.ERROR, this.getClass().getSimpleName(), "Exception in creating the tree");
            }
        }

        try {

            // Removes the previous plan's tree, so choosing another plan replaces the tree instead
            // of stacking a second one below it.
            if (tView != null) {
                contentView.removeAllViews();
                tView = null;
            }
            tView = new AndroidTreeView(getContext(), root);
            // Selection mode is what lets updateDashboard read the checked nodes through
            // getSelected.
            tView.setSelectionModeEnabled(true);

            contentView.addView(tView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // positiveButton is still null when the tree is built during onCreateDialog on the
            // offline path; onStart then enables both buttons from contentView's child count.
            if (positiveButton != null) {
                positiveButton.setEnabled(true);
                neutralButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches this teacher's plan list with the token as a query parameter. Volley calls the
     * listeners on the main thread, so they can update the views directly; a failure stops the
     * spinner and shows a toast.
     */
    private void getUserPlans() {
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Retrieving User Plans");

        String teacherPlansUrl = "https://portal.example/website/public/api/getuserplans?token=";

        String modifiedUrl = teacherPlansUrl + this.teacherToken;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                modifiedUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Response: " + response);
                        // Loading is complete
                        showJSONUserPlans(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadFailure("Could not load your plans. Please try again.");
            }
        });


        // Add the request to the RequestQueue.
        RequestQueue requestQueue = ConnectionManager.getRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a JSON array of objects with "id" and "title". Each plan is saved with 0 as its
     * fourth constructor value and added to planNames. The list shown is read back from the
     * database rather than taken from the JSON, so it shows exactly what is stored.
     */
    private void showJSONUserPlans(String response) {
        JSONArray jsonUserPlans;

        try {
            jsonUserPlans = new JSONArray(response);

            String user = loginData.userEmail;

            for (int i = 0; i < jsonUserPlans.length(); i++) {
                JSONObject arrobj = jsonUserPlans.getJSONObject(i);

                //Downloading a plan
                String plan_id = arrobj.getString("id");
                String plan_name = arrobj.getString("title");
                planNames.put(plan_id, plan_name);
                DatabaseInserts.insertPlanInDBForUser(new StudyPlan(plan_id, plan_name, user, 0), user);
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "User Plan ID = " + plan_id);
            }
            ArrayList<StudyPlan> plansList = DatabaseSurfer.checkIfPlanForUserExistsReturnList(user);
            progressBar.setVisibility(View.INVISIBLE);
            displayPlanNames(plansList);

        } catch (JSONException e) {
            ML.log(Log.ERROR, this.getClass().getSimpleName(), "Process Plans Exception : " + e.toString());
            ML.log(Log.ERROR, this.getClass().getSimpleName(), "Process Plans Exception : " + e.getMessage());
        }
    }

    /**
     * With exactly one plan its structure is opened at once, with no tap. With several, the user
     * picks one from the list. With none, the list is simply empty.
     */
    private void displayPlanNames(ArrayList<StudyPlan> plansList) {
        StudyPlan[] sparray = fillSPArray(plansList);
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "All the plans in the list are");
        for (int i = 0; i < sparray.length; i++) {
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Allowed plan = " + sparray[i].getPlan_name().toString());
        }
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Array Length = " + sparray.length);

        plansListAdapter = new StudyPlansListAdapter(this.getContext(), sparray);
        // Set the list view adapter
        listView.setAdapter(plansListAdapter);

        if (sparray.length == 0) {
            // no plans
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "SPARRAY is of length 0");
        } else if (sparray.length == 1) {
            downloadOrLoadPlanStructure(sparray[0].getPlan_id());
        }
    }

    /**
     * Copies the list into an array of the same size, keeping its order, because
     * StudyPlansListAdapter takes an array.
     */
    private static StudyPlan[] fillSPArray(ArrayList<StudyPlan> plansList) {
        StudyPlan[] sparray = new StudyPlan[plansList.size()];

        int count = 0;
        for (StudyPlan plan : plansList) {
            sparray[count] = plan;
            count++;
        }

        return sparray;
    }

    private void getPlanStructure(final String planId) {
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Retrieving Plan Structure");

        String plansStructureUrl = "https://portal.example/website/public/api/getplanstructurefordashboard/";

        // The plan id is a path segment and the token a query parameter; the empty strings add
        // nothing.
        String modifiedUrl = plansStructureUrl + "" + planId + "" + "?token=" + this.teacherToken;

        System.out.println("Plan Structure: " + plansStructureUrl + planId);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                modifiedUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ML.log(Log.DEBUG, getClass().getSimpleName(), "Response: " + response);
                        // Loading is complete

                        showJSONPlanStructure(response, planId);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadFailure("Could not load the plan. Please try again.");
            }
        });

        // Add the request to the RequestQueue.
        RequestQueue requestQueue = ConnectionManager.getRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /** Stops the spinner and tells the user that what it waited for did not come. */
    private void showLoadFailure(String message) {
        // Used by both request error listeners and by showJSONPlanStructure when the response
        // cannot be parsed.
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects an object with arrays "subjects", "grades", "subtopics" and "chapters". If the
     * object or any array is missing, nothing is stored. Within each array, a bad item is skipped
     * on its own. The tree is then built from the database, the same path used for an already
     * downloaded plan.
     */
    private void showJSONPlanStructure(String response, String planId) {
        JSONObject planStructure = null;

        try {
            planStructure = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            showLoadFailure("Could not load the plan. Please try again.");
            return;
        }

        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Going to process plan strucuture for " + planId);


        JSONArray subsArray = null, gradesArray = null, subtopicsArray = null, chapsArray = null;
        String username = "";

        try {
            subsArray = (JSONArray) planStructure.get("subjects");
            gradesArray = (JSONArray) planStructure.get("grades");
            subtopicsArray = (JSONArray) planStructure.get("subtopics");
            chapsArray = (JSONArray) planStructure.get("chapters");

            username = loginData.userEmail;
        } catch (JSONException e) {
            e.printStackTrace();
            showLoadFailure("Could not load the plan. Please try again.");
            return;
        }


        for (int i = 0; i < gradesArray.length(); i++) {
            try {
                JSONObject gradeobj = gradesArray.getJSONObject(i);
                DatabaseInserts.insertGradeToDB(new Grade(gradeobj.getString("id"), gradeobj.getString("title"), planId, username));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        for (int i = 0; i < subtopicsArray.length(); i++) {
            try {
                JSONObject subtopicobj = subtopicsArray.getJSONObject(i);
                DatabaseInserts.insertSubtopicToDB(new Subtopic(subtopicobj.getString("id"), subtopicobj.getString("title")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        for (int i = 0; i < subsArray.length(); i++) {
            try {
                JSONObject subobj = subsArray.getJSONObject(i);
                String subid = subobj.getString("id");
                String subname = subobj.getString("title");

                DatabaseInserts.insertSubjectToDB(new Subject(subid, subname, planId, username));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        for (int i = 0; i < chapsArray.length(); i++) {
            try {
                JSONObject chapobj = (JSONObject) chapsArray.get(i);
                // a missing subtopic is stored as -1
                String subTopicId = chapobj.getString("subtopic_id");
                if(subTopicId == null){System.out.println("VC SUBTOPICID: is null - setting to -1"); subTopicId = "-1";}
                else{
                    if(subTopicId.equals("null")){subTopicId = "-1";}
                    System.out.println("VC SUBTOPICID: " + subTopicId);
                }
                // A new chapter starts with all four download statuses, and the last one, set to
                // DOWNLOAD_NOT_STARTED.
                DatabaseInserts.insertChapterToDB(new Chapter(chapobj.getString("id"), chapobj.getString("title"), chapobj.getString("grade_id"), chapobj.getString("subject_id"), subTopicId, chapobj.getString("studyplan_id"), Config.DOWNLOAD_NOT_STARTED, Config.DOWNLOAD_NOT_STARTED, Config.DOWNLOAD_NOT_STARTED, username, Config.DOWNLOAD_NOT_STARTED));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Updating Study plan downloaded status");
        // Marks the plan for this user only after every array has been processed, so the check in
        // downloadOrLoadPlanStructure sees it only after its rows are stored.
        DatabaseInserts.updatePlanInDBForUser(planId, loginData.userEmail);

        progressBar.setVisibility(View.INVISIBLE);
        displayTreeView(planId);
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Initiaiting to display study plan");
    }

    private void initializeViewClickListeners() {

        // A tap checks the row, so the chosen plan stays highlighted, and passes its id on to load
        // or fetch its tree.
        listViewClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Studyplan item element in arraylist
                StudyPlan selectedPlan = (StudyPlan) listView.getItemAtPosition(position);

                String selecteditem = selectedPlan.getPlan_id();

                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Selected Item = " + selecteditem);

                listView.setItemChecked(position, true);
                listView.setDrawSelectorOnTop(true);

                downloadOrLoadPlanStructure(selecteditem);

            }
        };


        listView.setOnItemClickListener(listViewClickListener);
    }

    /**
     * Posts the teacher's chosen subjects and grades. The body is built in getParams from
     * cloudData and loginData.userTeacherId. The response is only logged: status "1" is success,
     * and any other status logs its "message".
     */
    private void storeTeacherProfileInCloud(final String teacherId) {
        String teacherLoginUrl = "https://portal.example/website/public/api/teacherProfileUpdate";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                teacherLoginUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Response: " + response);

                try {
                    JSONObject responseObj = new JSONObject(response);
                    if (responseObj.getString("status").equals("1")) {
                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Profile Update Successful");
                    } else {
                        String message = responseObj.getString("message");
                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Profile Update Failed: " + message);
                    }

                } catch (JSONException e) {
                    ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Error: " + response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "onErrorResponse: " + error.getMessage());
                // networkResponse is null when no HTTP response arrived, such as on a timeout, so
                // the status code is read only when present.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Status code", String.valueOf(networkResponse.statusCode));
                    if (networkResponse.statusCode == 401) {
                        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Unauthorized User.... 401 code..");
                    }
                }


            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Creating the following into a hashmap that will be posted to server

                //_subjectId -> distinct subject ids
                //_gradeId -> subject id mapped to its distinct grade ids
                ArrayList<Integer> _subjectId = new ArrayList<Integer>();
                // Example: cloudData (3,5), (3,5), (3,6), (7,5) gives subjects [3, 7] and grade
                // lists 3 to [5, 6] and 7 to [5]. The pairs become subjects[0]=3, subjects[1]=7,
                // grades[3][0]=5, grades[3][1]=6 and grades[7][0]=5.
                ArrayMap<Integer, ArrayList<Integer>> _gradeId = new ArrayMap<Integer, ArrayList<Integer>>();

                for (int i=0;i<cloudData.size();i++)
                {
                   CloudData cData = cloudData.get(i);
                   System.out.println("CDATA: " + cData.subjectId + " " + cData.gradeId  + " " + cData.subTopicId);
                   // contains uses Integer.equals, so repeated ids are added once; the first-seen
                   // order sets the subjects[i] index.
                   if(!_subjectId.contains(Integer.parseInt(cData.subjectId)))
                        _subjectId.add(Integer.parseInt(cData.subjectId));
                }

                int _sId;
                ArrayList<Integer> gId;
                for (int i =0; i<_subjectId.size();i++)
                {
                    _sId = _subjectId.get(i);
                    gId = new ArrayList<Integer>();

                    for (int j=0; j<cloudData.size();j++)
                    {
                        CloudData cData = cloudData.get(j);
                        if(Integer.parseInt(cData.subjectId)==_sId)
                        {
                            if(!gId.contains(Integer.parseInt(cData.gradeId)))
                            {
                                System.out.println("SubjectId: " + _sId + " GradeId: " + cData.gradeId);
                                gId.add(Integer.parseInt(cData.gradeId));
                            }
                        }
                    }
                    // Every subject in _subjectId came from some entry, so each list here has at
                    // least one grade.
                    _gradeId.put(_sId,gId);
                }

                Map<String, String> params = new HashMap<String, String>();
                // The posted teacher id comes from the stored login data, not from the method's
                // teacherId argument.
                params.put("teacher_id", String.valueOf(loginData.userTeacherId));

                for(int i=0;i<_subjectId.size();i++)
                {
                    System.out.println("subjects[] " + String.valueOf(_subjectId.get(i)));
                    params.put("subjects["+i+"]", String.valueOf(_subjectId.get(i)));
                }


                for(int i=0;i<_gradeId.size();i++) {
                    ArrayList<Integer> _gId = _gradeId.get(_gradeId.keyAt(i));
                    for (int j = 0; j < _gId.size(); j++) {
                        System.out.println("grades[" + String.valueOf(_gradeId.keyAt(i)) + "][]" + String.valueOf(_gId.get(j)));
                        // The grade index j restarts at 0 for each subject, so keys differ only
                        // through their subject part.
                        params.put("grades[" + String.valueOf(_gradeId.keyAt(i)) + "][" + j + "]", String.valueOf(_gId.get(j)));
                    }
                }

                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Posting Registration params: " + params.toString());

                return params;
            }

        };

        // Turn off Volley caching
        RequestQueue requestQueue = ConnectionManager.getRequestQueue(getContext());
        // Caching is turned off, so this request's response is not stored in or served from
        // Volley's cache.
        strReq.setShouldCache(false);

        // DefaultRetryPolicy retries only while its retry count stays within the maximum, so a
        // maximum of -1 means a failed POST goes straight to the error listener and is not sent
        // again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        requestQueue.add(strReq);
    }

}
