/*
 * Pairs one subject node with its grade nodes; both are untyped Objects.
 */
package in.a23point4.a23point4app.Models;

import java.util.ArrayList;
import java.util.List;

public class SubjectGradeNode {
    public Object subjectNode;
    public List<Object> gradeNodes;

    /**
     * The grade list starts empty, so callers can add to it without a null check.
     */
    public SubjectGradeNode() {
        gradeNodes = new ArrayList<Object>();
    }
}
