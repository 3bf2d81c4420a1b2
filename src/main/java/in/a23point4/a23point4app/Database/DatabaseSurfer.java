package in.a23point4.a23point4app.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import in.a23point4.a23point4app.Activities.LauncherActivity;
import in.a23point4.a23point4app.Models.Chapter;
import in.a23point4.a23point4app.Models.Dashboard;
import in.a23point4.a23point4app.Models.Grade;
import in.a23point4.a23point4app.Models.StudyPlan;
import in.a23point4.a23point4app.Models.Subject;
import in.a23point4.a23point4app.Models.Subtopic;
import in.a23point4.a23point4app.Utils.ML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Static read-only lookups over the app's SQLite tables, all reached through
 * LauncherActivity.dbHelper. Every method swallows any exception and returns its default: 0, "",
 * false, null or an empty collection. A default therefore stands both for "not found" and for
 * "lookup failed", including when dbHelper has not been set yet. All values are bound through "?"
 * placeholders rather than pasted into SQL.
 */
public class DatabaseSurfer {

    // This class will lay out all the methods to retrieve and search the DB in various ways

    public static int checkIfUserExists(String user) {
        int teacherid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "teacher_email = ? ";
            //which column and which value

            String[] selectionArgs = {user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Teachers",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            // Only the first matching row is read. There is no ORDER BY, so if several rows match,
            // which one comes first is up to SQLite.
            if (c.moveToFirst()) {
                // _id is read as an int here, while the other existence checks read it as a long.
                teacherid = c.getInt(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return teacherid; // Return row ID for this teacher email
    }


    /**
     * Returns the Dashboards row id matching grade, plan, subject, subtopic and user, or 0 when
     * none matches or the query fails.
     */
    public static long checkIfDashboardExists(Dashboard dashboard) {
        long dashboardid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "grade_id = ? AND " +
                    "study_plan_id = ? AND " +
                    "subject_id = ? AND " +
                    "subtopic_id = ? AND " +
                    "user = ? ";

            //which column and which value

            String[] selectionArgs = {dashboard.getGrade_id() + "",
                    dashboard.getStudy_plan_id() + "",
                    dashboard.getSubject_id() + "",
                    dashboard.getSubtopic_id() + "",
                    dashboard.getUser() + ""};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Dashboards",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                dashboardid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return dashboardid; // Return row ID for this dashboard entry
    }


    /**
     * Returns the Subjects row id for this subject id, plan and user, or 0. The same subject id
     * under another plan or user counts as a separate row.
     */
    public static long checkIfSubjectExists(Subject item) {
        long subjectid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "subject_id = ? AND " +
                    "study_plan_id = ? AND " +
                    "user = ? ";
            //which column and which value

            String[] selectionArgs = {item.getSubject_id(), item.getStudy_plan_id(), item.getUser()};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Subjects",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                subjectid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {

        }

        return subjectid;
    }

    /**
     * Maps subject_id to Subject for one plan and user. If two rows share a subject_id, the later
     * one replaces the earlier. HashMap gives no iteration order. The map is empty when nothing
     * matches or the query fails.
     */
    public static Map<String, Subject> returnSubjectMap(String planID, String user) {
        Map<String, Subject> subjectMap = new HashMap<>();

        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "subject_id",
                    "subject_name",
                    "study_plan_id",
                    "user"
            };

            String selection = "study_plan_id = ? AND " +
                    "user" +
                    " = ? ";
            // The argument order must follow the placeholders: plan first, then user.
            String[] selectionArgs = {planID, user};

            String sortOrder = null;

            Cursor c = db.query(
                    "Subjects",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {

                do {
                    String sid = c.getString(c.getColumnIndexOrThrow("subject_id"));
                    String pid = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                    String sname = c.getString(c.getColumnIndexOrThrow("subject_name"));
                    String username = c.getString(c.getColumnIndexOrThrow("user"));
                    subjectMap.put(sid, new Subject(sid, sname, pid, username));

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {

        }
        return subjectMap;
    }


    /**
     * Returns the Chapters row id for this chapter id, plan and user, or 0 when absent or on
     * failure.
     */
    public static long checkIfChapterExists(Chapter item) {
        long chapterid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "chapter_id = ? AND " +
                    "study_plan_id = ? AND " +
                    "user = ? ";
            //which column and which value

            String[] selectionArgs = {item.getChapter_id(), item.getStudy_plan_id(), item.getUser()};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Chapters",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                chapterid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return chapterid;
    }

    /**
     * Looks a chapter up by id and user across all plans. If the id exists under several plans,
     * the first row returned wins. Returns null when absent or on failure.
     */
    public static Chapter getChapterById(String chapter_id, String userid) {
        Chapter chapter = null;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "chapter_id",
                    "chapter_name",
                    "g_id",
                    "s_id",
                    "subtopic_id",
                    "pdf_download_status",
                    "pic_download_status",
                    "av_download_status",
                    "study_plan_id",
                    "user",
                    "thumbnail_download_status"

            };

            String selection = "chapter_id = ? AND " +
                    "user = ? ";
            //which column and which value

            String[] selectionArgs = {chapter_id, userid};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Chapters",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {

                String chapterid = c.getString(c.getColumnIndexOrThrow("chapter_id"));
                String chaptername = c.getString(c.getColumnIndexOrThrow("chapter_name"));
                int gradeid = c.getInt(c.getColumnIndexOrThrow("g_id"));
                int subjectid = c.getInt(c.getColumnIndexOrThrow("s_id"));
                int subtopicid = c.getInt(c.getColumnIndexOrThrow("subtopic_id"));
                int pdfdownloadstatus = c.getInt(c.getColumnIndexOrThrow("pdf_download_status"));
                int picdownloadstatus = c.getInt(c.getColumnIndexOrThrow("pic_download_status"));
                int avdownloadstatus = c.getInt(c.getColumnIndexOrThrow("av_download_status"));
                int studyplanid = c.getInt(c.getColumnIndexOrThrow("study_plan_id"));
                String user = c.getString(c.getColumnIndexOrThrow("user"));
                int thumbnaildownloadstatus = c.getInt(c.getColumnIndexOrThrow("thumbnail_download_status"));
                // Grade, subject, subtopic and plan ids are read as int and turned back into
                // decimal strings with +"". returnChapterList instead passes the stored text
                // straight through, so the two paths build Chapter ids from the same row in
                // different ways.
                chapter = new Chapter(chapterid,chaptername,gradeid +"",subjectid+"",subtopicid+"",studyplanid +"",pdfdownloadstatus,picdownloadstatus,avdownloadstatus,user,thumbnaildownloadstatus);

            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return chapter;
    }

    /**
     * Looks a chapter up by its name, user and plan. Returns null when no such chapter exists or
     * the query fails.
     */
    public static Chapter getChapterByName(String chapter_name, String cuser, String displayplanid) {
        Chapter chapter = null;
        String user = cuser;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "chapter_id",
                    "chapter_name",
                    "g_id",
                    "s_id",
                    "subtopic_id",
                    "pdf_download_status",
                    "pic_download_status",
                    "av_download_status",
                    "thumbnail_download_status",
                    "study_plan_id",
                    "user"

            };

            String selection = "chapter_name = ? AND " +
                    "user = ? AND " +
                    "study_plan_id = ? ";
            //which column and which value

            String[] selectionArgs = {chapter_name, user, displayplanid};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Chapters",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                String chapterid = c.getString(c.getColumnIndexOrThrow("chapter_id"));
                String chaptername = c.getString(c.getColumnIndexOrThrow("chapter_name"));
                int gradeid = c.getInt(c.getColumnIndexOrThrow("g_id"));
                int subjectid = c.getInt(c.getColumnIndexOrThrow("s_id"));
                int subtopicid = c.getInt(c.getColumnIndexOrThrow("subtopic_id"));
                int pdfdownloadstatus = c.getInt(c.getColumnIndexOrThrow("pdf_download_status"));
                int picdownloadstatus = c.getInt(c.getColumnIndexOrThrow("pic_download_status"));
                int avdownloadstatus = c.getInt(c.getColumnIndexOrThrow("av_download_status"));
                int thumbnaildownloadstatus = c.getInt(c.getColumnIndexOrThrow("thumbnail_download_status"));
                int studyplanid = c.getInt(c.getColumnIndexOrThrow("study_plan_id"));
                // user starts as the cuser argument and is replaced here by the row's own user
                // column. The argument matters only as a query filter.
                user = c.getString(c.getColumnIndexOrThrow("user"));

                chapter = new Chapter(chapterid,chaptername,gradeid +"",subjectid+"",subtopicid+"",studyplanid +"",pdfdownloadstatus,picdownloadstatus,avdownloadstatus,user,thumbnaildownloadstatus);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return chapter;
    }


    /**
     * Lists every chapter of one plan and user, with ids kept as the stored strings. Returns an
     * empty list when none exist or the query fails.
     */
    public static ArrayList<Chapter> returnChapterList(String planID, String username) {
        ArrayList<Chapter> chapterList = new ArrayList<>();

        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "chapter_id",
                    "chapter_name",
                    "g_id",
                    "s_id",
                    "subtopic_id",
                    "study_plan_id",
                    "pdf_download_status",
                    "pic_download_status",
                    "av_download_status",
                    "thumbnail_download_status",
                    "user"

            };

            String selection = "study_plan_id = ? AND " +
                    "user = ? ";
            //which column and which value

            String[] selectionArgs = {planID, username};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Chapters",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {

                do {

                    String chapter_id = c.getString(c.getColumnIndexOrThrow("chapter_id"));
                    String chapter_name = c.getString(c.getColumnIndexOrThrow("chapter_name"));
                    String gid = c.getString(c.getColumnIndexOrThrow("g_id"));
                    String sid = c.getString(c.getColumnIndexOrThrow("s_id"));
                    String subtopic_id = c.getString(c.getColumnIndexOrThrow("subtopic_id"));
                    String plan_id = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                    int pdfds = c.getInt(c.getColumnIndexOrThrow("pdf_download_status"));
                    int picds = c.getInt(c.getColumnIndexOrThrow("pic_download_status"));
                    int avds = c.getInt(c.getColumnIndexOrThrow("av_download_status"));
                    int thumbnaildownloadstatus = c.getInt(c.getColumnIndexOrThrow("thumbnail_download_status"));
                    String user = c.getString(c.getColumnIndexOrThrow("user"));
                    chapterList.add(new Chapter(chapter_id,chapter_name,gid,sid,subtopic_id,plan_id,pdfds,picds,avds,user,thumbnaildownloadstatus));

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {

        }
        return chapterList;
    }


    /**
     * Returns the Grades row id for this grade id, plan and user, or 0 when absent or on failure.
     */
    public static long checkIfGradeExists(Grade grade) {
        long gradeid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "grade_id = ? AND " +
                    "study_plan_id = ? AND " +
                    "user = ? ";

            //which column and which value

            String[] selectionArgs = {grade.getGrade_id(),
                    grade.getStudy_plan_id(),
                    grade.getUser()};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Grades",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                gradeid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return gradeid; // Return row ID for this grade


    }


    /**
     * item is unboxed by Long.toString, so a null argument throws inside the try and the method
     * returns 0. Returns the Downloads row id whose reference equals item.
     */
    public static long checkIfDownloadExists(Long item) {
        long referenceId = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "reference = ? ";
            //which column and which value

            String[] selectionArgs = {Long.toString(item)};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Downloads",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                referenceId = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return referenceId; // Return row ID for this download reference
    }

    /**
     * Matches on subtopic_id alone, with no plan or user condition, unlike the other existence
     * checks. Returns 0 when absent.
     */
    public static long checkIfSubtopicExists(Subtopic subtopic) {
        long subtopicid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "subtopic_id = ? ";
            //which column and which value

            String[] selectionArgs = {subtopic.getSubtopic_id()};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Subtopics",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                subtopicid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return subtopicid; // Return ID for this subtopic
    }


    /**
     * Maps grade_id to Grade for one plan and user; a later duplicate grade_id replaces the
     * earlier. The map is empty on no rows or on failure.
     */
    public static Map<String, Grade> returnGradeMap(String planID, String username) {
        Map<String, Grade> gradeMap = new HashMap<>();

        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "grade_id",
                    "grade_name",
                    "study_plan_id",
                    "user"
            };

            // SQL keywords ignore case, so "And" works the same as AND.
            String selection = "study_plan_id = ? And " +
                    "user = ?";

            String[] selectionArgs = {planID, username};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Grades",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {

                do {
                    String grade_id = c.getString(c.getColumnIndexOrThrow("grade_id"));
                    String grade_name = c.getString(c.getColumnIndexOrThrow("grade_name"));
                    String plan_id = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                    String user = c.getString(c.getColumnIndexOrThrow("user"));
                    gradeMap.put(grade_id, new Grade(grade_id, grade_name, plan_id, user));

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }


        } catch (Exception e) {

        }
        return gradeMap;
    }


