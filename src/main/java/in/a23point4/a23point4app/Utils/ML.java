/*
 * Wraps Android logging: the leveled overload drops every message, while the other two always
 * write at debug level under one fixed tag, optionally preceded by an area line.
 */
package in.a23point4.a23point4app.Utils;

import android.util.Log;

public class ML {

    // Leveled logging is switched off
    public static void log(int level, String TAG, String log) {
    }

    public static void log(String string) {
        Log.d("StudyTool", "Log : " + string);
    }

    public static void log(String string, String area) {
        Log.d("StudyTool", "Area : " + area);
        Log.d("StudyTool", "Log : " + string);
    }
}
