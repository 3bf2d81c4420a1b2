/*
 * Downloads the files of one chapter for one user. For a full-chapter request it asks the server
 * for the chapter's file list, builds the local chapter folder from the plan, subject, grade and
 * chapter names in the reply, and queues one HTTPChapterFileDownloader per file whose name matches
 * the download type on a shared pool. A single-file request first runs that same lookup, then
 * calls run again once the folder is known. Thumbnails skip the lookup and go straight to a plan
 * Thumbnails folder. Each queued file sends a start broadcast, and a failed lookup sends a failure
 * broadcast.
 */
package in.a23point4.a23point4app.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.a23point4.a23point4app.Database.DatabaseInserts;
import in.a23point4.a23point4app.Models.Chapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the files of a particular chapter.
 * The downloadtype decides which of the chapter's files are downloaded.
 */
public class DownloadChapterRunnable implements Runnable {

    /**
     * The pool is static, so every instance shares at most 100 running downloads, and later tasks
     * wait in its queue.
     */
    private static final int MYTHREADS = 100;
    public static ExecutorService executor =
            Executors.newFixedThreadPool(MYTHREADS);
    private Context context;
    private Chapter chapter;
    /**
     * Becomes base + "/" + chapter id + "?token=" + token, e.g. chapter 57 with token "abc" gives
     * ".../getchapterfilenames/57?token=abc".
     */
    private String chapter_file_names_url;
    /**
     * Null until the server reply is parsed; run's single-file path looks up the file's position
     * in it.
     */
    private List<String> chapterFilesList;
    private String downloadtype; // pic, av, pdf or thumb
    /**
     * Null until the server reply is parsed; run takes null to mean the file list must be fetched
     * first.
     */
    private String localStoragePath;
    private String planName;
    private String subjectName;
    private String chapterName;
    private String gradeName;
    private String user;
    private String token; // token given by the server to the user, sent with each request
    // whole file name or all to denote downloading all files
    private String file;

    /**
     * Only stores its arguments; nothing is fetched until run is called.
     */
    public DownloadChapterRunnable(Context con, Chapter c, String downloadtype, String currentuser,
                                   String token, String file) {
        context = con;
        chapter = c;
        this.downloadtype = downloadtype;
        chapter_file_names_url = Config.GET_CHAPTER_FILE_NAMES;
        user = currentuser;
        this.token = token;
        this.file = file;

    }

    /**
     * Needs chapterFilesList and localStoragePath already set by showJSONChapterFiles, and queues
     * each file that matches downloadtype.
     */
    private void processChapterFiles(){

        // Flag to track if atleast one file is queued for download
        boolean atleastonefiledownloaded = false;
        ML.log(Log.DEBUG, "DownloadChapterRunnable", String.format("Preparing to download %s for user %s",
                chapterName, user));

        // Position of the current file in the list
        int fcount = 1;
        for (String filename: chapterFilesList) {
            // Comparing canonical paths rejects names such as "../x" that resolve outside the
            // chapter folder; fcount still advances so later positions stay aligned.
            if (!isInsideFolder(localStoragePath, localStoragePath + "/" + filename)) {
                ML.log(Log.ERROR, "DownloadChapterRunnable", "Skipping file outside chapter folder: " + filename);
                fcount++;
                continue;
            }
            switch(downloadtype) {
                case "pdf": {
                    // Lower-casing first makes "notes.PDF" match; only the suffix is checked, with
                    // no dot required.
                    if (filename.toLowerCase().endsWith("pdf")) {
                        String localpath = localStoragePath + "/" + filename;
                        downloadFile(chapter.getChapter_id(), localpath, filename, fcount);
                        atleastonefiledownloaded = true;
                        ML.log(Log.DEBUG, "DownloadChapterRunnable", String.format("Preparing to download" +
                                " File %s for user %s", filename, user));
                    }
                    break;
                }
                case "pic": {
                    // Only all-upper or all-lower suffixes match, so "a.Jpg" is skipped; exactly
                    // "thumbnail.png" is kept out of the pictures.
                    if ((filename.endsWith("JPG") || filename.endsWith("JPEG") || filename.endsWith("PNG")
                            || filename.endsWith("jpg") || filename.endsWith("jpeg") || filename.endsWith("png"))
                            && (!filename.equals("thumbnail.png"))
                            ) {
                        String localpath = localStoragePath + "/" + filename;
                        downloadFile(chapter.getChapter_id(), localpath, filename, fcount);
                        atleastonefiledownloaded = true;
                        ML.log(Log.DEBUG, "DownloadChapterRunnable", String.format("Preparing to download" +
                                " File %s for user %s", filename, user));
                    }
                    break;
                }
                case "av": {
                    // The same case rule as pictures applies to MP4, AVI and MP3.
                    if (filename.endsWith("MP4") || filename.endsWith("mp4")
                            || filename.endsWith("AVI") || filename.endsWith("avi")
                            || filename.endsWith("MP3") || filename.endsWith("mp3")){
                        String localpath = localStoragePath + "/" + filename;
                        downloadFile(chapter.getChapter_id(), localpath, filename, fcount);
                        atleastonefiledownloaded = true;
                        ML.log(Log.DEBUG, "DownloadChapterRunnable", String.format("Preparing to" +
                                " download File %s for user %s", filename, user));
                    }
                    break;
                }
                // "thumb" and any other type queue nothing here.
                default: {
                    // do nothing
                }
            }
            fcount++;
        }

        // With no worker queued for this type, the chapter row is updated here with 1 instead;
        // types other than pic, pdf and av are left as they are.
        if (!atleastonefiledownloaded) {
            // No file of this type exists, so set the chapter's status directly
            switch (downloadtype) {
                case "pic": {
                    DatabaseInserts.updateChapterInDBforPic(chapter, 1);
                    break;
                }
                case "pdf": {
                    DatabaseInserts.updateChapterInDBforPdf(chapter, 1);
                    break;
                }
                case "av": {
                    DatabaseInserts.updateChapterInDBforAV(chapter, 1);
                    break;
                }
                default: {
                }
            }
        }
    }

