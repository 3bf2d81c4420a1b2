/*
 * Holds one study plan for a user: its id, name and a download status. All are set once in the
 * constructor and exposed read-only.
 */
package in.a23point4.a23point4app.Models;

public class StudyPlan {
    private String plan_id;
    private String plan_name;
    private String user;
    /**
     * Has no setter, so a changed status needs a new StudyPlan object.
     */
    private int download_status;

    public StudyPlan(String pid, String pname, String user, int dstatus) {
        this.plan_id = pid;
        this.plan_name = pname;
        this.user = user;
        this.download_status = dstatus;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getUser() {
        return user;
    }

    public int getDownload_status() {
        return download_status;
    }
}
