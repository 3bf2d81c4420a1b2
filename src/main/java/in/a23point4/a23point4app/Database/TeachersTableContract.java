/*
 * Describes the Teachers table: its email, name and school-token columns, and its CREATE
 * statement. It also has a builder for new rows and a query that finds a teacher by email.
 * StudyPlans points its teacher_id column at this table's _id.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Utils.ML;

public class TeachersTableContract {
    public TeachersTableContract() {
    }

    /* Inner Class that defines the table contents */
    public static abstract class TeacherEntry implements BaseColumns {
        public static final String Table_Name = "Teachers";
        public static final String CTeacher_Email = "teacher_email";
        public static final String CTeacher_Name = "teacher_name";
        public static final String CTeacher_SchoolToken = "teacher_schooltoken";
    }

    public static String TeachersTableCreateSQL() {
        // No foreign keys here; this table is the target of the StudyPlans teacher_id reference.
        String SQL = "CREATE TABLE IF NOT EXISTS " + TeacherEntry.Table_Name + " (_id INTEGER PRIMARY KEY, " +
                TeacherEntry.CTeacher_Email + " VARCHAR(50), " +
                TeacherEntry.CTeacher_Name + " VARCHAR(40)," +
                TeacherEntry.CTeacher_SchoolToken + " VARCHAR(30)" +
                ")";
        ML.log(Log.DEBUG, "TeachersTableContract", "TeachersTableCreateSQL() : " + SQL);
        return SQL;
    }

    /**
     * Arguments arrive as email, name, token and are stored under the matching columns; a null
     * argument becomes SQL NULL.
     */
    public static final ContentValues insertNew(String Email, String Name, String Token) {
        ContentValues values = new ContentValues();
        values.put(TeacherEntry.CTeacher_Email, Email);
        values.put(TeacherEntry.CTeacher_Name, Name);
        values.put(TeacherEntry.CTeacher_SchoolToken, Token);
        ML.log(Log.DEBUG, "TeachersTableContract", "Teachers: INSERT Teacher Name: " + Name + " Teacher_Email " + Email);
        return values;
    }

    public static final String getTeacherSQL(String Teacher_Email) {
        // The email is quoted by sqlEscapeString, so a value holding an apostrophe has it doubled
        // and is matched as literal text.
        return "SELECT * FROM " + TeacherEntry.Table_Name + " WHERE " + TeacherEntry.CTeacher_Email + " = " + DatabaseUtils.sqlEscapeString(Teacher_Email) + ";";
    }
}
