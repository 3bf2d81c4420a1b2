/*
 * Shows each StudyPlan in a single-choice row by its plan name, while getItem still returns the
 * StudyPlan itself.
 */
package in.a23point4.a23point4app.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.a23point4.a23point4app.Models.StudyPlan;

/**
 * Lists study plans by name; the list's items stay the StudyPlan objects.
 */
public class StudyPlansListAdapter extends ArrayAdapter<StudyPlan> {

    public StudyPlansListAdapter(Context context, StudyPlan[] plans) {
        super(context, android.R.layout.simple_list_item_single_choice, plans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates simple_list_item_single_choice, whose root is a CheckedTextView, so the
        // cast holds; its toString text is then replaced by the plan name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getPlan_name());
        return row;
    }
}
