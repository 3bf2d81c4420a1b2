/*
 * Drives a two-level list of subjects and their grades, where each subject group has exactly one
 * child row: a GridView showing all of that subject's grades as image tiles. Tapping a tile builds
 * the folder path <current path>/<subject>/<grade>. It hands the subject, grade, that path and a
 * matching display path to the hosting TeacherActivity, then switches it to the chapter view. The
 * node list is set through updateTreeNode, read by the getters and cleared by removeAll. The group
 * icon and the grade tile images are picked by matching names.
 */
package in.a23point4.a23point4app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import in.a23point4.a23point4app.Activities.TeacherActivity;
import in.a23point4.a23point4app.Models.SubjectGradeNode;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.ML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

  /**
   * Must be a TeacherActivity, because the grid click handler casts it to one.
   */
  private Activity context;
  private  List<SubjectGradeNode> subjectGradeNodes=new ArrayList<SubjectGradeNode>();
  /**
   * The base folder path and its on-screen label; a tile click appends the subject and grade to
   * each.
   */
  private String currentAbsolutePath,displayPath;


  public ExpandableListAdapter(Activity context,String currentAbsolutePath,String displayPath) {
    this.context = context;
    this.currentAbsolutePath=currentAbsolutePath;
    this.displayPath=displayPath;
  }

  public Object getChild(int groupPosition, int childPosition) {
    return subjectGradeNodes.get(groupPosition).gradeNodes.get(childPosition);
  }

  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  public View getChildView(final int groupPosition, final int childPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
    final String child = (String) getChild(groupPosition, childPosition);


    LayoutInflater inflater = context.getLayoutInflater();

    // The root of the grade_node layout must be a GridView, as the casts below assume.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.grade_node, null);
    }
    
    ((GridView)convertView).setAdapter(getMenuAdapter(subjectGradeNodes.get(groupPosition).gradeNodes));
    ((GridView)convertView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Here position is the tapped tile within the grid, so it indexes the grade list, while
      // groupPosition, captured when the row was bound, picks the subject.
      public void onItemClick(AdapterView<?> parent, View view,
                              int position, long id) {
        // The subject and grade ids, this path and the display path are all set on the activity
        // before transitionToChapterView, so they are in place when the chapter view is shown.
        String newCurrentAbsolutePath="" ;
        // For example, "/root" with subject "Science" and grade "Grade 5" gives
        // "/root/Science/Grade 5".
        newCurrentAbsolutePath+=currentAbsolutePath+"/";
        newCurrentAbsolutePath+=subjectGradeNodes.get(groupPosition).subjectNode.toString();
        newCurrentAbsolutePath+="/"+subjectGradeNodes.get(groupPosition).gradeNodes.get(position).toString();

        ML.log(Log.DEBUG, getClass().getSimpleName(),"GradesViewGrid "+"Clicked: "+ newCurrentAbsolutePath);
        ((TeacherActivity)context).setSubjectAndGradeId(subjectGradeNodes.get(groupPosition).subjectNode.toString() ,subjectGradeNodes.get(groupPosition).gradeNodes.get(position).toString());
        ((TeacherActivity)context).setCurrentAbsolutePath(newCurrentAbsolutePath);
        ((TeacherActivity)context).setDisplayPath(displayPath+"/"+subjectGradeNodes.get(groupPosition).subjectNode.toString()+"/"+subjectGradeNodes.get(groupPosition).gradeNodes.get(position));

        ((TeacherActivity)context).transitionToChapterView();

      }
    });
    return convertView;
  }

  public int getChildrenCount(int groupPosition) {
    // One child per subject: that single child row is the grade grid, which holds every grade of
    // the subject.
    return 1;
  }

  public Object getGroup(int groupPosition) {
    // The group object is the subject node, which getGroupView casts to a String.
    return subjectGradeNodes.get(groupPosition).subjectNode;
  }

  public int getGroupCount() {
    return subjectGradeNodes.size();
  }

  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  public View getGroupView(int groupPosition, boolean isExpanded,
      View convertView, ViewGroup parent) {
    String subjectName = (String) getGroup(groupPosition);
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.subject_parent, null);
    }
    TextView item = convertView.findViewById(R.id.subject);
    ImageView itemIcon = convertView.findViewById(R.id.subjectImage);


    // The checks run in order, so "Social Science" gets the social icon. A name that matches none
    // gets no icon.
    if(subjectName.toLowerCase().contains("social")){
      itemIcon.setImageResource( R.drawable.social);
    } else if (subjectName.toLowerCase().contains("science")){
      itemIcon.setImageResource( R.drawable.science);
    } else if (subjectName.toLowerCase().contains("math")){
      itemIcon.setImageResource( R.drawable.mathematics);
    } else {
      // Clears any icon left on a recycled row, which would otherwise show the previous subject's
      // image.
      itemIcon.setImageDrawable(null);
    }

    item.setTypeface(null, Typeface.BOLD);
    item.setText(subjectName);
    return convertView;
  }

  public boolean hasStableIds() {
    // Ids are plain positions, which do not stay with a group when the list changes.
    return false;
  }

  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<SubjectGradeNode> getTreeNodes() {
    return subjectGradeNodes;
  }

  public void updateTreeNode(List<SubjectGradeNode> treeNodes) {
    // Replaces the list reference, so the adapter then reads from the caller's list.
    subjectGradeNodes = treeNodes;
  }

  public void removeAll() {
    // Clears the list in place, which also empties the list last passed to updateTreeNode or
    // returned by getTreeNodes.
    subjectGradeNodes.clear();
  }

  /**
   * Builds one map per grade: itemName holds the grade and itemImage holds the drawable id as a
   * String, which SimpleAdapter parses back into a resource id when binding the ImageView. "Grade
   * 5" or "class 5", in any case, maps to grade5; a name matching none of Grade or Class 1 to 12
   * gets no itemImage entry.
   */
  private SimpleAdapter getMenuAdapter(List<Object> menuNameArray) {
    ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < menuNameArray.size(); i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("itemName", menuNameArray.get(i));

      if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 1") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 1")) {
        map.put("itemImage", Integer.toString(R.drawable.grade1));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 2") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 2")) {
        map.put("itemImage", Integer.toString(R.drawable.grade2));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 3") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 3")) {
        map.put("itemImage", Integer.toString(R.drawable.grade3));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 4") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 4")) {
        map.put("itemImage", Integer.toString(R.drawable.grade4));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 5") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 5")) {
        map.put("itemImage", Integer.toString(R.drawable.grade5));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 6") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 6")) {
        map.put("itemImage", Integer.toString(R.drawable.grade6));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 7") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 7")) {
        map.put("itemImage", Integer.toString(R.drawable.grade7));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 8") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 8")) {
        map.put("itemImage", Integer.toString(R.drawable.grade8));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 9") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 9")) {
        map.put("itemImage", Integer.toString(R.drawable.grade9));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 10") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 10")) {
        map.put("itemImage", Integer.toString(R.drawable.grade10));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 11") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 11")) {
        map.put("itemImage", Integer.toString(R.drawable.grade11));
      } else if (menuNameArray.get(i).toString().equalsIgnoreCase("Grade 12") || menuNameArray.get(i).toString().equalsIgnoreCase("Class 12")) {
        map.put("itemImage", Integer.toString(R.drawable.grade12));
      }

      ML.log(Log.DEBUG, getClass().getSimpleName(), "getMenuAdaper: " + menuNameArray.get(i).toString());
      data.add(map);
    }

    // Keys line up by index with the view ids below: itemImage goes to grid_image and itemName to
    // grid_text.
    String[] from = {"itemImage", "itemName"};

    int[] to = {R.id.grid_image, R.id.grid_text};

    return new SimpleAdapter(context, data, R.layout.grade_child, from,to);
  }

}
