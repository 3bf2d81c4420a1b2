/*
 * Describes the Subjects table: its column names, and a CREATE statement that ties each subject to
 * a StudyPlans row through study_plan_id. It also has a builder that turns a Subject into insert
 * values and a query string for one plan's subjects. DatabaseInserts uses insertNew after checking
 * that the subject is not already stored.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Models.Subject;
import in.a23point4.a23point4app.Utils.ML;

public class SubjectsTableContract {
    public SubjectsTableContract() {
    }

    /* Inner Class that defines the table contents */
    public static abstract class SubjectsEntry implements BaseColumns {
        public static final String Table_Name = "Subjects";
        public static final String CSubject_Id = "subject_id";
        public static final String CSubject_Name = "subject_name";
        public static final String CUser = "user";
        public static final String CStudy_Plan_Id = "study_plan_id";
    }

    public static String SubjectsTableCreateSQL() {
        // The foreign key targets StudyPlans._id; SQLite enforces it only when foreign keys are
        // turned on for the connection.
        String SQL = "CREATE TABLE IF NOT EXISTS " + SubjectsEntry.Table_Name + " (_id INTEGER PRIMARY KEY, " +
                SubjectsEntry.CSubject_Id + " VARCHAR(50), " +
                SubjectsEntry.CSubject_Name + " VARCHAR(40)," +
                SubjectsEntry.CUser + " VARCHAR(40)," +
                SubjectsEntry.CStudy_Plan_Id + " INTEGER, " +
                " FOREIGN KEY (" + SubjectsEntry.CStudy_Plan_Id + ") REFERENCES " +
                StudyPlansTableContract.StudyPlanEntry.Table_Name +
                "(" + StudyPlansTableContract.StudyPlanEntry._ID + "));";
        ML.log(Log.DEBUG, "SubjectsTableContract", "SubjectsTableCreateSQL() : " + SQL);
        return SQL;
    }

    public static final ContentValues insertNew(Subject item) {
        ContentValues values = new ContentValues();
        values.put(SubjectsEntry.CSubject_Id, item.getSubject_id());
        values.put(SubjectsEntry.CSubject_Name, item.getSubject_name());
        values.put(SubjectsEntry.CUser, item.getUser());
        // The study plan id goes into an INTEGER column, so numeric values are kept as numbers.
        values.put(SubjectsEntry.CStudy_Plan_Id, item.getStudy_plan_id());
        ML.log(Log.DEBUG, "SubjectsTableContract", "Subjects: INSERT Plan_Id: " + item.getStudy_plan_id() + " Subject_Id: " + item.getSubject_id() + " Subject_Name: " + item.getSubject_name() + " User: " + item.getUser());
        return values;
    }

    public static final String getSubjectsSQL(String Plan_Id) {
        // sqlEscapeString wraps the id in single quotes and doubles any inner quote; INTEGER
        // affinity then converts a numeric text like '3' so it matches a stored 3.
        String selection = "SELECT * FROM " + SubjectsEntry.Table_Name + " WHERE " + SubjectsEntry.CStudy_Plan_Id + " = " + DatabaseUtils.sqlEscapeString(Plan_Id) + ";";
        return selection;
    }
}
