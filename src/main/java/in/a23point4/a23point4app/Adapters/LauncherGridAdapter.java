/*
 * Feeds the main menu grid one tile per entry of names, each showing the image at the same index
 * of imageIds. The count comes from names, so imageIds must be at least as long.
 */
package in.a23point4.a23point4app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.a23point4.a23point4app.R;

/**
 * Tiles of the main menu: one image and one name per position, from parallel arrays.
 */
public class LauncherGridAdapter extends BaseAdapter {

    private Context context;
    private final String[] names;
    private final int[] imageIds;

    public LauncherGridAdapter(Context context, String[] names, int[] imageIds) {
        this.context = context;
        this.names = names;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // A shorter imageIds makes getView throw ArrayIndexOutOfBoundsException at the missing
        // index.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile is reused and a new one is inflated only when none is given; both views
        // are set every time, so a reused tile keeps no old image or text.
        View tile = convertView;
        if (tile == null) {
            tile = LayoutInflater.from(context).inflate(R.layout.launcher_grid_item, parent, false);
        }
        ((ImageView) tile.findViewById(R.id.grid_image)).setImageResource(imageIds[position]);
        ((TextView) tile.findViewById(R.id.grid_text)).setText(names[position]);
        return tile;
    }
}