    /**
     * Asynchronous: the request is only queued, and the listeners below finish the work when the
     * reply or an error arrives.
     */
    private void getChapterFileNames() {
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Retrieving Chapter File Names");
        chapter_file_names_url = chapter_file_names_url + "/" + chapter.getChapter_id() + "?token=" + token;
        StringRequest stringRequest = new StringRequest(chapter_file_names_url, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                ML.log(Log.DEBUG, this.getClass().getSimpleName(), "Response: " + response);
                showJSONChapterFiles(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ML.log(Log.ERROR, "DownloadChapterRunnable", "Chapter file names not received: " + error);
                // The chapter is reported as failed for this download type, with no file name.
                sendDownloadFailedIndication();
            }
        });

        RequestQueue requestQueue = ConnectionManager.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Any missing key, including "fNames", raises a JSONException, which reaches the catch below
     * and sends a failure broadcast.
     */
    private void showJSONChapterFiles(String response) {
        JSONObject jsonFileNames;
        try {
            jsonFileNames = new JSONObject(response);
            ML.log(jsonFileNames.getString("planName"));
            // Read before the folder names, so the list is already set when the paths below are
            // built.
            chapterFilesList = extractFileNames(jsonFileNames);

            planName = jsonFileNames.getString("planName");
            subjectName = jsonFileNames.getString("subjectName");
            gradeName = jsonFileNames.getString("gradeName");
            chapterName = jsonFileNames.getString("chapterName");

            ML.log(Log.DEBUG, "DownloadChapterRunnable", "Plan --> " + planName + " >>> Subject --> " + subjectName
            + " >>> Grade --> " + gradeName + " >>> Chapter --> " + chapterName);

            String baseStoragePath = Environment.getExternalStorageDirectory().getPath() + "/23Point4/";
            // For example user "u1", plan "P", subject "S", grade "G" and chapter "C" give
            // ".../23Point4/u1/P/S/G/C".
            localStoragePath = baseStoragePath +
                    user + "/" + planName + "/" + subjectName + "/"
                    + gradeName + "/" + chapterName;

            // The folder names come from the server, so a name with ".." could resolve outside the
            // storage root; in that case the method stops without a broadcast.
            if (!isInsideFolder(baseStoragePath, localStoragePath)) {
                ML.log(Log.ERROR, "DownloadChapterRunnable", "Chapter folder outside storage folder: " + localStoragePath);
                return;
            }

            // For a single file, run is called again; localStoragePath is now set, so it downloads
            // that file instead of fetching the list again.
            if (file.equalsIgnoreCase("ALL")) {
                processChapterFiles();
            } else {
                run();
            }

        } catch (JSONException e) {
            ML.log(Log.ERROR, "DownloadChapterRunnable", "Process Plans Exception : " + e.toString());
            ML.log(Log.ERROR, "DownloadChapterRunnable", "Process Plans Exception : " + e.getMessage());
            sendDownloadFailedIndication();
        }
    }

