/*
 * Carries the display names of a subject, grade and subtopic as public fields.
 */
package in.a23point4.a23point4app.Models;

public class SubjectGradeData {
    public String subjectName;
    public String gradeName;
    public String subTopicName;
}
