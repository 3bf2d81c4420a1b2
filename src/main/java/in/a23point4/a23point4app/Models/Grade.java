/*
 * Holds one grade of a study plan for a user. Ids are kept as strings, and only the user can be
 * changed after construction.
 */
package in.a23point4.a23point4app.Models;

public class Grade {
    private String grade_id;
    private String grade_name;
    private String study_plan_id;
    private String user;

    /**
     * The plan id links this grade to its study plan.
     */
    public Grade(String gid, String gname, String spid, String user) {
        this.grade_id = gid;
        this.grade_name = gname;
        this.study_plan_id = spid;
        this.user = user;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getGrade_name() {
        return grade_name;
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
