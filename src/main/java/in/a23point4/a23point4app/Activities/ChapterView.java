/*
 * Shows the chapters of one subject and grade of the teacher's current plan in a grid, which
 * refreshChapters rebuilds from the database each time it runs. A tap goes through openOrDownload:
 * it opens the lesson plan PDF when all three file types have status 1, shows a toast while any
 * type has status 2, and otherwise queues pdf, pic and av downloads on DownloadChapterRunnable's
 * executor. The download receiver and a one-second refresher (running only while resumed) write
 * statuses back and reload the grid. The receiver is registered before onCreate queues thumbnail
 * downloads, so their first broadcasts reach it. A Guest login gets demo mode: chapters open
 * directly, and there are no downloads or context menu.
 */
package in.a23point4.a23point4app.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import in.a23point4.a23point4app.Adapters.ChaptersGridAdapter;
import in.a23point4.a23point4app.Database.DatabaseInserts;
import in.a23point4.a23point4app.Database.DatabaseSurfer;
import in.a23point4.a23point4app.Models.Chapter;
import in.a23point4.a23point4app.Models.Dashboard;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.DirectoryOperationsHandler;
import in.a23point4.a23point4app.Utils.DownloadChapterRunnable;
import in.a23point4.a23point4app.Utils.ListFilesUtil;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.io.FilenameUtils;

/**
 * The chapters of one subject and grade of the teacher's plan, as a grid. A tap opens the
 * chapter's lesson plan, or downloads the chapter first; a long press offers Refresh and Delete.
 */
public class ChapterView extends Activity {

    private PrefManager pref;
    private LoginData loginData;
    /**
     * True when the stored teacher login's userName is "Guest"; skips thumbnail downloads and the
     * context menu, and lets any chapter open without its files.
     */
    private boolean demoMode;
    /**
     * Storage folder of this subject and grade, passed in by the launching intent; chapterFolder
     * appends a chapter name to it.
     */
    private String currentAbsolutePath;
    private String displayPath;
    private String subject;
    private String grade;
    /**
     * The adapter is built over this list, and onCreate's thumbnail loop reads it after the first
     * refresh, so the loop sees chapters only through the adapter's update of this same list.
     */
    private ArrayList<Chapter> chapters = new ArrayList<>();
    private ChaptersGridAdapter chaptersGridAdapter;
    /**
     * Created with the activity on the main thread, so the refresher and its toasts run on the UI
     * looper.
     */
    private Handler handler = new Handler();

    /**
     * Refreshes the grid every second while it shows: a download type with no files gets its
     * status from DownloadChapterRunnable with no broadcast.
     */
    private Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refreshChapters();
            // Reposting itself keeps the loop going; removeCallbacks in onPause is the only thing
            // that stops it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Turns a download broadcast into a stored status for one file type of one chapter: STARTED
     * gives 2, COMPLETED with statusCode 200 gives 1, and any other or missing code (read as -1)
     * gives DOWNLOAD_FAILED. An id that matches no chapter of this user is ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Chapter chapter = DatabaseSurfer.getChapterById(intent.getStringExtra("chapterId"), loginData.userEmail);
            if (chapter == null) {
                return;
            }
            int status;
            if (intent.getAction().equals("DOWNLOAD_FILE_STARTED")) {
                status = 2;
            } else if (intent.getIntExtra("statusCode", -1) == 200) {
                status = 1;
            } else {
                // The downloader stores this too, but only after its broadcast
                status = Config.DOWNLOAD_FAILED;
            }
            // The status goes to the type named in the broadcast, so pdf, pic, av and thumb
            // downloads of one chapter each update their own column.
            DatabaseInserts.updateChapterInDBforType(chapter, intent.getStringExtra("downloadType"), status);
            refreshChapters();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        // Tablets follow the sensor; other devices keep the orientation the manifest sets.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        pref = new PrefManager(getApplicationContext());
        // The teacher slot is always read here, whichever screen launched this one.
        loginData = pref.getLoginData(Config.USER_TEACHER);
        demoMode = loginData.userName.equals("Guest");

        Intent intent = getIntent();
        currentAbsolutePath = intent.getStringExtra("currentAbsolutePath");
        displayPath = intent.getStringExtra("displayPath");
        subject = intent.getStringExtra("subject");
        grade = intent.getStringExtra("grade");
        // For example "Science - Grade 7".
        setTitle(subject + " - " + grade);

