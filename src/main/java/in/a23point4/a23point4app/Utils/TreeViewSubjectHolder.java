/*
 * Builds the top-level checkbox row for a subject node in a tree view, with an arrow icon that
 * shows whether the node is open. createNodeView inflates the level-1 layout and sets the node
 * open. It registers a listener that copies the box state to the node and its direct children,
 * then seeds the node from the item's marked flag. toggle swaps the arrow glyph, and
 * toggleSelectionMode re-syncs the checkbox from the bound node. SubjectItem pairs the subject
 * with its marked flag.
 */
package in.a23point4.a23point4app.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import in.a23point4.a23point4app.Models.Subject;
import in.a23point4.a23point4app.R;

import java.util.Iterator;
import java.util.List;

import static android.util.Log.DEBUG;

public class TreeViewSubjectHolder extends TreeNode.BaseNodeViewHolder<TreeViewSubjectHolder.SubjectItem> {

    private static final String TAG = "TreeViewSubjectHolder";

    private PrintView arrowView;


    private CheckBox checkBox;
    private TextView tvValue;
    private LayoutInflater mLayoutInflater;

    public TreeViewSubjectHolder(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View createNodeView(final TreeNode node, SubjectItem subject) {

        View view = mLayoutInflater.inflate(R.layout.layout_profile_node_level1, null, false);
        checkBox = view.findViewById(R.id.chkitem1);
        tvValue = view.findViewById(R.id.node_value1);
        arrowView = view.findViewById(R.id.arrow_icon);
        node.setExpanded(true);
        // Set before the checkbox is seeded, so a marked subject runs this and also selects each
        // child row.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ML.log(DEBUG, TAG, "onCheckedChanged selected status = "+isChecked);
                node.setSelected(isChecked);
                List<TreeNode> childrenlist = node.getChildren();
                Iterator<TreeNode> childrenlistiterator = childrenlist.iterator();
                while (childrenlistiterator.hasNext()){
                    TreeNode child = childrenlistiterator.next();
                    child.setExpanded(true);
                    child.setSelected(isChecked);
                    getTreeView().selectNode(child, isChecked);
                }

            }
        });
        // The node takes the item's flag first so the checkbox below shows it; when the flag is
        // true the listener above fires.
        node.setSelected(subject.marked);
        checkBox.setChecked(node.isSelected());
        tvValue.setText(subject.subject.getSubject_name());
        ML.log(DEBUG, TAG, "TreeViewSubjectHolder selected status = "+node.isSelected());
        return view;
    }

    public static class SubjectItem {
        public Subject subject;
        public boolean marked;

        public SubjectItem(Subject subject, boolean marked) {
            this.subject = subject;
            this.marked = marked;
        }

        /**
         * Changes only the item; the node's selection reads this flag only when createNodeView
         * runs.
         */
        public void updateMarked(boolean m) {
            this.marked = m;
        }
    }

    /**
     * Down arrow when active is true, right arrow otherwise; arrowView exists only after
     * createNodeView has run.
     */
    @Override
    public void toggle(boolean active){
        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }

    /**
     * Re-applies the node's selection to the checkbox; a changed state runs the listener again and
     * re-selects the children.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        checkBox.setChecked(mNode.isSelected());
    }
}
