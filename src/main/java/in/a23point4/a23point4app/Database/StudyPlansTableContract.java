/*
 * Describes the StudyPlans table: its column names, and a CREATE statement whose teacher_id column
 * points at the Teachers table. It also has a builder that turns a StudyPlan into insert values
 * and a query string that finds plans by their study_plan_id. DatabaseInserts uses insertNew for
 * new plans, and its updates set download_status to 1 or 0 on existing rows. Grades and Subjects
 * reference this table's _id.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Models.StudyPlan;
import in.a23point4.a23point4app.Utils.ML;

public class StudyPlansTableContract {
    public StudyPlansTableContract() {
    }

    /* Inner Class that defines the table contents */
    public static abstract class StudyPlanEntry implements BaseColumns {
        public static final String Table_Name = "StudyPlans";
        public static final String CPlan_Id = "study_plan_id";
        public static final String CPlan_Name = "study_plan_name";
        public static final String CDownload_status = "download_status";
        public static final String CTeacher_Id = "teacher_id";
    }

    public static String StudyPlansTableCreateSQL() {
        // teacher_id is declared VARCHAR yet points at Teachers._id, an INTEGER key.
        String SQL = "CREATE TABLE IF NOT EXISTS " + StudyPlanEntry.Table_Name + " (_id INTEGER PRIMARY KEY, " +
                StudyPlanEntry.CPlan_Id + " VARCHAR(50), " +
                StudyPlanEntry.CPlan_Name + " VARCHAR(40)," +
                StudyPlanEntry.CDownload_status + " INTEGER," +
                StudyPlanEntry.CTeacher_Id + " VARCHAR(50), " +
                " FOREIGN KEY (" + StudyPlanEntry.CTeacher_Id + ") REFERENCES " +
                TeachersTableContract.TeacherEntry.Table_Name +
                "(" + TeachersTableContract.TeacherEntry._ID + "));";
        ML.log(Log.DEBUG, "StudyPlansTableContract", "StudyPlansTableCreateSQL() : " + SQL);
        return SQL;
    }

    public static final ContentValues insertNew(StudyPlan item) {
        ContentValues values = new ContentValues();
        values.put(StudyPlanEntry.CPlan_Id, item.getPlan_id());
        values.put(StudyPlanEntry.CPlan_Name, item.getPlan_name());
        // The plan's user goes into teacher_id, so that column records who the row belongs to.
        values.put(StudyPlanEntry.CTeacher_Id, item.getUser());
        // download_status holds the plan's current value on insert; DatabaseInserts later writes 1
        // or 0 to it.
        values.put(StudyPlanEntry.CDownload_status, item.getDownload_status());
        ML.log(Log.DEBUG, "StudyPlansTableContract", "StudyPlan: INSERT Plan_Id: " + item.getPlan_id() + " Plan_Name: " + item.getPlan_name() + " Teacher_Id: " + item.getUser() + " Download_status: " + item.getDownload_status());
        return values;
    }

    public static final String getStudyPlansSQL(String Plan_Id) {
        // The escaped id is compared with the VARCHAR study_plan_id column, so the match is on
        // text; for example, id 7 becomes '7'.
        String selection = "SELECT * FROM " + StudyPlanEntry.Table_Name + " WHERE " + StudyPlanEntry.CPlan_Id + " = " + DatabaseUtils.sqlEscapeString(Plan_Id) + ";";
        return selection;
    }
}
