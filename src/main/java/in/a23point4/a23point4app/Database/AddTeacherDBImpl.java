/*
 * Records a teacher in the local Teachers table only if no row with the same email exists, and
 * returns the row id either way. addtodbifneeded first looks the email up through
 * checkifTeacherExists and inserts only when that lookup yields 0. Both steps depend on the static
 * database handles on LauncherActivity being set up first: the lookup reads through dbHelper,
 * while the insert writes through app23Point4DB.
 */
package in.a23point4.a23point4app.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import in.a23point4.a23point4app.Activities.LauncherActivity;
import in.a23point4.a23point4app.Utils.ML;

public class AddTeacherDBImpl {


    private String teacher_name;
    private String teacher_email;
    private String teacher_schooltoken;

    public AddTeacherDBImpl(String teacher_name, String teacher_email, String teacher_schooltoken) {
        this.teacher_name = teacher_name;
        this.teacher_email = teacher_email;
        this.teacher_schooltoken = teacher_schooltoken;
    }


    public long addtodbifneeded() {

        // 0 means both "not found" and "an exception was swallowed". An insert that SQLite rejects
        // returns -1 instead.
        long teacherid = 0;

        try
        {

            teacherid = checkifTeacherExists(teacher_email);

            // Example: an email already stored with _id 5 returns 5 and skips the insert, while a
            // new email inserts a row and returns its new row id.
            if (teacherid == 0) {
                teacherid = LauncherActivity.app23Point4DB.insert(
                        "Teachers",
                        null, //nullColumnHack,
                        TeachersTableContract.insertNew(teacher_email, teacher_name, teacher_schooltoken));


                ML.log(Log.DEBUG,
                        this.getClass().getSimpleName(),
                        "Inserted teacher with row ID " + teacherid);
            }

        } catch (Exception e) {}

        return teacherid;
    }

    private long checkifTeacherExists(String teacher_email) {

        long teacherid = 0;

        try {

            SQLiteDatabase db = LauncherActivity.dbHelper.getWritableDatabase();

            String[] projection = {"_id"};
            String selection =  "teacher_email = ? ";
            String[] selectionArgs = { teacher_email };

            Cursor c = db.query(
                    "Teachers",                               // The table to query
                    projection,                               // The columns to return
                    selection,                                // The columns for the WHERE clause
                    selectionArgs,                            // The values for the WHERE clause
                    null,                                     // don't group the rows
                    null,                                     // don't filter by row groups
                    null                                 // The sort order
            );

           // Only the first matching row is read. If an email is stored more than once, the id of
           // whichever row SQLite returns first is used.
           if ( c.moveToFirst() ) {
                teacherid = c.getLong(c.getColumnIndexOrThrow("_id"));
           }
           c.close();

        } catch (Exception e) {}

        return teacherid;
    }
}
