/*
 * Shows video files as list rows, each with a thumbnail and a display name trimmed from the file
 * name. getView inflates a fresh row for each position and reads the name and the bitmap at the
 * same index. The two arrays are therefore parallel, and thumbnails must be at least as long as
 * values.
 */
package in.a23point4.a23point4app.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.a23point4.a23point4app.R;

public class VideoListAdapter extends ArrayAdapter <String> {

    private final Context context;
    private final String[] values;
    private final Bitmap[] thumbnails;
    private final String currentAbsolutePath;

    public VideoListAdapter(Context context, String[] values, Bitmap[] thumbnails,
                               String currentAbsolutePath) {

        super(context, R.layout.video_list_item, values);
        this.context = context;
        this.values = values;
        this.thumbnails = thumbnails;
        this.currentAbsolutePath = currentAbsolutePath;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.video_list_item, parent, false);

        TextView textView = rowView
                .findViewById(R.id.tvthumbnail);

        ImageView imageView = rowView.findViewById(R.id.imgthumbnail);
        String filename = values[position];
        Bitmap thumbnail = thumbnails[position];

        textView.setText(getExactFileName(filename));

        imageView.setImageBitmap(thumbnail);

        return rowView;
    }

    // Strips the prefix up to the first underscore and the extension
    private String getExactFileName(String filename) {
        // Example: "3_Fractions.mp4" gives indexOf 1, so the start is 2, and lastIndexOf 11,
        // yielding "Fractions". A name with no underscore starts at 0, but a name with no dot
        // makes the end -1 and substring throws.
        return filename.substring(filename.indexOf("_") + 1, filename.lastIndexOf("."));
    }
}
