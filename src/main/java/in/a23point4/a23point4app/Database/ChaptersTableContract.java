/*
 * Defines the Chapters table for the local SQLite store: the column name constants, the CREATE
 * statement, the mapping of a Chapter model into insert values, and a SELECT for one study plan's
 * chapters. DatabaseHelper runs the CREATE statement during onCreate. The ContentValues from
 * insertNew are meant for an insert into this table. The create and insert builders also log what
 * they produce through ML.log.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Models.Chapter;
import in.a23point4.a23point4app.Utils.ML;

public class ChaptersTableContract {

    /**
     * Implementing BaseColumns supplies the "_id" column name that this table shares with the
     * other contracts. The class only holds constants.
     */
    public static abstract class ChaptersEntry implements BaseColumns {
        public static final String Table_Name = "Chapters";

        public static final String CChapter_Id = "chapter_id";
        public static final String CChapter_Name = "chapter_name";
        public static final String CGrade_Id = "g_id";
        public static final String CSubject_Id = "s_id";
        public static final String CSubtopic_Id = "subtopic_id";
        public static final String CStudy_Plan_Id = "study_plan_id";
        public static final String CUser = "user";

        public static final String CPDFDownload_Status = "pdf_download_status";
        public static final String CPICDownload_Status = "pic_download_status";
        public static final String CAVDownload_Status = "av_download_status";

        public static final String CThumbnailDownload_Status = "thumbnail_download_status";

    }

    public static String ChaptersTableCreateSQL() {
        // IF NOT EXISTS lets the statement run again on a database that already has the table.
        // Declaring _ID as INTEGER PRIMARY KEY makes it the rowid that SQLite assigns on insert.
        // study_plan_id is declared a foreign key to StudyPlans(_id), which DatabaseHelper creates
        // earlier in its onCreate order.
        String SQL = "CREATE TABLE IF NOT EXISTS "
                + ChaptersEntry.Table_Name + " ("
                + ChaptersEntry._ID + " INTEGER PRIMARY KEY, "

                + ChaptersEntry.CChapter_Id + " VARCHAR(50), "
                + ChaptersEntry.CChapter_Name + " VARCHAR(40), "
                + ChaptersEntry.CGrade_Id + " INTEGER, "
                + ChaptersEntry.CSubject_Id + " INTEGER, "
                + ChaptersEntry.CSubtopic_Id + " INTEGER, "
                + ChaptersEntry.CUser + " VARCHAR(40),"
                + ChaptersEntry.CPDFDownload_Status + " INTEGER, "
                + ChaptersEntry.CPICDownload_Status + " INTEGER, "
                + ChaptersEntry.CAVDownload_Status + " INTEGER, "
                + ChaptersEntry.CThumbnailDownload_Status + " INTEGER, "
                + ChaptersEntry.CStudy_Plan_Id + " INTEGER, "
                + "FOREIGN KEY (" + ChaptersEntry.CStudy_Plan_Id + ") REFERENCES "
                + "StudyPlans"
                + "(_id)"
                + ");";

        ML.log( Log.DEBUG, "ChaptersTableContract","ChaptersTableCreateSQL() : " + SQL);

        return SQL;
    }

    public static final ContentValues insertNew (Chapter item) {
        // _ID is left out so SQLite assigns the row id. Every other column, including the four
        // download status values, is filled from the matching Chapter getter.
        ContentValues values = new ContentValues();
        values.put(ChaptersTableContract.ChaptersEntry.CChapter_Id, item.getChapter_id());
        values.put(ChaptersTableContract.ChaptersEntry.CChapter_Name, item.getChapter_name());
        values.put(ChaptersTableContract.ChaptersEntry.CStudy_Plan_Id, item.getStudy_plan_id());
        values.put(ChaptersTableContract.ChaptersEntry.CGrade_Id, item.getG_id());
        values.put(ChaptersTableContract.ChaptersEntry.CSubject_Id, item.getS_id());
        values.put(ChaptersTableContract.ChaptersEntry.CSubtopic_Id, item.getSubtopic_id());
        values.put(ChaptersTableContract.ChaptersEntry.CUser, item.getUser());
        values.put(ChaptersTableContract.ChaptersEntry.CPDFDownload_Status, item.getPdf_download_status());
        values.put(ChaptersTableContract.ChaptersEntry.CPICDownload_Status, item.getPic_download_status());
        values.put(ChaptersTableContract.ChaptersEntry.CAVDownload_Status, item.getAV_download_status());
        values.put(ChaptersTableContract.ChaptersEntry.CThumbnailDownload_Status, item.getThumbnail_download_status());


        ML.log(Log.DEBUG
                , "ChaptersTableContract"
                , "Chapters: INSERT "
                + "Plan_Id: " + item.getStudy_plan_id() + " "
                + "Grade_Id: " + item.getG_id() + " "
                + "Subject_Id: " + item.getS_id() + " "
                + "Chapter_Id: " + item.getChapter_id() + " "
                + "User: " + item.getUser());

        return values;
    }

    public static final String getStudyPlansSQL (String Plan_Id) {
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so
        // Plan_Id "7" yields "SELECT * FROM Chapters WHERE study_plan_id = '7';" and an embedded
        // quote stays part of the literal. The quoted text is compared with an INTEGER column, and
        // SQLite's affinity rules convert numeric text to a number for that comparison.
        return "SELECT * FROM "
                + ChaptersTableContract.ChaptersEntry.Table_Name
                + " WHERE "
                + ChaptersTableContract.ChaptersEntry.CStudy_Plan_Id + " = " + DatabaseUtils.sqlEscapeString(Plan_Id) + ";"
                ;
    }
}
