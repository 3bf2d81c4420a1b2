/*
 * Renders a grade row with a checkbox in a tree view. Checking or unchecking the box selects or
 * deselects the grade node and applies the same state to each direct child through the tree view,
 * expanding those children. The starting check state comes from the GradeItem's marked flag.
 */
package in.a23point4.a23point4app.Utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import in.a23point4.a23point4app.Models.Grade;
import in.a23point4.a23point4app.Models.Subject;
import in.a23point4.a23point4app.R;

import java.util.Iterator;
import java.util.List;

public class TreeViewGradeHolder extends TreeNode.BaseNodeViewHolder<TreeViewGradeHolder.GradeItem> {

    private CheckBox checkBox;
    private TextView tvValue;
    private LayoutInflater mLayoutInflater;

    public TreeViewGradeHolder(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View createNodeView(final TreeNode node, GradeItem grade) {


        final View view = mLayoutInflater.inflate(R.layout.layout_profile_node_level2, null, false);
        checkBox = view.findViewById(R.id.chkitem2);
        tvValue = view.findViewById(R.id.node_value2);

        // Grade nodes always start expanded.
        node.setExpanded(true);

        // The listener is attached before setChecked further down, so when marked is true that
        // initial setChecked also fires it and selects the children.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                node.setSelected(isChecked);

                // propagate the selection to all child nodes
                List<TreeNode> childrenlist = node.getChildren();
                Iterator<TreeNode> childrenlistiterator = childrenlist.iterator();
                while(childrenlistiterator.hasNext()){
                    TreeNode child = childrenlistiterator.next();
                    child.setExpanded(true);
                    child.setSelected(isChecked);
                    getTreeView().selectNode(child,isChecked);
                }
            }


        });


        tvValue.setText(grade.grade.getGrade_name());

        // The item's marked flag replaces any selection already on the node each time the view is
        // built.
        node.setSelected(grade.marked);
        checkBox.setChecked(node.isSelected());

        ML.log(Log.DEBUG, "TreeViewGradeHolder","Selected status = " +node.isSelected());
        return view;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // Re-syncs the checkbox with the node when edit mode changes, using the checkbox from the
        // most recent createNodeView call.
        checkBox.setChecked(mNode.isSelected());
    }

    /**
     * Data held by each grade node. childrenDownloaded starts at 0, and updateMarked changes only
     * the flag, not the checkbox or the node.
     */
    public static class GradeItem {
        public Grade grade;
        public String planname;
        public String subname;
        public Subject subject;
        public String planid;
        public int childrenDownloaded;
        public boolean marked;
        public GradeItem(Grade grade,String subname,String planname,Subject subject,String planid,boolean marked) {
            this.grade = grade;
            this.subname = subname;
            this.planname = planname;
            this.subject  = subject;
            this.planid = planid;
            this.childrenDownloaded = 0;
            this.marked = marked;
        }

        public void updateMarked(boolean b) {
            this.marked = b;
        }
    }
}
