/*
 * Defines the Dashboards table: the column constants, its CREATE statement, the mapping of a
 * Dashboard model into insert values, and a SELECT for one study plan's rows. It follows the same
 * pattern as the Chapters contract. Unlike Chapters, this table declares no foreign key and stores
 * user as INTEGER.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Models.Dashboard;
import in.a23point4.a23point4app.Utils.ML;

public class DashboardsTableContract {

    public static abstract class DashboardsEntry implements BaseColumns {
        public static final String Table_Name = "Dashboards";

        public static final String CStudy_Plan_Id = "study_plan_id";
        public static final String CGrade_Id = "grade_id";
        public static final String CSubject_Id = "subject_id";
        public static final String CSubtopic_Id = "subtopic_id";
        public static final String CUser = "user";
    }

    public static String DashboardsTableCreateSQL() {
        // The columns are the grade, subject and subtopic ids, then user, then study_plan_id. IF
        // NOT EXISTS lets DatabaseHelper run this on a database that already has the table.
        String SQL = "CREATE TABLE IF NOT EXISTS "
                + DashboardsEntry.Table_Name + " ("
                + DashboardsEntry._ID + " INTEGER PRIMARY KEY, "
                + DashboardsEntry.CGrade_Id + " INTEGER, "
                + DashboardsEntry.CSubject_Id + " INTEGER, "
                + DashboardsEntry.CSubtopic_Id + " INTEGER, "
                + DashboardsEntry.CUser + " INTEGER, "
                + DashboardsEntry.CStudy_Plan_Id + " INTEGER"
                + ");";

        ML.log(Log.DEBUG, "DashboardsTableContract"
                , "DashboardsTableCreateSQL() : " + SQL);

        return SQL;
    }

    public static final ContentValues insertNew (Dashboard item) {
        // Every column except _ID is set, so each insert gets a new row id that SQLite assigns.
        // Inserting the same plan, grade and subject again creates another row, because nothing
        // here checks for duplicates.
        ContentValues values = new ContentValues();
        values.put(DashboardsEntry.CStudy_Plan_Id, item.getStudy_plan_id());
        values.put(DashboardsEntry.CGrade_Id, item.getGrade_id());
        values.put(DashboardsEntry.CSubject_Id, item.getSubject_id());
        values.put(DashboardsEntry.CSubtopic_Id, item.getSubtopic_id());
        values.put(DashboardsEntry.CUser, item.getUser());

        ML.log(Log.DEBUG
                , "DashboardsTableContract"
                , "Dashboard: INSERT "
                        + "Plan_Id: "
                        + item.getStudy_plan_id() + " "
                        + "Grade_Id: "
                        + item.getGrade_id() + " "
                        + "Subject_Id: "
                        + item.getSubject_id() + " "
                        + "Subtopic_Id: "
                        + item.getSubtopic_id() + " "
                        + "User: "
                        + item.getUser());

        return values;
    }

    public static final String getDashboardContent (String Plan_Id) {
        // Plan_Id "12" produces "SELECT * FROM Dashboards WHERE study_plan_id = '12';". The
        // escaping quotes the id and doubles any quotes inside it.
        return "SELECT * FROM "
                + DashboardsEntry.Table_Name
                + " WHERE "
                + DashboardsEntry.CStudy_Plan_Id + " = " + DatabaseUtils.sqlEscapeString(Plan_Id) + ";"
                ;
    }
}