    /**
     * Lists the study plans whose teacher_id equals the user argument, logging each plan id read.
     * Returns an empty list when the user has none.
     */
    public static ArrayList<StudyPlan> checkIfPlanForUserExistsReturnList(String user) {
        ArrayList<StudyPlan> plansList = new ArrayList<>();
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "study_plan_id",
                    "study_plan_name",
                    "teacher_id",
                    "download_status"


            };

            String selection = "teacher_id = ? ";
            //which column and which value

            String[] selectionArgs = {user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "StudyPlans",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {

                do {
                    String plan_id = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                    String plan_name = c.getString(c.getColumnIndexOrThrow("study_plan_name"));
                    String plan_user = c.getString(c.getColumnIndexOrThrow("teacher_id"));
                    int download_status  = c.getInt(c.getColumnIndexOrThrow("download_status"));
                    plansList.add(new StudyPlan(plan_id, plan_name, plan_user,download_status));
                    ML.log(Log.DEBUG,"DatabaseSurfer","User Plan ID retrieved from DB = "+plan_id);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {

        }
        return plansList; // return the plans for this user
    }

    /**
     * Returns the StudyPlans row id for this plan id and teacher, or 0 when absent or on failure.
     */
    public static long checkIfPlanExistsForUser(String plan_id, String user) {
        long planid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            String selection = "study_plan_id = ? AND " +
                    "teacher_id = ?";



            //which column and which value

            String[] selectionArgs = {plan_id, user};


            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "StudyPlans",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                planid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return planid; // row ID of this plan for this user
    }


    /**
     * Returns the stored download_status of this plan for this teacher. It returns 0 both when
     * that is the stored status and when the plan is missing or the query fails, so callers cannot
     * tell these apart.
     */
    public static int checkIfPlanDownloaded(String plan_id, String user) {
        int DS = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "download_status"
            };

            String selection = "study_plan_id = ? AND " +
                    "teacher_id = ?";



            //which column and which value

            String[] selectionArgs = {plan_id, user};


            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "StudyPlans",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                DS = c.getInt(c.getColumnIndexOrThrow("download_status"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return DS; // download status of this plan for this user
    }


    /**
     * Returns the plan id with this name for this teacher, or "" when none matches or the query
     * fails.
     */
    public static String getPlanIDbyNameAndUser(String plan_name, String user) {
        String PID = "";
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "study_plan_id"
            };

            String selection = "study_plan_name = ? AND " +
                    "teacher_id = ?";



            //which column and which value

            String[] selectionArgs = {plan_name, user};


            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "StudyPlans",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                PID = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return PID; // return the ID of this plan for this user
    }


    /**
     * Matches on plan name only, across every teacher. If two teachers have plans with the same
     * name, the first row returned is used. Returns "" when no plan has this name.
     */
    public static String getPlanId(String clickedPlanName) {

        String planid = "";
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "study_plan_id"
            };

            String selection = "study_plan_name = ? ";
            //which column and which value

            String[] selectionArgs = {clickedPlanName};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "StudyPlans",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                planid = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return planid; // Return the plan ID for this plan name
    }

    /**
     * Matches on plan name only, across every teacher, and builds the StudyPlan from the first row
     * returned. Returns null when no plan has this name or the query fails.
     */
    public static StudyPlan getStudyPlanByName(String studyplanname) {
        StudyPlan studyPlan = null;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id",
                    "study_plan_id",
                    "study_plan_name",
                    "download_status",
                    "teacher_id"
            };

            String selection = "study_plan_name = ? ";
            //which column and which value

            String[] selectionArgs = {studyplanname};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "StudyPlans",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                String planid = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                String planname = c.getString(c.getColumnIndexOrThrow("study_plan_name"));
                String user = c.getString(c.getColumnIndexOrThrow("teacher_id"));
                int downloadstatus = c.getInt(c.getColumnIndexOrThrow("download_status"));
                studyPlan = new StudyPlan(planid, planname, user, downloadstatus);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return studyPlan; // Return the study plan with this name
    }


