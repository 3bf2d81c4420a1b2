/*
 * Holds one subject of a study plan for a user, with string ids. Only the user can be changed
 * after construction.
 */
package in.a23point4.a23point4app.Models;

public class Subject {
    private String subject_id;
    private String subject_name;
    private String study_plan_id;
    private String user;

    /**
     * The plan id links this subject to its study plan.
     */
    public Subject(String sid, String sname, String spid, String user) {
        this.subject_id = sid;
        this.subject_name = sname;
        this.study_plan_id = spid;
        this.user = user;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getStudy_plan_id() {
        return study_plan_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