        GridView chaptersGrid = findViewById(R.id.chaptersGrid);
        chaptersGridAdapter = new ChaptersGridAdapter(this, R.layout.chapter_grid_item, chapters);
        chaptersGrid.setAdapter(chaptersGridAdapter);
        chaptersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's current item, so a tap after a refresh acts on the fresh
                // Chapter and its statuses.
                openOrDownload((Chapter) chaptersGridAdapter.getItem(position));
            }
        });
        // Only signed-in teachers get Refresh and Delete, which act on downloaded files.
        if (!demoMode) {
            registerForContextMenu(chaptersGrid);
        }

        IntentFilter filter = new IntentFilter("DOWNLOAD_FILE_STARTED");
        filter.addAction("DOWNLOAD_FILE_COMPLETED");
        // From API 33 a runtime receiver has to state whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }

        // Must run before the loop below, which finds chapters only after this first load.
        refreshChapters();
        if (!demoMode) {
            for (Chapter chapter : chapters) {
                // Only thumbnails never started are queued; finished or failed ones are left
                // alone.
                if (chapter.getThumbnail_download_status() == Config.DOWNLOAD_NOT_STARTED) {
                    download(chapter, "thumb");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting without delay refreshes at once on every resume, then every second.
        handler.post(refresher);
    }

    @Override
    protected void onPause() {
        // Stops the loop before the activity leaves the screen, so no polling happens in the
        // background.
        handler.removeCallbacks(refresher);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with registration in onCreate, not onResume, so downloads that finish while
        // paused still get their status stored.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Reloads the chapters of the subject and grade that the teacher's dashboard holds.
     */
    private void refreshChapters() {
        String user = loginData.userEmail;
        // Ids are resolved in a chain: the plan from the plan name stored for this user name, then
        // the subject and grade within that plan.
        String planId = DatabaseSurfer.getPlanIDbyNameAndUser(pref.getPlanName(loginData.userName), user);
        String subjectId = DatabaseSurfer.getSubjectIdByName(subject, planId, user);
        String gradeId = DatabaseSurfer.getGradeIdByName(grade, planId, user);

        // Keys take the form "subject|grade|subtopic" ids, for example "3|7|12"; the chapter query
        // uses them to keep only topics on the dashboard.
        TreeSet<String> selectedTopics = new TreeSet<>();
        // The dashboard is keyed by the user's id as a string. A null result leaves the set empty.
        List<Dashboard> dashboards = DatabaseSurfer.getDashboardForUserPlan("" + DatabaseSurfer.checkIfUserExists(user), planId);
        if (dashboards != null) {
            for (Dashboard dashboard : dashboards) {
                selectedTopics.add(dashboard.getSubject_id() + "|" + dashboard.getGrade_id() + "|" + dashboard.getSubtopic_id());
            }
        }
        chaptersGridAdapter.updateChaptersList(DatabaseSurfer.getChaptersByUserPlanSubjectGrade(user, planId, subjectId, gradeId, selectedTopics));
    }

    private void openOrDownload(Chapter chapter) {
        // Opening needs all three types at 1, or demo mode. With pdf 1, pic 1 and av failed,
        // neither test holds, so downloadChapter queues all three types again.
        if (demoMode || (chapter.getPdf_download_status() == 1 && chapter.getPic_download_status() == 1
                && chapter.getAV_download_status() == 1)) {
            openLessonPlan(chapter);
        } else if (chapter.getPdf_download_status() == 2 || chapter.getPic_download_status() == 2
                || chapter.getAV_download_status() == 2) {
            Toast.makeText(this, "Download in progress. Please wait..", Toast.LENGTH_SHORT).show();
        } else {
            downloadChapter(chapter);
        }
    }

    /**
     * The three types go out as separate jobs, and each reports through its own broadcast.
     */
    private void downloadChapter(Chapter chapter) {
        Toast.makeText(this, "Downloading " + chapter.getChapter_name(), Toast.LENGTH_SHORT).show();
        download(chapter, "pdf");
        download(chapter, "pic");
        download(chapter, "av");
    }

    private void download(Chapter chapter, String downloadType) {
        // Chapter files go into the plan's folders, which carry no user segment
        DownloadChapterRunnable.executor.execute(new DownloadChapterRunnable(getApplicationContext(), chapter,
                downloadType, "", loginData.userToken, "ALL"));
    }

    /**
     * For example ".../Plan A/Science/Grade 7" plus "01_Cells"; openLessonPlan and Delete both use
     * this folder.
     */
    private String chapterFolder(Chapter chapter) {
        return currentAbsolutePath + "/" + chapter.getChapter_name();
    }

    /**
     * Opens the chapter's lesson plan, the PDF whose name ends in "_lp.pdf".
     */
    private void openLessonPlan(Chapter chapter) {
        // A missing folder lists as empty, which falls through to the "not found" toast.
        for (File file : new ListFilesUtil().listFilesAndFolders(chapterFolder(chapter))) {
            // Lowercased first, so "01_Cells_LP.PDF" matches too.
            if (file.getName().toLowerCase().endsWith("_lp.pdf")) {
                Intent pdfIntent = new Intent(this, PdfRenderActivity.class);
                pdfIntent.putExtra("ppath", file.getAbsolutePath());
                // For "01_Cells_lp.pdf" this passes "01_Cells_lp".
                pdfIntent.putExtra("pname", FilenameUtils.removeExtension(file.getName()));
                pdfIntent.putExtra("displaypath", displayPath + "/" + chapter.getChapter_name());
                pdfIntent.putExtra("comingfrom", "ChapterView");
                startActivity(pdfIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // The first match in listing order wins.
                return;
            }
        }
        ML.log(Log.ERROR, getClass().getSimpleName(), "No lesson plan in " + chapterFolder(chapter));
        Toast.makeText(this, "Lesson plan not found!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, Config.MENU_REFRESH, 0, "Refresh");
        menu.add(0, Config.MENU_DELETE, 0, "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The grid was registered for the context menu, so its menu info is an
        // AdapterContextMenuInfo carrying the cell's position.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        Chapter chapter = (Chapter) chaptersGridAdapter.getItem(position);
        if (item.getItemId() == Config.MENU_REFRESH) {
            downloadChapter(chapter);
        } else if (item.getItemId() == Config.MENU_DELETE) {
            // After the folder goes, all three statuses are reset so the cell shows as not
            // downloaded and the next tap downloads again; the thumbnail status is kept.
            DirectoryOperationsHandler.deleteDirectoryIfExists(chapterFolder(chapter));
            for (String downloadType : new String[]{"pdf", "pic", "av"}) {
                DatabaseInserts.updateChapterInDBforType(chapter, downloadType, Config.DOWNLOAD_NOT_STARTED);
            }
            refreshChapters();
        }
        // Every item counts as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the reverse of the slide used when opening a lesson plan.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
