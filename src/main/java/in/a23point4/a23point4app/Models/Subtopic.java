/*
 * Holds a subtopic's id and name as immutable strings set by the constructor.
 */
package in.a23point4.a23point4app.Models;

public class Subtopic {
    private String subtopic_id;
    private String subtopic_name;

    public Subtopic(String stid, String stname) {
        this.subtopic_id = stid;
        this.subtopic_name = stname;
    }

    public String getSubtopic_id() {
        return subtopic_id;
    }

    public String getSubtopic_name() {
        return subtopic_name;
    }
}
