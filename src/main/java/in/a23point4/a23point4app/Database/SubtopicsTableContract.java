/*
 * Describes the Subtopics table, which holds only an id and a name. It also provides the builder
 * that turns a Subtopic into insert values and a query string that looks a subtopic up by its id.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import in.a23point4.a23point4app.Models.Subtopic;
import in.a23point4.a23point4app.Utils.ML;

public class SubtopicsTableContract {
    public SubtopicsTableContract() {
    }

    /* Inner Class that defines the table contents */
    public static abstract class SubtopicsEntry implements BaseColumns {
        public static final String Table_Name = "Subtopics";
        public static final String CSubtopic_Id = "subtopic_id";
        public static final String CSubtopic_Name = "subtopic_name";
    }

    public static String SubtopicsTableCreateSQL() {
        // Unlike Grades and Subjects, this table has no user or study plan column and no foreign
        // key.
        String SQL = "CREATE TABLE IF NOT EXISTS " + SubtopicsEntry.Table_Name + " (_id INTEGER PRIMARY KEY, " +
                SubtopicsEntry.CSubtopic_Id + " VARCHAR(50), " +
                SubtopicsEntry.CSubtopic_Name + " VARCHAR(40));";
        ML.log(Log.DEBUG, "SubtopicsTableContract", "SubtopicsTableCreateSQL() : " + SQL);
        return SQL;
    }

    public static final ContentValues insertNew(Subtopic item) {
        ContentValues values = new ContentValues();
        values.put(SubtopicsEntry.CSubtopic_Id, item.getSubtopic_id());
        values.put(SubtopicsEntry.CSubtopic_Name, item.getSubtopic_name());
        // Only the id and name are copied from the Subtopic; any other data it holds is not
        // stored.
        ML.log(Log.DEBUG, "SubtopicsTableContract", "Subtopics: INSERT SubTopic_Id: " + item.getSubtopic_id() + " Subtopic_Name: " + item.getSubtopic_name());
        return values;
    }

    public static final String getSubtopicsSQL(String Subtopic_Id) {
        // The id is quoted by sqlEscapeString and compared with the VARCHAR subtopic_id column as
        // text; for example, x'y becomes 'x''y'.
        String selection = "SELECT * FROM " + SubtopicsEntry.Table_Name + " WHERE " + SubtopicsEntry.CSubtopic_Id + " = " + DatabaseUtils.sqlEscapeString(Subtopic_Id) + ";";
        return selection;
    }
}
