/*
 * Feeds a grid of chapters. Each cell shows the chapter name after its last underscore and a
 * thumbnail from a per-plan folder on external storage, falling back to a bundled book image. It
 * also shows a divider colored by the three download statuses, and a progress bar while the
 * thumbnail download has not started. The constructor fixes the thumbnail folder from the stored
 * teacher login and plan name, and keeps the list it is given. Rows are recycled through
 * ViewHolder tags, so each inflated row looks up its views once.
 */
package in.a23point4.a23point4app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.a23point4.a23point4app.Models.Chapter;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.ML;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Class to show chapters in Grid View
 */

public class ChaptersGridAdapter extends BaseAdapter {

    /**
     * Read only in the constructor, for the teacher login and the plan name.
     */
    PrefManager pref;

    private Context context;
    private int layoutResourceId;
    /**
     * The caller's list is kept, not copied, so the caller sees the changes updateChaptersList
     * makes to it.
     */
    private ArrayList<Chapter> chapterslist;
    private LoginData loginData;
    private String thumbnailPath;

    public ChaptersGridAdapter(Context context, int layoutResourceId, ArrayList<Chapter> list) {

        pref = new PrefManager(context);
        loginData = pref.getLoginData(Config.USER_TEACHER);

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.chapterslist = list;
        // Computed once as <external storage>/23Point4/<plan name>/Thumbnails, so a later plan
        // change is not seen by this adapter.
        thumbnailPath = Environment.getExternalStorageDirectory().getPath() + "/23Point4/"
                + pref.getPlanName(loginData.userName) + "/Thumbnails";
    }

    public void updateChaptersList(ArrayList<Chapter> chaptersList) {

        // Refills the same list object the constructor received, from a copy of the argument, which
        // may be that same list.
        ArrayList<Chapter> newChapters = new ArrayList<>(chaptersList);
        chapterslist.clear();
        chapterslist.addAll(newChapters);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapterslist.size();
    }

    @Override
    public Object getItem(int position) {
        return chapterslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if(row == null){
            // The context must be an Activity for this cast; passing the parent with false gives
            // correct layout params without attaching, since the grid attaches the row.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.chapterName = row.findViewById(R.id.chapterName);
            holder.chapterImage = row.findViewById(R.id.chapterThumb);
            holder.progressBar = row.findViewById(R.id.chapterProgress);
            holder.chapterDivider = row.findViewById(R.id.chapterDivider);
            // Kept on the row so that a recycled convertView brings back its looked-up views.
            row.setTag(holder);
        }else{
            holder = (ViewHolder)row.getTag();
        }

        if(holder==null){
            ML.log(Log.ERROR,getClass().getSimpleName(),"holder is null");
            return row;
        }
        else {
            Chapter chapter = chapterslist.get(position);

            String spid = chapter.getStudy_plan_id();
            String subjectid = chapter.getS_id();
            String gradeid = chapter.getG_id();
            String chapterid = chapter.getChapter_id();
            // For example, plan 3, subject 7, grade 5 and chapter 12 give
            // <thumbnailPath>/3-7-5-12.jpg.
            String exactthumbnailpath = thumbnailPath + String.format("/%s-%s-%s-%s.jpg",
                    spid, subjectid, gradeid, chapterid);
            Bitmap thumbBitmap;
            File thumbFile = new File(exactthumbnailpath);

            if (thumbFile.exists()) {
                thumbBitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
            } else {
                thumbBitmap = BitmapFactory.decodeResource(context.getResources()
                        , R.drawable.ic_newbook);
            }

            // The all-1 check runs first and wins: pdf 1, pic 2, AV 1 is yellow, while pdf 1, pic
            // 0, AV 1 is red.
            if (chapter.getPdf_download_status() == 1 && chapter.getPic_download_status() == 1
                    && chapter.getAV_download_status() == 1) {
                // All statuses 1 ==> Green
                holder.chapterDivider.setBackgroundColor(Color.parseColor("#00FF00"));
            } else if (chapter.getPdf_download_status() == 2 || chapter.getPic_download_status() == 2
                    || chapter.getAV_download_status() == 2) {
                // Any status 2 ==> Yellow
                holder.chapterDivider.setBackgroundColor(Color.parseColor("#FFFF00"));
            } else {
                // Otherwise ==> Red
                holder.chapterDivider.setBackgroundColor(Color.parseColor("#FF0000"));
            }
            holder.chapterName.setText(getExactChapterName(chapter.getChapter_name()));

            // Thumbnail status -2: show the progress bar
            if (chapter.getThumbnail_download_status() == Config.DOWNLOAD_NOT_STARTED) {
                // Both branches set the same bitmap; only the bar's visibility differs, and
                // INVISIBLE keeps its space in the cell.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.chapterImage.setImageBitmap(thumbBitmap);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.chapterImage.setImageBitmap(thumbBitmap);
            }
        }
        return row;
    }

    /**
     * Returns the text after the last underscore, so "3_Algebra_Basics" gives "Basics"; a name
     * with no underscore comes back whole, because the index is -1.
     */
    private String getExactChapterName(String chapter_name) {
        int index = chapter_name.lastIndexOf("_");
        return chapter_name.substring(index + 1);
    }

    static class ViewHolder{

        TextView chapterName;
        ImageView chapterImage;
        ProgressBar progressBar;
        View chapterDivider;
    }
}
