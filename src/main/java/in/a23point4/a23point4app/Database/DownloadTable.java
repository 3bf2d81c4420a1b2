/*
 * Defines the Downloads table, one row per stored reference number, with its CREATE statement and
 * the ContentValues builder that DatabaseInserts uses for new rows.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Utils.ML;

public class DownloadTable {
    public DownloadTable() {
    }

    /* Inner Class that defines the table contents */
    public static abstract class DownloadEntry implements BaseColumns {
        public static final String Table_Name = "Downloads";
        public static final String DReference = "reference";
    }

    public static String DownloadTableCreateSQL() {
        // Under SQLite's rules the type name LONG gives the reference column NUMERIC affinity, so
        // a text argument such as "123" compares equal to a stored 123.
        String SQL = "CREATE TABLE IF NOT EXISTS " + DownloadEntry.Table_Name + " (_id INTEGER PRIMARY KEY, " +
                DownloadEntry.DReference + " LONG);";
        ML.log(Log.DEBUG, "DownloadTable", "DownloadTableTableCreateSQL() : " + SQL);
        return SQL;
    }

    public static final ContentValues insertNew(Long item) {
        ContentValues values = new ContentValues();
        // A null item is stored as SQL NULL.
        values.put(DownloadEntry.DReference, item);
        ML.log(Log.DEBUG, "DownloadTable", "VCDB: Download: INSERT " + item);
        return values;
    }
}
