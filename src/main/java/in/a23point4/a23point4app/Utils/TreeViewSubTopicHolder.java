/*
 * Builds the checkbox row for a subtopic node in a tree view and keeps the node's selection in
 * step with that checkbox. createNodeView inflates the level-3 layout and wires a listener. It
 * then copies the item's marked flag into the node before setting the checkbox. A checked box
 * pushes its state to every direct child through the tree view. toggleSelectionMode later re-syncs
 * the checkbox from the node held by the base class, and SubTopicItem carries the subtopic with
 * its grade, subject and plan context as the node's value.
 */
package in.a23point4.a23point4app.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import in.a23point4.a23point4app.Models.Grade;
import in.a23point4.a23point4app.Models.Subject;
import in.a23point4.a23point4app.Models.Subtopic;
import in.a23point4.a23point4app.R;

import java.util.Iterator;
import java.util.List;

import static android.util.Log.DEBUG;

public class TreeViewSubTopicHolder extends TreeNode.BaseNodeViewHolder<TreeViewSubTopicHolder.SubTopicItem> {

    private static final String TAG = "TreeViewSubTopicHolder";

    private CheckBox checkBox;
    private TextView tvValue;
    private LayoutInflater mLayoutInflater;

    public TreeViewSubTopicHolder(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View createNodeView(final TreeNode node, SubTopicItem subtopic) {

        // Inflated with a null parent and no attach, so the row is returned unattached for the
        // caller to place.
        View view = mLayoutInflater.inflate(R.layout.layout_profile_node_level3, null, false);
        checkBox = view.findViewById(R.id.chkitem3);
        tvValue = view.findViewById(R.id.node_value3);
        // The node is marked expanded as soon as its row is built, so its children are shown
        // without a tap.
        node.setExpanded(true);
        // Registered before the checkbox is seeded below, so a marked item (box going from
        // unchecked to checked) runs this listener and selects the children too.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ML.log(DEBUG, TAG, "onCheckedChanged selected status = "+isChecked);
                node.setSelected(isChecked);
                List<TreeNode> childrenlist = node.getChildren();
                Iterator<TreeNode> childrenlistiterator = childrenlist.iterator();
                // Only direct children are walked; each is expanded and its selection is passed to
                // the tree view as well as set on the node.
                while (childrenlistiterator.hasNext()){
                    TreeNode child = childrenlistiterator.next();
                    child.setExpanded(true);
                    child.setSelected(isChecked);
                    getTreeView().selectNode(child, isChecked);
                }

            }
        });
        tvValue.setText(subtopic.subtopic.getSubtopic_name());
        // Selection must be copied into the node before the checkbox reads it on the next line.
        node.setSelected(subtopic.marked);
        checkBox.setChecked(node.isSelected());
        ML.log(DEBUG, TAG, "Selected status = "+node.isSelected());
        return view;
    }

    public static class SubTopicItem {
        public Subtopic subtopic;
        public String subname;
        public String gradename;
        public String planname;
        public Subject subject;
        public Grade grade;
        public String planid;
        /**
         * Starts at zero for every item; nothing in this class changes it.
         */
        public int childrenDownloaded;
        public boolean marked;
        public SubTopicItem(Subtopic subtopic, String gradename, String subname, String planname, Subject subject, Grade grade, String planid, boolean marked) {
            this.subtopic = subtopic;
            this.subname = subname;
            this.gradename = gradename;
            this.planname = planname;
            this.subject = subject;
            this.grade = grade;
            this.planid = planid;
            this.childrenDownloaded = 0;
            this.marked = marked;
        }
    }

    /**
     * Reads the node bound by the base class; it relies on checkBox having been set by an earlier
     * createNodeView call.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        checkBox.setChecked(mNode.isSelected());
    }
}
