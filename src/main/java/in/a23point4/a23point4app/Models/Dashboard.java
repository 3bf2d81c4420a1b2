/*
 * Holds the plan, grade, subject, subtopic and user ids of a dashboard entry as ints, set once by
 * the constructor and read only through getters.
 */
package in.a23point4.a23point4app.Models;

public class Dashboard {
    private int study_plan_id;
    private int grade_id;
    private int subject_id;
    private int subtopic_id;
    private int user;

    /**
     * The arguments are stored in the same order as the getters list them.
     */
    public Dashboard(int StudyPlanId, int GradeId, int SubjectId, int SubTopicId, int Uid) {
        study_plan_id = StudyPlanId;
        grade_id = GradeId;
        subject_id = SubjectId;
        subtopic_id = SubTopicId;
        user = Uid;
    }

    public int getStudy_plan_id() {
        return study_plan_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public int getSubtopic_id() {
        return subtopic_id;
    }

    public int getUser() {
        return user;
    }
}