    /**
     * The entry point, whether run by an executor or called directly; the single-file branch also
     * comes back here from showJSONChapterFiles.
     */
    @Override
    public void run() {

        // Check if download is for all files or one file
        if (file.equalsIgnoreCase("ALL")) {

            // Check if download is for the chapter files or the Thumbnail
            if (!downloadtype.equals("thumb")) {
                getChapterFileNames();
            }else {
                // The plan name is read from the saved preferences for this user, not from the
                // server, and this path has no user folder.
                String localstoragepath = Environment.getExternalStorageDirectory().getPath()
                        + "/23Point4/" + new PrefManager(context).getPlanName(user) + "/Thumbnails/";
                // For example plan 3, subject 7, grade 2 and chapter 57 give "3-7-2-57.jpg".
                String thumbfilename = String.format("%s-%s-%s-%s.jpg",
                        chapter.getStudy_plan_id(), chapter.getS_id(), chapter.getG_id(),
                        chapter.getChapter_id());
                String localpath = localstoragepath + "/" + thumbfilename;
                // Thumbnails always pass 1000 as the position, not a place in a file list.
                downloadFile(chapter.getChapter_id(), localpath, thumbfilename, 1000);
                ML.log(Log.DEBUG, "DownloadChapterRunnable", String.format("Preparing to download Thumbnail" +
                        " for Chapter %s for user %s as %s", chapter.getChapter_name(), user, thumbfilename));
            }
        }else {
            // The chapter folder is named by the server, so its file names are fetched first
            if (localStoragePath == null) {
                getChapterFileNames();
                return;
            }
            String localpath = localStoragePath + "/" + file;
            // The same check as the full-chapter path, so a requested name such as "../x" is
            // dropped.
            if (!isInsideFolder(localStoragePath, localpath)) {
                ML.log(Log.ERROR, "DownloadChapterRunnable", "Skipping file outside chapter folder: " + file);
                return;
            }
            // indexOf returns -1 for a name missing from the server list, which passes 0 as the
            // position.
            downloadFile(chapter.getChapter_id(), localpath, file, chapterFilesList.indexOf(file) + 1);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks, and the added separator stops a sibling such as
     * ".../C2" from matching ".../C", while the folder itself also returns false.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * Sent once for each file, before its worker is queued.
     */
    private void sendDownloadStartedIndication(String chapterId, String fileName, String downloadType) {
        ML.log(Log.DEBUG, this.getClass().getSimpleName(), "[DownloadManager] Sending Download Started Indication: "
                + chapterId + " downloadType: " +  downloadType);
        Intent intent = new Intent();
        intent.setAction("DOWNLOAD_FILE_STARTED");
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("downloadType", downloadType);
        intent.putExtra("fileName", fileName);
        context.sendBroadcast(intent);
    }

    /**
     * Failure is sent as a completed broadcast with the failed status code, keyed by chapter and
     * download type only.
     */
    private void sendDownloadFailedIndication() {
        Intent intent = new Intent();
        intent.setAction("DOWNLOAD_FILE_COMPLETED");
        intent.putExtra("chapterId", chapter.getChapter_id());
        intent.putExtra("downloadType", downloadtype);
        intent.putExtra("statusCode", Config.DOWNLOAD_FAILED);
        context.sendBroadcast(intent);
    }

    /**
     * The steps run in order: broadcast the start, make the parent folder so the worker can write
     * the file, then hand the worker to the shared pool, where it runs later.
     */
    private void downloadFile(String chapter_id, String localpath, String filename, int fcount) {
        sendDownloadStartedIndication(chapter_id, filename, downloadtype);
        DirectoryOperationsHandler.createDirectoryIfNotExists(new File(localpath).getParent());
        Runnable downloadworker = new HTTPChapterFileDownloader(context,
                chapter_id, localpath, filename, fcount, downloadtype, user, chapter, token);
        executor.execute(downloadworker);
    }

    /**
     * Extracts json Array containing File Names
     * Expects JSONObject received from server as input
     *
     * @param jsonFileNames JSON object received from the server
     * @return the file names
     * @throws JSONException when the response holds no file name array
     */
    private List<String> extractFileNames(JSONObject jsonFileNames) throws JSONException {

        // Returned as it stands, so a reply with an empty "fNames" array gives an empty list.
        List<String> fileslist = new ArrayList<>();

        try {
            JSONArray fnames = jsonFileNames.getJSONArray("fNames");
            ML.log(Log.DEBUG, "DownloadChapterRunnable", "File Names Array " + fnames.toString());
            for (int i = 0; i < fnames.length(); i++) {
                fileslist.add(fnames.getString(i));
            }
            ML.log(Log.DEBUG, "DownloadChapterRunnable", "Files List = " + fileslist.toString());
        } catch (JSONException e) {
            // A missing or malformed "fNames" is rethrown so that showJSONChapterFiles reports a
            // failure.
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            // Any other error is only printed, and the names read so far are returned.
            e.printStackTrace();
        }
        return fileslist;
    }

}
