/*
 * Shows a locally stored PDF with the PDFView library, plus an overlay list of teaching aids
 * (videos, pictures and other PDFs) found in the same folder. onCreate reads the file path and
 * labels from the launching Intent, works out the folder and the window title, and builds the aids
 * list unless the caller was RegistrationActivity. It then loads the PDF. Tapping a list entry
 * picks a viewer by extension, and choosing a PDF opens another instance of this activity. The
 * videolistopen flag tracks whether the overlay is shown; the menu's videos item, the back item,
 * the back key and taps on the PDF all read or change it.
 */
package in.a23point4.a23point4app.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import in.a23point4.a23point4app.Adapters.VideoListAdapter;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.ListFilesUtil;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Receives page-change and load-complete callbacks from its own PDFView; displayPdfFile registers
 * both.
 */
public class PdfRenderActivity extends Activity implements OnPageChangeListener, OnLoadCompleteListener {


    private String ppath;
    private String pname;
    private String displaypath;
    private String comingfrom;
    private String currentAbsolutePath;
    /**
     * Aid file names in display order, filled by setAudioVideoPictureFilesForCurrentPath; index i
     * here matches index i in videoBitmapArray, and the adapter receives both arrays.
     */
    private String[] videofilesarray;
    private Bitmap[] videoBitmapArray;
    private ListView videolistview;
    private VideoListAdapter videolistadapter;
    private LinearLayout overlayFrameLayout;
    /**
     * True while the aids overlay is visible; every place in this class that shows or hides
     * overlayFrameLayout updates this flag with it.
     */
    private boolean videolistopen = false;
    private Menu menu;
    private LoginData loginData;
    private String displaypathformatted;
    PrefManager pref;
    private long activityEntryTime;
    private RelativeLayout mupdfWrapper;
    private PDFView pdfView;
    /**
     * Zero-based index of the current page; onPageChanged updates it and displayPdfFile uses it as
     * the starting page.
     */
    private Integer pageNumber = 0;
    private String pdfFileName;
    private boolean isTablet = false;
    /**
     * Size chosen by device type in createAidsFilesList and written to the debug log there.
     */
    private int FRAME_LAYOUT_TABLET = 450;
    private int FRAME_LAYOUT_PHONE = 400;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        // A resource boolean decides tablet behaviour; createAidsFilesList sets sensor-driven
        // orientation when it is true.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        pdfView = findViewById(R.id.pdfView);

        overlayFrameLayout = findViewById(R.id.overlay_fragment_container);
        videolistview = findViewById(R.id.listView);

