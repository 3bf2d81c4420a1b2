/*
 * Opens the app's SQLite database file through SQLiteOpenHelper and builds its schema from the
 * table contract classes. On first open, onCreate runs each table's CREATE statement in a fixed
 * order. When the stored version is below DATABASE_VERSION, onUpgrade adds a teacher_id column to
 * Teachers. Each table creator catches and logs its own failure, so one bad statement does not
 * stop the rest. Other classes, such as AddTeacherDBImpl, get the database from this helper to do
 * their reads and writes.
 */
package in.a23point4.a23point4app.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.a23point4.a23point4app.Utils.ML;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores the database under this file name. OLD_DB_NAME is a separate public
     * name that this class does not use.
     */
    public static final String DATABASE_NAME = "twentythreefour.db";
    public static final String OLD_DB_NAME = "twentythreepointfour.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it
     * makes the next open call onUpgrade with the old and new numbers.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        // Passing null as the cursor factory uses default cursors. The database file is not opened
        // here, only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ML.log(Log.DEBUG, "DatabaseHelper", "Initiating dbhelper...");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables if they do not exist
        try {
            // Tables are created in this order: Teachers, StudyPlans, Subjects, Grades, Subtopics,
            // Chapters, Dashboards, Downloads, so StudyPlans exists before Chapters references it.
            // Each helper swallows its own exception, so the success line after each call is
            // logged even when that table failed. The outer catch only sees errors raised outside
            // those helpers.
            createTableTeachersIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Teachers Success DatabaseHelper --> createTableTeachersIfNotExists");

            createTableStudyPlansIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Study Plans Success DatabaseHelper --> createTableStudyPlansIfNotExists");

            createTableSubjectsIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Subjects Success DatabaseHelper --> createTableSubjectsIfNotExists");

            createTableGradesIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Grades Success DatabaseHelper --> createTableGradesIfNotExists");

            createTableSubtopicsIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Subtopics Success DatabaseHelper --> createTableSubtopicsIfNotExists");

            createTableChaptersIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Chapters Success DatabaseHelper --> createTableChaptersIfNotExists");

            createTableDashboardsIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Dashboards Success Database Helper --> createTableDashboardsIfNotExists");

            createTableDownloadsIfNotExists(db);
            ML.log(Log.DEBUG, "DatabaseHelper", "Downloads Success Database Helper --> createTableDownloadsIfNotExists");

        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseHelper", "Table Creation Failed DatabaseHelper --> onCreate"); }

        }

    /**
     * Every creator below has this same shape: it runs the contract's CREATE SQL and, on failure,
     * logs the exception message instead of rethrowing it, so onCreate moves on to the next table.
     */
    private void createTableDashboardsIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(DashboardsTableContract.DashboardsTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Dashboards Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Dashboards Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }

    }

    private void createTableDownloadsIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(DownloadTable.DownloadTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Downloads Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Downloads Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }
    }

    private void createTableSubtopicsIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(SubtopicsTableContract.SubtopicsTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Subtopics Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Subtopics Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }
    }

    private void createTableChaptersIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(ChaptersTableContract.ChaptersTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Chapters Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Chapters Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }
    }

    private void createTableGradesIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(GradesTableContract.GradesTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Grades Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Grades Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }
    }

    private void createTableSubjectsIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(SubjectsTableContract.SubjectsTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Subjects Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Subjects Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }
    }

    private void createTableStudyPlansIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(StudyPlansTableContract.StudyPlansTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Study Plans Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Study Plans Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }
    }

    private void createTableTeachersIfNotExists(SQLiteDatabase db) {
        try {
            db.execSQL(TeachersTableContract.TeachersTableCreateSQL());
            ML.log(Log.DEBUG, "DatabaseHelper", "Teachers Table Created");
        } catch (Exception e) {
            ML.log(Log.ERROR, "DatabaseHelper", "Teachers Table could not be created!");
            ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // SQLiteOpenHelper calls onUpgrade only when the new version is higher, so this check
        // passes whenever it is called that way. The ALTER runs for any older version, not just
        // version 1.
        if (newversion > oldversion) {
            try {
                // Existing Teachers rows get teacher_id 0 from the DEFAULT clause. If the column
                // already exists, SQLite rejects the ALTER as a duplicate column, and the catch
                // logs it and leaves the table unchanged.
                db.execSQL("ALTER TABLE "
                    + "Teachers" + " ADD COLUMN "
                    + "teacher_id" + " INTEGER DEFAULT 0");
                ML.log("Teachers table altered. New column added : " + "teacher_id");
            } catch (Exception e) {
                ML.log(Log.ERROR, "DatabaseHelper", "Chapters Table could not be altered!");
                ML.log(Log.ERROR, "DatabaseHelper", e.getMessage());
            }
        }
    }

}