    /**
     * Reads the reference column of every Downloads row, in whatever order SQLite returns them.
     * Returns an empty list when the table is empty.
     */
    public static ArrayList<Long> getDownloadIds() {
        ArrayList<Long> downloadIds = new ArrayList<>();
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();

            // fetch downloads from DB
            String getDownloaded = "SELECT * FROM Downloads";

            Cursor c = db.rawQuery(getDownloaded, null);
            if (c.moveToFirst()) {

                do {
                    Long referenceId = c.getLong(c.getColumnIndexOrThrow("reference"));
                    downloadIds.add(referenceId);
                    ML.log(Log.DEBUG,"DatabaseSurfer","Download ID retrieved from DB = "+referenceId);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
        }

        return downloadIds;
    }


    /**
     * Lists teacher_email from every Teachers row; duplicates in the table are kept. Returns an
     * empty list when there are no teachers.
     */
    public static ArrayList<String> getRegisteredUsers (){
        ArrayList<String> userids = new ArrayList<>();
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();

            // fetch teachers from DB
            String getTeachers = "SELECT * FROM Teachers";

            Cursor c = db.rawQuery(getTeachers,null);
            if (c.moveToFirst())
            {

                do { String email_id = c.getString(c.getColumnIndexOrThrow("teacher_email"));

                    userids.add(email_id);
                    ML.log(Log.DEBUG,"DatabaseSurfer","User Email ID retrieved from DB = "+email_id);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e){
        }

        return userids;
    }



    /**
     * Maps subtopic_id to subtopic_name over the whole Subtopics table, regardless of plan or
     * user. A later duplicate id replaces the earlier name.
     */
    public static Map<String,String> returnSubtopicMap() {
        Map<String,String> subtopicmap = new HashMap<>();

        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();

            // fetch subtopics from DB
            String getSubtopics = "SELECT * FROM Subtopics";

            Cursor c = db.rawQuery(getSubtopics,null);
            if (c.moveToFirst())
            {

                do { String subtopic_id = c.getString(c.getColumnIndexOrThrow("subtopic_id"));
                    String subtopic_name = c.getString(c.getColumnIndexOrThrow("subtopic_name"));

                    subtopicmap.put(subtopic_id,subtopic_name);
                    ML.log(Log.DEBUG,"DatabaseSurfer","Subtopic ID retrieved from DB = "+subtopic_id);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e){
        }

        return subtopicmap;
    }


    /**
     * Returns the name of the first subtopic with this id, or "" when absent or on failure.
     */
    public static String getSubTopicName(String subTopicId, String spId, String user) {
        String GID = "";
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "subtopic_name"
            };

            String selection = "subtopic_id = ?";
            //which column and which value

            String[] selectionArgs = {subTopicId};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Subtopics",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                GID = c.getString(c.getColumnIndexOrThrow("subtopic_name"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return GID; // return subtopic name
    }

    /**
     * Returns the grade name for this grade id, plan and user, or "" when absent or on failure.
     */
    public static String getGradeName(String gId, String spId, String user) {
        String GID = "";
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
               "grade_name"
            };

            String selection = "grade_id = ? AND "+
                    "study_plan_id = ? AND "+
                    "user = ?";
            //which column and which value

            String[] selectionArgs = {gId, spId, user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Grades",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                GID = c.getString(c.getColumnIndexOrThrow("grade_name"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return GID; // return grade name
    }

    /**
     * Reverse of getGradeName: returns the grade id with this name in this plan for this user, or
     * "". If two grades share a name, the first row returned wins.
     */
    public static String getGradeIdByName(String gname, String spid, String user) {
        String GID = "";
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "grade_id"
            };

            String selection = "grade_name = ? AND "+
            "study_plan_id = ? AND "+
            "user = ?";
            //which column and which value

            String[] selectionArgs = {gname,spid,user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Grades",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                GID = c.getString(c.getColumnIndexOrThrow("grade_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return GID; // return grade id
    }


    /**
     * Returns the subject name for this subject id, plan and user, or "" when absent or on
     * failure.
     */
    public static String getSubjectName(String subId, String spId, String user) {
        String SID = "";
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "subject_name"
            };

            String selection = "subject_id = ? AND "+
                    "study_plan_id = ? AND "+
                    "user = ?";
            //which column and which value

            String[] selectionArgs = {subId,spId, user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Subjects",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                SID = c.getString(c.getColumnIndexOrThrow("subject_name"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return SID; // return subject name for this subject
    }


    /**
     * Reverse of getSubjectName: returns the subject id with this name in this plan for this user,
     * or "" when none matches.
     */
    public static String getSubjectIdByName(String sname, String spid, String user) {
        String SID = "";
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "subject_id"
            };

            String selection = "subject_name = ? AND "+
            "study_plan_id = ? AND "+
            "user = ?";
            //which column and which value

            String[] selectionArgs = {sname,spid, user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Subjects",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                SID = c.getString(c.getColumnIndexOrThrow("subject_id"));
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return SID; // return subject id for this subject name
    }


    /**
     * Returns the chapters of one plan, user, subject and grade whose subject|grade|subtopic key
     * appears in selectedTopics. Rows are filtered in Java after the query, so every chapter of
     * that subject and grade is read first. Returns an empty list when nothing matches or the
     * query fails.
     */
    public static ArrayList<Chapter> getChaptersByUserPlanSubjectGrade(String user, String spid,
                                                                       String subid, String gradeid,
                                                                       TreeSet<String>selectedTopics) {
        ArrayList<Chapter> chapterList = new ArrayList<>();

        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "chapter_id",
                    "chapter_name",
                    "g_id",
                    "s_id",
                    "subtopic_id",
                    "study_plan_id",
                    "pdf_download_status",
                    "pic_download_status",
                    "av_download_status",
                    "thumbnail_download_status",
                    "user"

            };

            String selection = "study_plan_id = ? AND " +
                    "user = ? AND "+
                    "s_id = ? AND "+
                    "g_id = ?";

            //which column and which value

            String[] selectionArgs = {spid,user,subid,gradeid};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Chapters",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            if (c.moveToFirst()) {

                do {

                    String chapter_id = c.getString(c.getColumnIndexOrThrow("chapter_id"));
                    String chapter_name = c.getString(c.getColumnIndexOrThrow("chapter_name"));
                    String gid = c.getString(c.getColumnIndexOrThrow("g_id"));
                    String sid = c.getString(c.getColumnIndexOrThrow("s_id"));
                    String subtopic_id = c.getString(c.getColumnIndexOrThrow("subtopic_id"));
                    String plan_id = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                    int pdfds  = c.getInt(c.getColumnIndexOrThrow("pdf_download_status"));
                    int picds  = c.getInt(c.getColumnIndexOrThrow("pic_download_status"));
                    int avds  = c.getInt(c.getColumnIndexOrThrow("av_download_status"));
                    int thumbnaildownloadstatus = c.getInt(c.getColumnIndexOrThrow("thumbnail_download_status"));
                    // A missing subtopic, whether SQL NULL or the text "null" in any case, becomes
                    // "-1". This lets it match a "subject|grade|-1" entry in selectedTopics. The
                    // Chapter added below is also built with "-1", not null.
                    if (subtopic_id == null || subtopic_id.equalsIgnoreCase("null")) {
                         ML.log(Log.DEBUG,"DatabaseSurfer","subtopic_id is null");
                        subtopic_id = "-1";
                    }
                    ML.log(Log.DEBUG,"DatabaseSurfer","subject_id: "+sid+" grade_id: "+gid+" subtopic_id: "+subtopic_id);
                    String username = c.getString(c.getColumnIndexOrThrow("user"));

                    // only chapters whose subject|grade|subtopic key is among the selected topics are added
                    boolean addFlag = false;

                    // An empty selectedTopics set adds no chapter, so the result is empty. A null
                    // set throws on the first row; the catch then returns the list as it stands,
                    // which is still empty.
                    for (String subName : selectedTopics) {
                        // The key is built from the subid and gradeid arguments, not from the
                        // row's s_id and g_id, and is joined to the row's subtopic id with "|".
                        // For example, subid "3", gradeid "5" and a chapter with no subtopic give
                        // "3|5|-1". The match ignores case, and the chapter is kept if any
                        // selected entry equals the key.
                        String compareId = subid + "|" + gradeid + "|" + subtopic_id;
                        if(compareId.equalsIgnoreCase(subName)) addFlag = true;
                    }
                    if (addFlag) chapterList.add(new Chapter(chapter_id,chapter_name,gid,sid,subtopic_id,plan_id,pdfds,picds,avds,username,thumbnaildownloadstatus));

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {

        }
        return chapterList;// return the array for this user
    }


    /**
     * True only when a matching dashboard row with a nonzero _id is found. A missing row and a
     * failed query both give false.
     */
    public static boolean checkIfDashboardContainsRecordEntry(String gradeId, String subject_id,
                                                              String planid, String subtopic,
                                                              String user) {

        int recordid = 0;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id"
            };

            ML.log(Log.DEBUG,"DatabaseSurfer","checkIfDashboardContainsRecordEntry: "+ gradeId+" "+ subject_id+" "+ planid+" "+ subtopic+" "+ user);

            String selection = "grade_id = ? AND "+
                    "subject_id = ? AND "+
                    "study_plan_id = ? AND "+
                    "subtopic_id = ? AND "+
                    "user = ?";

            //which column and which value

            String[] selectionArgs = {gradeId,subject_id,planid,subtopic,user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Dashboards",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                recordid = c.getInt(c.getColumnIndexOrThrow("_id"));
                ML.log(Log.DEBUG,"DatabaseSurfer","retrieved record id = "+recordid);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        // A recordid that was never set stays 0, which reads as "no entry".
        return recordid != 0;

    }


    /**
     * Returns null, not an empty list, when no dashboard row matches or the query throws. Callers
     * must check for null before iterating. When rows exist the list holds one Dashboard per row.
     */
    public static List<Dashboard> getDashboardForUserPlan(String teacherid, String planid) {
        List<Dashboard> result =null;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "_id",
                    "user",
                    "study_plan_id",
                    "subject_id",
                    "grade_id",
                    "subtopic_id"

            };

            String selection = "user = ? AND "+
                    "study_plan_id = ? ";

            //which column and which value

            String[] selectionArgs = {teacherid,planid};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Dashboards",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                // The list is sized to the row count, so it is allocated once for all dashboards.
                result = new ArrayList<>(c.getCount());
                ML.log(Log.DEBUG,"DatabaseSurfer","Count: "+ c.getCount());
                ML.log(Log.DEBUG,"DatabaseSurfer","Record ID: "+ c.getInt(c.getColumnIndexOrThrow("_id")));
                int recordid;
                do{    recordid = c.getInt(c.getColumnIndexOrThrow("_id"));
                    // Every column, user included, is read with getInt. They are passed to
                    // Dashboard in the order plan, grade, subject, subtopic, user, which differs
                    // from the projection order. Keep that argument order if either side changes.
                    int user = c.getInt(c.getColumnIndexOrThrow("user"));
                    int spid = c.getInt(c.getColumnIndexOrThrow("study_plan_id"));
                    int subjectid = c.getInt(c.getColumnIndexOrThrow("subject_id"));
                    int gradeid = c.getInt(c.getColumnIndexOrThrow("grade_id"));
                    int subtopicid = c.getInt(c.getColumnIndexOrThrow("subtopic_id"));
                    Dashboard dashboard = new Dashboard(spid, gradeid, subjectid, subtopicid, user);
                    result.add(dashboard);
                } while (c.moveToNext());

                // recordid here holds only the id of the last row visited, not of every row.
                ML.log(Log.DEBUG,"DatabaseSurfer","retrieved record id = "+recordid);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Builds the Subject named subjectname in this plan for this user from the first matching row.
     * Returns null when absent or on failure.
     */
    public static Subject getSubjectByName(String subjectname, String plan_id, String user) {
        Subject subject = null;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "subject_id",
                    "subject_name",
                    "study_plan_id",
                    "user"
            };

            String selection = "subject_name = ? AND "+
                    "study_plan_id = ? AND "+
                    "user = ?";
            //which column and which value

            String[] selectionArgs = {subjectname, plan_id, user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Subjects",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                String SID = c.getString(c.getColumnIndexOrThrow("subject_id"));
                String sname = c.getString(c.getColumnIndexOrThrow("subject_name"));
                String spid = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                String subjectuser = c.getString(c.getColumnIndexOrThrow("user"));
                subject = new Subject(SID, sname, spid, subjectuser);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return subject;
    }

    /**
     * Builds the Grade named gradename in this plan for this user from the first matching row.
     * Returns null when absent or on failure.
     */
    public static Grade getGradeByName(String gradename, String plan_id, String user) {
        Grade grade = null;
        try {
            SQLiteDatabase db = LauncherActivity.dbHelper.getReadableDatabase();
            // Define a projection that specifies which columns from the database
            // you will actually use after this query
            String[] projection = {
                    "grade_id",
                    "grade_name",
                    "study_plan_id",
                    "user"
            };

            String selection = "grade_name = ? AND "+
                    "study_plan_id = ? AND "+
                    "user = ?";
            //which column and which value

            String[] selectionArgs = {gradename, plan_id, user};

            // How you want the results sorted in the resulting Cursor
            // null can be used if not required
            String sortOrder = null;

            Cursor c = db.query(
                    "Grades",   // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (c.moveToFirst()) {
                String GID = c.getString(c.getColumnIndexOrThrow("grade_id"));
                String gname = c.getString(c.getColumnIndexOrThrow("grade_name"));
                String spid = c.getString(c.getColumnIndexOrThrow("study_plan_id"));
                String gradeuser = c.getString(c.getColumnIndexOrThrow("user"));
                grade = new Grade(GID, gname, spid, gradeuser);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {

        }
        return grade;
    }
}
