/*
 * Seeds the local database with a fixed demo study plan for guest use. It first makes sure a
 * teacher row exists and keeps its id, then inserts the plan, two subjects, six grades and six
 * subtopics. Dashboard rows then link grade and subject pairs to that teacher, and fifteen
 * chapters are inserted last. Every record shares plan id "19" and one owner email, and dashboards
 * and chapters point at grades and subjects by the string ids set here, so those ids must stay
 * consistent across all the inserts.
 */
package in.a23point4.a23point4app.Utils;

import android.util.Log;

import in.a23point4.a23point4app.Database.AddTeacherDBImpl;
import in.a23point4.a23point4app.Database.DatabaseInserts;
import in.a23point4.a23point4app.Models.Chapter;
import in.a23point4.a23point4app.Models.Dashboard;
import in.a23point4.a23point4app.Models.Grade;
import in.a23point4.a23point4app.Models.StudyPlan;
import in.a23point4.a23point4app.Models.Subject;
import in.a23point4.a23point4app.Models.Subtopic;

public class GuestInitializer {

    /**
     * Order matters: the teacher id is needed by the dashboard rows, and the Grade and Subject
     * objects built earlier supply the ids used by dashboards and chapters. If the teacher lookup
     * fails, teacherid is 0 and both dashboards are stored with teacher id 0.
     */
    public void createDemoEntries(){
        // Empty name and code are passed, so only the email identifies the demo teacher.
        long teacherid = addTeacherToDBIfRequired("", "teacher@studytool.example", "");
        ML.log(Log.DEBUG,getClass().getSimpleName(),"GuestInitializer teacherid: " + teacherid);

        // Plan id "19" is repeated as a literal in every subject, grade, dashboard and chapter
        // below, so changing it here alone would leave those rows pointing at a plan that is not
        // inserted.
        StudyPlan demoPlan = new StudyPlan("19","Demo","teacher@studytool.example",0);
        DatabaseInserts.insertPlanInDBForUser(demoPlan,"teacher@studytool.example");

        Subject science = new Subject("2","Science","19","teacher@studytool.example");
        DatabaseInserts.insertSubjectToDB(science);
        Subject social = new Subject("3","Social","19","teacher@studytool.example");
        DatabaseInserts.insertSubjectToDB(social);

        // Grade ids do not follow grade order: Grade 6 is "8", Grade 5 is "7", Grade 7 is "9",
        // Grade 8 is "11", Grade 4 is "12" and Grade 3 is "13".
        Grade grade6 = new Grade("8","Grade 6","19","teacher@studytool.example");
        ML.log(Log.DEBUG,getClass().getSimpleName(),"Grade 6: " + grade6.getGrade_id());
        DatabaseInserts.insertGradeToDB(grade6);

        Grade grade5 = new Grade("7","Grade 5","19","teacher@studytool.example");
        ML.log(Log.DEBUG,getClass().getSimpleName(),"Grade 5: " + grade5.getGrade_id());
        DatabaseInserts.insertGradeToDB(grade5);

        // The variable grade is reused for Grade 8 below, so only grade3, grade4, grade5 and
        // grade6 stay reachable for the dashboard and chapter rows.
        Grade grade = new Grade("9","Grade 7","19","teacher@studytool.example");
        DatabaseInserts.insertGradeToDB(grade);

        grade = new Grade("11","Grade 8","19","teacher@studytool.example");
        DatabaseInserts.insertGradeToDB(grade);

        Grade grade4 = new Grade("12","Grade 4","19","teacher@studytool.example");
        DatabaseInserts.insertGradeToDB(grade4);

        Grade grade3 = new Grade("13","Grade 3","19","teacher@studytool.example");
        DatabaseInserts.insertGradeToDB(grade3);


        // Subtopics get only an id and a name here, with no plan or subject reference.
        Subtopic subtopic = new Subtopic("2", "Chemistry");
        DatabaseInserts.insertSubtopicToDB(subtopic);

        subtopic = new Subtopic("1", "Physics");
        DatabaseInserts.insertSubtopicToDB(subtopic);

        subtopic = new Subtopic("3", "Biology");
        DatabaseInserts.insertSubtopicToDB(subtopic);

        subtopic = new Subtopic("4", "History");
        DatabaseInserts.insertSubtopicToDB(subtopic);

        subtopic = new Subtopic("5", "Geography");
        DatabaseInserts.insertSubtopicToDB(subtopic);

        subtopic = new Subtopic("6", "Civics");
        DatabaseInserts.insertSubtopicToDB(subtopic);



        // Integer.valueOf parses the string ids, so grade and subject ids must stay numeric, and
        // the long teacher id is narrowed to int by the cast. For example, this row pairs grade id
        // 7 (Grade 5) with subject id 3 (Social).
        Dashboard dashboard = new Dashboard(19,Integer.valueOf(grade5.getGrade_id()), Integer.valueOf(social.getSubject_id()), -1,(int)teacherid);
        DatabaseInserts.insertDashboardToDB(dashboard);
        dashboard = new Dashboard(19,Integer.valueOf(grade6.getGrade_id()), Integer.valueOf(science.getSubject_id()), -1,(int)teacherid);
        DatabaseInserts.insertDashboardToDB(dashboard);

        // Subject ids in the chapters are literals and not read from the Subject objects: "2"
        // matches Science and "3" matches Social, so renumbering a subject means editing both
        // places. Grade ids do come from the objects, so this chapter gets grade id "8" from
        // grade6.
        Chapter demoChapter = new Chapter("317","02_Water",grade6.getGrade_id(),"2", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter);
        Chapter demoChapter2 = new Chapter("310","02_Animal life",grade4.getGrade_id(),"2", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter2);
        Chapter demoChapter3 = new Chapter("311","02_Experiments with Water",grade3.getGrade_id(),"2", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter3);
        Chapter demoChapter4 = new Chapter("312","03_Force and Pressure",grade4.getGrade_id(),"2", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter4);
        Chapter demoChapter5 = new Chapter("316","04_Parts of a Plant-II",grade4.getGrade_id(),"2", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter5);
        Chapter demoChapter6 = new Chapter("350","03_Animals",grade3.getGrade_id(),"2", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter6);
        Chapter demoChapter7 = new Chapter("423","03_Work",grade3.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter7);
        Chapter demoChapter8 = new Chapter("424","07_Climate of India",grade4.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter8);
        Chapter demoChapter9 = new Chapter("319","09_Hunters to Farmers",grade5.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter9);
        Chapter demoChapter10 = new Chapter("426","03_Four Realms of the Earth",grade4.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter10);
        Chapter demoChapter11 = new Chapter("427","01_Globes and Maps",grade3.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter11);
        Chapter demoChapter12 = new Chapter("428","05_The Vedic Age",grade4.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter12);
        Chapter demoChapter13 = new Chapter("429","03_Judiciary",grade3.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter13);
        Chapter demoChapter14= new Chapter("430","07_Akbar",grade4.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter14);
        Chapter demoChapter15 = new Chapter("431","01_Our Resources",grade3.getGrade_id(),"3", "-1", "19",0,0,0,"teacher@studytool.example",0);
        DatabaseInserts.insertChapterToDB(demoChapter15);


    }


    /**
     * Returns the id from AddTeacherDBImpl.addtodbifneeded, or 0 if building the object or the
     * call throws. The exception is only passed to the leveled ML.log, which prints nothing, so
     * callers must treat 0 as failure.
     */
    public long addTeacherToDBIfRequired(String teacher_name,String teacher_email,String teacher_code) {
        long teacherid = 0;
        try{
            AddTeacherDBImpl addtdb = new AddTeacherDBImpl(teacher_name,teacher_email,teacher_code);
            teacherid = addtdb.addtodbifneeded();
        }
        catch (Exception e){
            ML.log(Log.DEBUG,"GuestInitializer", e.getMessage() + " HTTPLoginPost.java --> addTeacherToDBIfRequired");
        }
        return teacherid;
    }
}
