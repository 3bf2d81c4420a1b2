/*
 * Describes the Grades table: its column names, and a CREATE statement that links each grade to a
 * StudyPlans row through study_plan_id. It also has a builder that turns a Grade into insert
 * values and a query string for one plan's grades. DatabaseInserts calls insertNew, while _ID and
 * the StudyPlans table name come from BaseColumns and the StudyPlans contract.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Models.Grade;
import in.a23point4.a23point4app.Utils.ML;

public class GradesTableContract {
    public GradesTableContract() {
    }

    /* Inner Class that defines the table contents */
    public static abstract class GradesEntry implements BaseColumns {
        public static final String Table_Name = "Grades";
        public static final String CGrade_Id = "grade_id";
        public static final String CGrade_Name = "grade_name";
        public static final String CUser = "user";
        public static final String CStudy_Plan_Id = "study_plan_id";
    }

    public static String GradesTableCreateSQL() {
        // IF NOT EXISTS lets the statement run again without error; the foreign key targets
        // StudyPlans._id, the local row id, not the study_plan_id text column.
        String SQL = "CREATE TABLE IF NOT EXISTS " + GradesEntry.Table_Name + " (_id INTEGER PRIMARY KEY, " +
                GradesEntry.CGrade_Id + " VARCHAR(50), " +
                GradesEntry.CGrade_Name + " VARCHAR(40)," +
                GradesEntry.CUser + " VARCHAR(40)," +
                GradesEntry.CStudy_Plan_Id + " INTEGER, " +
                " FOREIGN KEY (" + GradesEntry.CStudy_Plan_Id + ") REFERENCES " +
                StudyPlansTableContract.StudyPlanEntry.Table_Name +
                "(" + StudyPlansTableContract.StudyPlanEntry._ID + "));";
        ML.log(Log.DEBUG, "GradesTableContract", "StudyPlansTableCreateSQL() : " + SQL);
        return SQL;
    }

    public static final ContentValues insertNew(Grade item) {
        ContentValues values = new ContentValues();
        // Column order in ContentValues does not matter; each value is matched to its column by
        // key.
        values.put(GradesEntry.CGrade_Id, item.getGrade_id());
        values.put(GradesEntry.CGrade_Name, item.getGrade_name());
        values.put(GradesEntry.CUser, item.getUser());
        values.put(GradesEntry.CStudy_Plan_Id, item.getStudy_plan_id());
        ML.log(Log.DEBUG, "GradesTableContract", "VCDB: Grades: INSERT Plan_Id: " + item.getStudy_plan_id() + " Grade_Id: " + item.getGrade_id() + " Grade_Name: " + item.getGrade_name() + " User: " + item.getUser());
        return values;
    }

    public static final String getStudyPlansSQL(String Plan_Id) {
        // Returns a SELECT over Grades for one plan id; sqlEscapeString quotes the id and doubles
        // inner quotes, so a'b becomes 'a''b', and an INTEGER column turns a numeric text such as
        // '5' into 5 before comparing.
        String selection = "SELECT * FROM " + GradesEntry.Table_Name + " WHERE " + GradesEntry.CStudy_Plan_Id + " = " + DatabaseUtils.sqlEscapeString(Plan_Id) + ";";
        return selection;
    }
}
