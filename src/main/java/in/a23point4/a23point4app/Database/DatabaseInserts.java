/*
 * Writes model objects into the app's local SQLite tables and changes download-status columns on
 * rows that already exist. Most insert methods first ask DatabaseSurfer for a matching row and
 * treat a 0 result as absent. Only then do they build the row with the matching table contract's
 * insertNew and write it through the shared LauncherActivity.app23Point4DB handle. Update methods
 * repeat that check and then write through LauncherActivity.dbHelper.getWritableDatabase(), so
 * both static members must be ready before any call. Failures inside the try blocks are logged and
 * swallowed, and every method returns void, so callers learn nothing of success or failure.
 */
package in.a23point4.a23point4app.Database;

import android.content.ContentValues;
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

/**
 * Holds only static methods and no state of its own; all database access goes through
 * LauncherActivity's static fields.
 */
public class DatabaseInserts {
    /*
    INSERT FUNCTIONS
     */
    public static void insertDashboardToDB(Dashboard item) {
        try {
            // Any nonzero result is taken as an existing dashboard, and nothing is written.
            long dashboardid = DatabaseSurfer.checkIfDashboardExists(item);
            if (dashboardid != 0) {
                ML.log(Log.DEBUG, "DatabaseInserts", "insertDashboardToDB dashboardid is not 0 dashboardid: " + dashboardid);
            } else {
                ML.log(Log.DEBUG, "DatabaseInserts", "insertDashboardToDB dashboardid is 0 dashboardid: " + dashboardid);
                SQLiteDatabase db = LauncherActivity.app23Point4DB;
                // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails;
                // either way the value is only logged, never returned.
                dashboardid = db.insert(
                        "Dashboards",
                        null,
                        DashboardsTableContract.insertNew(item));
                ML.log(Log.DEBUG, "DatabaseInserts", "Inserted dashboard with row ID " + dashboardid);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /**
     * Deletes every Dashboards row whose user column equals the number, passed as its decimal
     * text; for example, 12 is sent as "12".
     */
    public static void deletePlanIdFromDashboard(int item) {
        SQLiteDatabase db = LauncherActivity.app23Point4DB;
        ML.log(Log.DEBUG, "DatabaseInserts", "Delete Plan from Dashboard and then reload");
        try {
            // delete returns how many rows it removed, so 0 means no row had that user.
            long retValue = db.delete("Dashboards", "user = ?", new String[]{Integer.toString(item)});
            ML.log(Log.DEBUG, "DatabaseInserts", "deletePlanIdFromDashboard: " + retValue);
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /**
     * Removes Download rows whose reference equals the given id; a null item fails while being
     * unboxed inside the try, and that failure is only logged.
     */
    public static void deleteDownloadId(Long item) {
        SQLiteDatabase db = LauncherActivity.app23Point4DB;
        ML.log(Log.DEBUG, "DatabaseInserts", "VCDB: Delete Download item: " + item);

        try {
            long retValue = db.delete(
                    DownloadTable.DownloadEntry.Table_Name,
                    DownloadTable.DownloadEntry.DReference + " = ?",
                    new String[]{Long.toString(item)});
            ML.log(Log.DEBUG, "DatabaseInserts", "VC: Delete Download ID: " + retValue);
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    public static void deleteDownloads() {
        SQLiteDatabase db = LauncherActivity.app23Point4DB;
        ML.log(Log.DEBUG, "DatabaseInserts", "VCDB: Delete Download Data");

        try {
            // Passing "1" as the where clause deletes all rows and still makes delete return the
            // count removed; a null clause would not report it.
            long retValue = db.delete(DownloadTable.DownloadEntry.Table_Name, "1", null);
            ML.log(Log.DEBUG, "DatabaseInserts", "VC: Delete Download ID: " + retValue);
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: insertDownloadToDB
    Insert Download item into local SQLiteDatabase
    */
    public static void insertDownloadToDB(Long item) {
        try {
            // Same check-then-insert flow keyed on the download reference; when a row already
            // exists the method does nothing, not even log.
            long referenceId = DatabaseSurfer.checkIfDownloadExists(item);
            if (referenceId == 0) {
                SQLiteDatabase db = LauncherActivity.app23Point4DB;
                referenceId = db.insert(
                        DownloadTable.DownloadEntry.Table_Name,
                        null,
                        DownloadTable.insertNew(item));
                ML.log(Log.DEBUG, "DatabaseInserts", "Inserted grade with row ID " + referenceId);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: insertGradeToDB
    Insert Grade into local SQLiteDatabase
    */
    public static void insertGradeToDB(Grade item) {
        try {
            // A 0 from DatabaseSurfer means no such grade, and only then is a row built from the
            // Grade and inserted.
            long gradeId = DatabaseSurfer.checkIfGradeExists(item);
            if (gradeId == 0) {
                SQLiteDatabase db = LauncherActivity.app23Point4DB;
                gradeId = db.insert(
                        GradesTableContract.GradesEntry.Table_Name,
                        null,
                        GradesTableContract.insertNew(item));
                ML.log(Log.DEBUG, "DatabaseInserts", "Inserted grade with row ID " + gradeId);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: insertSubtopicToDB
    Insert Subtopic into local SQLiteDatabase
    */
    public static void insertSubtopicToDB(Subtopic item) {
        try {
            // Same flow for subtopics; a nonzero id leaves the table untouched.
            long subtopicId = DatabaseSurfer.checkIfSubtopicExists(item);
            if (subtopicId == 0) {
                SQLiteDatabase db = LauncherActivity.app23Point4DB;
                subtopicId = db.insert(
                        SubtopicsTableContract.SubtopicsEntry.Table_Name,
                        null,
                        SubtopicsTableContract.insertNew(item));
                ML.log(Log.DEBUG, "DatabaseInserts", "Inserted subtopic with row ID " + subtopicId);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: insertSubjectToDB
    Insert Subject into local SQLiteDatabase
    */
    public static void insertSubjectToDB(Subject item) {
        try {
            // Same flow for subjects; the row carries the subject's user and study plan id.
            long subjectId = DatabaseSurfer.checkIfSubjectExists(item);
            if (subjectId == 0) {
                SQLiteDatabase db = LauncherActivity.app23Point4DB;
                subjectId = db.insert(
                        SubjectsTableContract.SubjectsEntry.Table_Name,
                        null,
                        SubjectsTableContract.insertNew(item));
                ML.log(Log.DEBUG, "DatabaseInserts", "Inserted subject with row ID" + subjectId);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: insertChapterToDB
    Insert Chapter into local SQLiteDatabase
    */
    public static void insertChapterToDB(Chapter item) {
        try {
            long chapterId = DatabaseSurfer.checkIfChapterExists(item);
            // The four download statuses are logged before the branch, so they show up even when
            // the insert is skipped.
            ML.log(Log.DEBUG, "DatabaseInserts", "insertChapterToDB: " + item.AV_download_status + " " + item.pic_download_status + " " + item.pdf_download_status + " " + item.thumbnail_download_status);

            if (chapterId != 0) {
                ML.log(Log.DEBUG, "DatabaseInserts", "insertChapterToDB: ChapterId not 0");
            } else {
                SQLiteDatabase db = LauncherActivity.app23Point4DB;
                // The row is written with whatever download statuses the Chapter carries; later
                // changes go through the updateChapterInDBfor methods.
                chapterId = db.insert(
                        "Chapters",
                        null,
                        ChaptersTableContract.insertNew(item));
                ML.log(Log.DEBUG, "DatabaseInserts", "Inserted chapter with row ID" + chapterId);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: insertPlanInDBForUser
    Insert Plan into local SQLiteDatabase
    */
    public static void insertPlanInDBForUser(StudyPlan item, String user) {
        try {
            // The check uses the plan id and the given user, but the row written comes only from
            // the StudyPlan, whose getUser value fills teacher_id.
            long planId = DatabaseSurfer.checkIfPlanExistsForUser(item.getPlan_id(), user);
            if (planId == 0) {
                SQLiteDatabase db = LauncherActivity.app23Point4DB;
                planId = db.insert(
                        StudyPlansTableContract.StudyPlanEntry.Table_Name,
                        null,
                        StudyPlansTableContract.insertNew(item));
                ML.log(Log.DEBUG, "DatabaseInserts", "Inserted Plan with row ID" + planId);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: updatePlanInDBForUser
    Marks the plan as downloaded if it exists for the user
    */
    public static void updatePlanInDBForUser(String plan_id, String user) {
        try {
            long planId = DatabaseSurfer.checkIfPlanExistsForUser(plan_id, user);

            if (planId != 0) {
                // Takes a handle from dbHelper rather than the shared app23Point4DB field that the
                // inserts use.
                SQLiteDatabase db = LauncherActivity.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Writing the plan id back unchanged has no effect; download_status is the only
                // column that changes, and it becomes 1.
                values.put(StudyPlansTableContract.StudyPlanEntry.CPlan_Id, plan_id);
                values.put(StudyPlansTableContract.StudyPlanEntry.CDownload_status, 1);

                // The selection keys on plan id alone, so every StudyPlans row with this id is set
                // to 1, whichever user owns it.
                String selection = StudyPlansTableContract.StudyPlanEntry.CPlan_Id + " = ?";

                db.update(
                        StudyPlansTableContract.StudyPlanEntry.Table_Name,
                        values,
                        selection,
                        new String[]{plan_id});
            } else {
                // planId is always 0 on this branch, so the log records only that no row was
                // found.
                ML.log(Log.ERROR, "DatabaseInserts: updatePlanInDBForUser", "planid = " + planId);
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }
    /*
       METHOD: updateChapterInDBforType
       Stores the status of one download type (pdf, pic, av or thumb) of a chapter; other types
       change nothing
       */
    public static void updateChapterInDBforType(Chapter chapter, String downloadtype, int downloadstatus) {
        // Matching is case-sensitive, so "PDF" matches no case and changes nothing; a null type
        // throws NullPointerException here, outside any try.
        switch (downloadtype) {
            case "pdf":
                updateChapterInDBforPdf(chapter, downloadstatus);
                break;
            case "pic":
                updateChapterInDBforPic(chapter, downloadstatus);
                break;
            case "av":
                updateChapterInDBforAV(chapter, downloadstatus);
                break;
            case "thumb":
                updateChapterInDBforThumbnail(chapter, downloadstatus);
                break;
        }
    }

    /*
       METHOD: updateChapterInDBforPdf
       Stores the pdf download status of a chapter
       */
    public static void updateChapterInDBforPdf(Chapter chapter, int downloadstatus) {
        try {
            // A 0 id means no chapter row, and the update is skipped without any log.
            long chapterId = DatabaseSurfer.checkIfChapterExists(chapter);

            if (chapterId != 0) {
                SQLiteDatabase db = LauncherActivity.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("pdf_download_status", downloadstatus);

                // chapterId is a long, so the selection is built as literal SQL with no arguments;
                // for example, 42 gives "_id=42".
                String selection = "_id=" + chapterId;

                db.update(
                        "Chapters",
                        values,
                        selection,
                        null);
                ML.log(Log.DEBUG, "DatabaseInserts", String.format("Updated %s for pdf download status", chapter.toString()));
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Could not update pdf status of chapter = " + chapter.getChapter_name());
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: updateChapterInDBforPic
    Stores the download status for the pic field
    in the chapters table of the local sqlite database
    */
    public static void updateChapterInDBforPic(Chapter chapter, int downloadstatus) {
        try {
            long chapterId = DatabaseSurfer.checkIfChapterExists(chapter);

            if (chapterId != 0) {
                SQLiteDatabase db = LauncherActivity.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Same flow as the pdf update, but only pic_download_status changes.
                values.put("pic_download_status", downloadstatus);

                String selection = "_id=" + chapterId;

                db.update(
                        "Chapters",
                        values,
                        selection,
                        null);
                ML.log(Log.DEBUG, "DatabaseInserts", String.format("Updated %s for pic download status", chapter.toString()));
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Could not update pics status of chapter = " + chapter.getChapter_name());
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: updateChapterInDBforAV
    Stores the video download status of a chapter
    */
    public static void updateChapterInDBforAV(Chapter chapter, int downloadstatus) {
        try {
            long chapterId = DatabaseSurfer.checkIfChapterExists(chapter);

            if (chapterId != 0) {
                SQLiteDatabase db = LauncherActivity.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Only av_download_status changes; the other three status columns keep their
                // values.
                values.put("av_download_status", downloadstatus);

                String selection = "_id=" + chapterId;

                db.update(
                        "Chapters",
                        values,
                        selection,
                        null);
                ML.log(Log.DEBUG, "DatabaseInserts", String.format("Updated %s for av download status", chapter.toString()));
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Could not update av status of chapter = " + chapter.getChapter_name());
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: updateChapterInDBforThumbnail
    Stores the thumbnail download status of a chapter
    */
    public static void updateChapterInDBforThumbnail(Chapter chapter, int downloadstatus) {
        try {
            long chapterId = DatabaseSurfer.checkIfChapterExists(chapter);

            if (chapterId != 0) {
                SQLiteDatabase db = LauncherActivity.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Only thumbnail_download_status changes, matched by the same _id selection as the
                // other status updates.
                values.put("thumbnail_download_status", downloadstatus);

                String selection = "_id=" + chapterId;

                db.update(
                        "Chapters",
                        values,
                        selection,
                        null);
                ML.log(Log.DEBUG, "DatabaseInserts", String.format("Updated %s for thumbnail download status", chapter.toString()));
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Could not update thumbnail status of chapter = " + chapter.getChapter_name());

            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
       METHOD: updateStudyPlanInDBAsDeleted
       Marks the plan as no longer downloaded
       */
    public static void updateStudyPlanInDBAsDeleted(StudyPlan studyplan) {
        try {
            // Checks under the plan's own user, then uses the returned value as the row's _id, so
            // a single row changes, unlike updatePlanInDBForUser, which keys on plan id.
            long studyplanId = DatabaseSurfer.checkIfPlanExistsForUser(studyplan.getPlan_id(), studyplan.getUser());

            if (studyplanId != 0) {
                SQLiteDatabase db = LauncherActivity.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // 0 marks the plan as not downloaded, the opposite of the 1 written by
                // updatePlanInDBForUser.
                values.put(StudyPlansTableContract.StudyPlanEntry.CDownload_status, 0);

                String selection = StudyPlansTableContract.StudyPlanEntry._ID + " = ?";

                db.update(
                        StudyPlansTableContract.StudyPlanEntry.Table_Name,
                        values,
                        selection,
                        new String[]{String.valueOf(studyplanId)});
                ML.log(Log.DEBUG, "DatabaseInserts", String.format("Updated %s for download status", studyplan.getPlan_name()));
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Could not update download status of study plan = " + studyplan.getPlan_name());
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: updateGradeInDBAsDeleted
    Only checks that the grade exists
    */
    public static void updateGradeInDBAsDeleted(Grade grade) {
        try {
            // The result is discarded; the only effect is whatever DatabaseSurfer does, plus an
            // error log if it throws.
            DatabaseSurfer.checkIfGradeExists(grade);

            // Nothing to do now since there aren't any fields in Grades to be updated
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Could not update download status of grade = " + grade.getGrade_name());
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }

    /*
    METHOD: updateSubjectInDBAsDeleted
    Only checks that the subject exists
    */
    public static void updateSubjectInDBAsDeleted(Subject subject) {
        try {
            // As with grades, the lookup result is ignored and no row is changed.
            DatabaseSurfer.checkIfSubjectExists(subject);

            // Nothing to do now since there aren't any fields to be updated
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DatabaseInserts", "Could not update download status of subject = " + subject.getSubject_name());
            ML.log(Log.ERROR, "DatabaseInserts", "Exception = " + ex.getMessage());
        }
    }
}