        // Close video list if the PDF view is clicked
        View v = findViewById(R.id.pdfView);
        // Tapping the page dismisses an open aids overlay and clears the flag, so the back key and
        // the back item do not try to close it a second time.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(overlayFrameLayout.getVisibility() == View.VISIBLE) {
                    overlayFrameLayout.setVisibility(View.GONE);
                    videolistopen = false;
                }
            }
        });
        pref = new PrefManager(getApplicationContext());
        loginData = pref.getLoginData(Config.USER_TEACHER);
        Intent pdfIntent = getIntent();
        // All four extras must be present: ppath and pname are dereferenced below, and comingfrom
        // is compared here and in onCreateOptionsMenu, so a missing one throws
        // NullPointerException.
        ppath = pdfIntent.getStringExtra("ppath");
        pname = pdfIntent.getStringExtra("pname");
        displaypath = pdfIntent.getStringExtra("displaypath");
        comingfrom = pdfIntent.getStringExtra("comingfrom");
        // Cuts off the file name to get its folder, e.g. /sdcard/aids/ch1/intro.pdf gives
        // /sdcard/aids/ch1; a ppath without a slash makes lastIndexOf return -1, and substring
        // then throws.
        currentAbsolutePath = ppath.substring(0, ppath.lastIndexOf("/"));
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Absolute path for current file is : " + currentAbsolutePath);
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Display Path: " + displaypath);
        // A name with zero or one underscore is shown as is; with two or more, the text between
        // the first and last underscore is used, e.g. 12_Algebra_v2 becomes Algebra while
        // 12_Algebra stays whole.
        if ( !pname.contains("_") || pname.indexOf("_") == pname.lastIndexOf("_")){
            setTitle(pname);
            pdfFileName = pname;
        }
        else {
            setTitle(pname.substring(pname.indexOf("_") + 1, pname.lastIndexOf("_")));
            pdfFileName = pname.substring(pname.indexOf("_") + 1, pname.lastIndexOf("_"));
        }


        // Must run after loginData and displaypath are set, since it reads both.
        setDisplayPathFormatted();
        String[] flistnames;
        // Callers from RegistrationActivity get no aids list, so videofilesarray stays null.
        // onCreateOptionsMenu removes the videos item for them, so toggleVideoList, the only code
        // that would read the array, is never reached.
        if (!comingfrom.equals("RegistrationActivity")) {
            flistnames = loadCourseStructure();
            createAidsFilesList(flistnames);
        }
        // Loaded after pdfFileName is set, because onPageChanged builds the title from it.
        displayPdfFile(ppath);
    }

    /**
     * Returns only the names of the entries in the current folder, in the order ListFilesUtil
     * lists them; callers rebuild full paths by joining each name with currentAbsolutePath.
     */
    private String[] loadCourseStructure() {
        ListFilesUtil listFilesUtil = new ListFilesUtil();
        File[] fList = listFilesUtil.listFilesAndFolders(currentAbsolutePath);
        File f;
        String[] fListNamesloc = new String[fList.length];
        for(int i = 0;i<fList.length;i++){
            f=fList[i];
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "loadCourseStructure File Name = " + f.getName());
            fListNamesloc[i] = f.getName();
        }
        return fListNamesloc;
    }
    
    /**
     * Builds the overlay list in three groups, videos then pictures then PDFs, each sorted
     * case-insensitively by the text after the last underscore. It then makes one thumbnail per
     * entry and attaches the adapter. The extension checks match only all-lower or all-upper
     * forms, so a name like clip.Mp4 is left out.
     */
    private void createAidsFilesList(String[] flistnames) {
        List<String> audiovideopictureFiles = new ArrayList<>(); //Contains only videos, images and pdfs

        //Creating video pair lists
        List<Pair<String, String>> Pvideoslist = new ArrayList<>();
        for (String aFileName : flistnames) {
            if (aFileName.endsWith(".mp4") || aFileName.endsWith(".MP4") || aFileName.endsWith(".avi") || aFileName.endsWith(".AVI")) {
                Pvideoslist.add(PgetExactFileName(aFileName));
            }
        }

        //Creating image pair lists
        List<Pair<String, String>> Ppicslist = new ArrayList<>();
        List<String> picslist = new ArrayList<>();

        for (String aFileName : flistnames) {
            // Names containing _Thumbnail are kept out of the pictures group because they serve as
            // PDF preview images further down.
            if ((((aFileName.endsWith(".jpg") || aFileName.endsWith(".JPG") || aFileName.endsWith(".jpeg") || aFileName.endsWith(".JPEG")
                    || aFileName.endsWith(".png") || aFileName.endsWith(".PNG"))) && !aFileName.contains("_Thumbnail") )) {
                    Ppicslist.add(PgetExactFileName(aFileName));
                    picslist.add(aFileName);
            }
        }

        //Creating PDF pair lists
        List<Pair<String, String>> Ppdfslist = new ArrayList<>();
        List<String> pdfslist = new ArrayList<>();
        for (String aFileName : flistnames) {
            // PDFs ending in _lp.pdf, in any letter case, are left out of the list.
            if ((aFileName.endsWith(".pdf") || aFileName.endsWith(".PDF")) && !aFileName.toLowerCase().endsWith("_lp.pdf")) {
                    Ppdfslist.add(PgetExactFileName(aFileName));
                    pdfslist.add(aFileName);
            }
        }

        // Sort keys come from PgetExactFileName, so 03_Intro.mp4 and 01_zoo.mp4 sort as Intro.mp4
        // before zoo.mp4, whatever their numeric prefixes.
        Collections.sort(Pvideoslist, new Comparator< Pair<String, String> >() {
            public int compare(Pair<String,String> p1, Pair<String,String> p2) {
                return p1.second.compareToIgnoreCase(p2.second);
            }
        });

        Collections.sort(Ppicslist, new Comparator< Pair<String, String> >() {
            public int compare(Pair<String,String> p1, Pair<String,String> p2) {
                return p1.second.compareToIgnoreCase(p2.second);
            }
        });

        Collections.sort(Ppdfslist, new Comparator< Pair<String, String> >() {
            public int compare(Pair<String,String> p1, Pair<String,String> p2) {
                return p1.second.compareToIgnoreCase(p2.second);
            }
        });



        // Joining the lists sets the group order; only the full file names (pair.first) go on to
        // the adapter.
        List<Pair<String, String>> sortedAVFilesList  = new ArrayList<>();
        sortedAVFilesList.addAll(Pvideoslist);
        sortedAVFilesList.addAll(Ppicslist);
        sortedAVFilesList.addAll(Ppdfslist);


        for(Pair<String,String> pv:sortedAVFilesList)
        {
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "FileName Sorted = " + pv.first);
            audiovideopictureFiles.add(pv.first);
        }

        int layoutSize = FRAME_LAYOUT_PHONE;
        // On tablets the requested orientation follows the sensor.
        if (isTablet) {
            layoutSize = FRAME_LAYOUT_TABLET;
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Are we running on Tablet: " + isTablet + " Layout Size: " + layoutSize);

        // The clicked item is cast to its file name and resolved inside the current folder;
        // launchFile then picks the viewer from its extension.
        videolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String videofilename = (String) videolistview.getItemAtPosition(position);
                String videofilepath = currentAbsolutePath + "/" + videofilename;
                File videofile = new File(videofilepath);
                launchFile(videofile, currentAbsolutePath);
            }
        });
        // Allocates videofilesarray and a videoBitmapArray of the same length, starting all null;
        // the loop below fills thumbnails by matching index.
        setAudioVideoPictureFilesForCurrentPath(audiovideopictureFiles);
        for (int i = 0; i < videofilesarray.length; i++) {
            String filename = videofilesarray[i];
            String filepath = currentAbsolutePath + "/" + filename;
            if (filename.toLowerCase().endsWith(".mp4") || filename.toLowerCase().endsWith(".avi")) {
                // Video frames go through bitmapCodec, so each video thumbnail is a low-quality
                // JPEG re-decode.
                videoBitmapArray[i] = getVideoBitMap(filepath, MediaStore.Video.Thumbnails.MINI_KIND);
            } else if (filename.toLowerCase().endsWith(".png") || filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith(".jpeg")) {
                // Pictures are decoded at full size, then cropped and scaled to 200 by 100 pixels.
                videoBitmapArray[i] = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filepath), 200, 100);
            }
            else if (filename.toLowerCase().endsWith(".pdf")) {
                File thumbFile = new File("");
                File[] allcurrentfiles = new File(currentAbsolutePath).listFiles();
                // Takes the first name in the folder listing that ends with _thumbnail.jpg, in any
                // case. The match does not depend on the PDF's own name, so every PDF entry in a
                // folder gets the same preview.
                for (File file : allcurrentfiles) {
                    if (file.getName().toLowerCase().endsWith("_thumbnail.jpg")) {
                        String exactthumbnailpath = currentAbsolutePath + "/" + file.getName();
                        thumbFile = new File(exactthumbnailpath);
                        break;
                    }
                    else
                    {
                        thumbFile = new File("");
                    }
                }
                // An existing preview file is decoded; otherwise the bundled ic_newbook drawable
                // is used.
                if (thumbFile.exists())
                {
                    videoBitmapArray[i] = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
                }
                else
                {
                    videoBitmapArray[i] = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_newbook);
                }
            }
        }

        videolistadapter = new VideoListAdapter(this, videofilesarray, videoBitmapArray, currentAbsolutePath);
        videolistview.setAdapter(videolistadapter);
        videolistview.setBackgroundColor(Color.parseColor("#515151"));

        // The list starts hidden; the menu's videos item opens it through toggleVideoList.
        overlayFrameLayout.setVisibility(View.GONE);
        videolistopen = false;
    }

    /**
     * Asks the platform for a video frame of the requested kind, then re-encodes it through
     * bitmapCodec as JPEG at quality 3 out of 100, so the list shows a low-detail version of the
     * frame.
     */
    private Bitmap getVideoBitMap(String filepath,int miniKind) {
        Bitmap bmp;
        bmp = ThumbnailUtils.createVideoThumbnail(filepath, miniKind);
        return bitmapCodec(bmp, Bitmap.CompressFormat.JPEG, 3);
    }

    /**
     * Compresses bmp into a byte array in the given format and decodes it back. If bmp is null or
     * compression throws, the exception is logged, array stays null and null is returned, so the
     * adapter can receive null thumbnails.
     */
    private Bitmap bitmapCodec(Bitmap bmp, Bitmap.CompressFormat format, int quality) {
        byte[] array = null;
        Bitmap decodedcompressedBitmap = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bmp.compress(format, quality, os);
            array = os.toByteArray();
        } catch (Exception ex) {
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Exception while generating thumbnail: " + ex.toString());
        }

        if(array!=null)
        {
            // Decode compressed byte[] array to Bitmap format
            decodedcompressedBitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
        }
        return decodedcompressedBitmap;
    }

    //Get pair of exact file name and file name with Identification Name
    private Pair<String, String> PgetExactFileName(String filename) {
        String exactfilename;
        if (filename.contains("_")) {
            exactfilename = filename.substring(filename.lastIndexOf("_") + 1);
        } else
        {
            exactfilename = filename;
        }
        return new Pair<>(filename,exactfilename);
    }

    //To get exact file name without Identification Name
    private String getExactFileName(String filename){
        String exactfilename;
        if (filename.contains("-")) {
            exactfilename = filename.substring(filename.lastIndexOf("_") + 1);
        } else
        {
            exactfilename = filename;
        }
        return exactfilename;
    }

    /**
     * Copies the list into videofilesarray in order and allocates videoBitmapArray with the same
     * length; each call replaces both arrays.
     */
    private void setAudioVideoPictureFilesForCurrentPath(List<String> videoFiles) {
        ML.log(Log.DEBUG,this.getClass().getSimpleName(),"Video File size is " + videoFiles.size());
        videofilesarray = new String[videoFiles.size()];
        videoBitmapArray = new Bitmap[videoFiles.size()];
        int videofilesarraycounter = 0;
        for (String filename : videoFiles) {
            videofilesarray[videofilesarraycounter] = filename;
            videofilesarraycounter++;
        }
    }

    /**
     * Sets vertical swiping, annotation rendering and a scroll handle, starts at pageNumber, and
     * registers this activity for page-change and load callbacks before load() begins rendering.
     * The page width is fitted once the first pages have rendered.
     */
    private void displayPdfFile(String fileName){
            File file = new File(fileName);

            pdfView.fromFile(file)
                    .defaultPage(pageNumber)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onRender(new OnRenderListener() {
                        @Override
                        public void onInitiallyRendered(int pages, float pageWidth, float pageHeight) {
                            pdfView.fitToWidth();
                        }
                    })
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        // Once loading finishes, the document outline is written to the log at error level.
        pdfView.getDocumentMeta();


        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmark outline depth first, adding one dash per level; a chapter at page index 0
     * with a section at index 3 logs as "- Chapter, p 0" and then "-- Section, p 3".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e("ContentValues", String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    /**
     * Chooses a viewer by exact-case extension; a name that matches no branch is ignored without
     * any feedback.
     */
    private void launchFile(File fileToOpen, String path) {
        String fname = fileToOpen.getName();
        if (fname.endsWith(".mp4") || fname.endsWith(".MP4") || fname.endsWith(".avi") || fname.endsWith(".AVI")){
            openVideo(fileToOpen);
        }
        else if (fname.endsWith(".jpg") || fname.endsWith(".JPG") || fname.endsWith(".jpeg") || fname.endsWith(".JPEG") ||
                fname.endsWith(".png") || fname.endsWith(".PNG"))
        {
            openImage(fileToOpen);
        }
        else if ( fname.endsWith(".pdf") || fname.endsWith(".PDF"))
        {
            openPDF(fileToOpen);
        }
        else if ( fname.endsWith(".ppt") || fname.endsWith(".PPT") || fname.endsWith(".pptx") || fname.endsWith(".PPTX"))
        {
            openPPT(fileToOpen);
        }
    }

    /**
     * Builds a one-line description from displaypath. The fixed text Terms and Conditions is
     * copied as is. Otherwise guests need at least four slash-separated parts
     * (plan/subject/grade/chapter) and other users five (user first), or the array index throws.
     * Example: a guest with Basic/Math/5/Fractions yields User:Guest, Plan:Basic, Subject:Math,
     * Grade:5, Chapter:Fractions, File: followed by pname.
     */
    private void setDisplayPathFormatted() {

        if(displaypath.equals("Terms and Conditions"))
        {
            displaypathformatted = displaypath;
        }
        else {
            String[] formatArray = displaypath.split("/");
            String formatString;

            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "displaypath: " + displaypath);

            if (loginData.userName.equals("Guest")) {
                String plan = formatArray[0];
                String subject = formatArray[1];
                String grade = formatArray[2];
                String chapter = formatArray[3];
                formatString = "User:%s, Plan:%s, Subject:%s, Grade:%s, Chapter:%s, File:%s";
                displaypathformatted = String.format(formatString, "Guest", plan, subject, grade, chapter, pname);


            } else {
                String user = formatArray[0];
                String plan = formatArray[1];
                String subject = formatArray[2];
                String grade = formatArray[3];
                String chapter = formatArray[4];
                formatString = "User:%s, Plan:%s, Subject:%s, Grade:%s, Chapter:%s, File:%s";
                displaypathformatted = String.format(formatString, user, plan, subject, grade, chapter, pname);

            }
        }
    }
    // Inflate the menu, this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_pdf, menu);
        // The videos item is removed for nested PDF views and for registration callers, so only
        // other callers can open the aids list.
        if ((comingfrom.equals("PDFRenderActivity")) || (comingfrom.equals("RegistrationActivity"))) {
            menu.removeItem(R.id.group_videos);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The back item closes an open aids list first, and finishes the activity only when the
        // list is already closed, sliding out with the reverse animation.
        if (id == R.id.action_back) {
            if (videolistopen) {
                toggleVideoList();
            } else {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }

        // Opens or closes the overlay; toggleVideoList handles the empty-list case.
        if (id == R.id.group_videos) {
            ML.log(Log.DEBUG, this.getClass().getSimpleName(), "video list open = " + videolistopen);
            toggleVideoList();
        }

        return super.onOptionsItemSelected(item);
    }
    private void toggleVideoList(){

            // Flips the flag first, then brings the overlay into line with it. Opening with no
            // entries shows a toast and flips the flag back, so videolistopen never stays true
            // over a hidden overlay.
            videolistopen = !videolistopen; //toggle video list state
            ML.log(Log.DEBUG,this.getClass().getSimpleName(),"toggled video list. Current state = " + videolistopen);
            if (videolistopen) {
                if (videofilesarray.length == 0) {
                    Toast.makeText(this, "No Teaching Aids Available!!", Toast.LENGTH_SHORT).show();
                    videolistopen = !videolistopen; //Toggling it back to Closed
                } else {
                    overlayFrameLayout.setVisibility(View.VISIBLE);
                    // bringToFront keeps the list drawn above the PDF view within their parent
                    // layout.
                    overlayFrameLayout.bringToFront();
                }
            } else {
                overlayFrameLayout.setVisibility(View.GONE);
            }
    }
    /**
     * Hands the file, as a file Uri, to any app that handles the PowerPoint MIME type; failures
     * such as having no matching app are logged instead of crashing the activity.
     */
    private void openPPT(File fileToOpen){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(fileToOpen),
                    "application/vnd.ms-powerpoint");
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
        catch(Exception ex)
        {
            ML.log(Log.ERROR,getClass().getSimpleName(),"Exception while opening PPT : " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    /**
     * Opens the chosen PDF in a new instance of this activity with the same displaypath, marking
     * the caller as PDFRenderActivity so that instance hides its videos menu item. pname is the
     * name without its extension, which onCreate then trims by underscores for the title.
     */
    private void openPDF(File fileToOpen){
        try {
            String pname = FilenameUtils.removeExtension(fileToOpen.getName());
            Intent pdfintent = new Intent(this, PdfRenderActivity.class);
            pdfintent.putExtra("ppath",fileToOpen.getAbsolutePath());
            pdfintent.putExtra("displaypath", displaypath);
            pdfintent.putExtra("comingfrom","PDFRenderActivity");
            pdfintent.putExtra("pname",pname);
            startActivity(pdfintent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        catch(Exception ex)
        {
            ML.log(Log.ERROR,getClass().getSimpleName(),"Exception while opening SB PDF : " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    /**
     * Passes the absolute path, the shared displaypath and the name without its extension as the
     * ipath, displaypath and iname extras; openVideo below does the same with vpath and vname.
     */
    private void openImage(File fileToOpen){
        try{
            String iname = FilenameUtils.removeExtension(fileToOpen.getName());
            Intent imageIntent = new Intent(this, ImageActivity.class);
            imageIntent.putExtra("ipath",fileToOpen.getAbsolutePath());
            imageIntent.putExtra("displaypath", displaypath);
            imageIntent.putExtra("iname",iname);
            startActivity(imageIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        catch(Exception ex)
        {
            ML.log(Log.ERROR,getClass().getSimpleName(),"Exception while opening Image : " + ex.getMessage());
        }
    }
    private void openVideo(File fileToOpen){
        try {
            String vname = FilenameUtils.removeExtension(fileToOpen.getName());
            Intent videoIntent = new Intent(this, VideoActivity.class);
            videoIntent.putExtra("vpath",fileToOpen.getAbsolutePath());
            videoIntent.putExtra("displaypath", displaypath);
            videoIntent.putExtra("vname",vname);
            startActivity(videoIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        catch(Exception ex)
        {
            ML.log(Log.ERROR,getClass().getSimpleName(),"Exception while opening Video : " + ex.getMessage());
        }
    }
    // Just handle back action in normal mode if only there are no sub list opened
    @Override
    public void onBackPressed() {
            // The back key mirrors the back item: an open list is closed first; otherwise default
            // handling runs and finish is called.
            if(videolistopen)
            {
                toggleVideoList();
            }
            else
            {
                super.onBackPressed();
                finish();
            }
    }
}
