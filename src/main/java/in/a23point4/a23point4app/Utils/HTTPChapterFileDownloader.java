/*
 * Fetches one chapter file over HTTP on whatever thread runs it, writes it to a local path and
 * reports the outcome as a "DOWNLOAD_FILE_COMPLETED" broadcast. The broadcast carries the chapter
 * id, download type, file name and a status code. The constructor builds the full request URL from
 * chapter id, file id and token, and run() makes the request, streams the body to disk and tracks
 * percent progress. On a non-200 response or any exception it broadcasts the failure and marks the
 * chapter's entry for that download type as failed in the database.
 */
package in.a23point4.a23point4app.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.a23point4.a23point4app.Activities.MainActivity;
import in.a23point4.a23point4app.Database.DatabaseInserts;
import in.a23point4.a23point4app.Models.Chapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a chapter file in the background
 */
public class HTTPChapterFileDownloader implements Runnable{

    /**
     * Complete request URL including the token, fixed at construction.
     */
    private String url;
    private String chapter_id;
    private String localstoragepath;
    private String filename;
    private String user;
    private String token;
    private String downloadtype;
    Context context;
    Chapter chp;
    /**
     * Percentage of bytes received relative to the reported content length, recomputed after each
     * chunk in run().
     */
    private int downloadProgress;
    /**
     * File id: it is appended to the URL path, and the value 1000 also turns on a 30 second read
     * timeout.
     */
    private int fid;

    public HTTPChapterFileDownloader(Context context,String chapterId, String localpath,String filename,int fid,String downloadtype,String user,Chapter chp,String token){
        this.context = context;
        this.chapter_id = chapterId;
        this.localstoragepath = localpath;
        this.filename = filename;
        this.fid = fid;
        this.downloadtype = downloadtype;
        this.user = user;
        this.token = token;
        // Example: chapterId "317" and fid 2 give base + "/317/2", then "?token=..." is appended.
        // Only spaces already in this path part become %20, because the token is added after the
        // replace.
        url = Config.GET_CHAPTER_FILE_DOWNLOAD_BY_ID_URL + "/"+chapterId+"/"+fid;
        url = url.replace(" ","%20");
        url += "?token="+token;
        downloadProgress = 0;
        this.chp = chp;

    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            URL downloadurl = new URL(url);
            connection = (HttpURLConnection)downloadurl.openConnection();
            // The connect timeout is 10 s for every file, while only fid 1000 sets an explicit
            // read timeout; other ids keep the connection's default.
            connection.setConnectTimeout(10000);
            if(fid == 1000) {
                connection.setReadTimeout(30000);
            }
            connection.connect();

            ML.log(Log.DEBUG, "HTTPChapterFileDownloader", "download url = " + downloadurl);
            ML.log(Log.DEBUG, "HTTPChapterFileDownloader", "download loc = " + localstoragepath);
            ML.log(Log.DEBUG, "HTTPChapterFileDownloader", "response code = " + connection.getResponseCode());

            int status  = connection.getResponseCode();

            // expect HTTP 200 OK, so we don't mistakenly save error
            // report instead of the file
            if (status == HttpURLConnection.HTTP_OK) {
                // HttpURLConnection reports -1 here when the server sends no length.
                int lengthOfFile = connection.getContentLength();
                // download the file
                // Any existing file at localstoragepath is overwritten. filename is used only for
                // logs and the broadcast.
                try (InputStream input = new BufferedInputStream(connection.getInputStream());
                     OutputStream output = new FileOutputStream(localstoragepath )) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        downloadProgress = (int) (total * 100 / lengthOfFile);
                        output.write(data, 0, count);
                    }

                    output.flush();
                } catch (IOException e) {
                    // no partial file is left behind
                    new File(localstoragepath).delete();
                    // Rethrowing hands the error to the outer catch, which sends the failure
                    // broadcast and updates the database.
                    throw e;
                }
                ML.log(Log.DEBUG, "HTTPChapterFileDownloader", "File downloaded " + downloadtype + ": " + filename);

                // Each known type sends the same success broadcast and differs only in its log
                // text. An unknown type gets no broadcast on success, and success never updates
                // the database here.
                if(downloadtype.equals("pdf")) {
                    sendDownloadFinishedIndication(chapter_id,downloadtype,HttpURLConnection.HTTP_OK);
                    ML.log(Log.DEBUG, "HTTPChapterFileDownloader", String.format("Updated %s for pdf download status", chapter_id));
                } else if(downloadtype.equals("pic")) {
                    sendDownloadFinishedIndication(chapter_id,downloadtype,HttpURLConnection.HTTP_OK);
                    ML.log(Log.DEBUG, "HTTPChapterFileDownloader", String.format("Updated %s for pic download status", chapter_id));

                } else if(downloadtype.equals("av")) {
                    sendDownloadFinishedIndication(chapter_id,downloadtype,HttpURLConnection.HTTP_OK);
                    ML.log(Log.DEBUG, "HTTPChapterFileDownloader", String.format("Updated %s for av download status", chapter_id));
                }
                else if(downloadtype.equals("thumb")) {
                    sendDownloadFinishedIndication(chapter_id,downloadtype,HttpURLConnection.HTTP_OK);
                    ML.log(Log.DEBUG, getClass().getSimpleName(), "Updated " + chp.getChapter_name() + " for download status - 1 - Calling Refresh");
                    ML.log(Log.DEBUG, "HTTPChapterFileDownloader", String.format("Updated %s for thumbnail download status", chapter_id));
                }
            }
            else {
                // For an HTTP error the broadcast carries the real HTTP status, while the database
                // stores Config.DOWNLOAD_FAILED.
                ML.log(Log.DEBUG, "HTTPChapterFileDownloader", "File download failed! : " + filename);
                sendDownloadFinishedIndication(chapter_id,downloadtype,status);
                DatabaseInserts.updateChapterInDBforType(chp,downloadtype,Config.DOWNLOAD_FAILED);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "HTTPChapterFileDownloader", "Download failed with exception " + ex.getMessage());
            ex.printStackTrace();
            // For exceptions the broadcast status is Config.DOWNLOAD_FAILED instead of an HTTP
            // code, so receivers see both kinds of value in statusCode.
            sendDownloadFinishedIndication(chapter_id,downloadtype,Config.DOWNLOAD_FAILED);
            DatabaseInserts.updateChapterInDBforType(chp,downloadtype,Config.DOWNLOAD_FAILED);
        } finally {
            // Runs on success and on every failure path, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * The file name comes from the field, not a parameter, and the intent is sent through the
     * context given to the constructor.
     */
    private void sendDownloadFinishedIndication(String chapter_id, String downloadType, int status_code){
        ML.log(Log.DEBUG, getClass().getSimpleName(), "[DownloadManager] Sending Download Finished Indication: " + chapter_id + " downloadType: " + downloadType);
        Intent intent = new Intent();
        intent.setAction("DOWNLOAD_FILE_COMPLETED");
        intent.putExtra("chapterId", chapter_id);
        intent.putExtra("downloadType", downloadType);
        intent.putExtra("fileName", filename);
        intent.putExtra("statusCode", status_code );
        context.sendBroadcast(intent);
    }



    private void refreshMainActivity(MainActivity mainActivity){
    }
}
