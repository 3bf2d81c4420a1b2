/*
 * Bundles the parsed structure of a study plan: three id-to-name style string maps for subjects,
 * grades and subtopics, and the raw chapter JSON objects.
 */
package in.a23point4.a23point4app.Models;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PlanStructure {
    private Map<String, String> subjectmap;
    private Map<String, String> grademap;
    private Map<String, String> subtopicmap;
    private ArrayList<JSONObject> chapterslist;

    /**
     * Stores the given maps and list themselves rather than copies, so changes made through a
     * getter are seen by every holder.
     */
    public PlanStructure(Map<String, String> sub, Map<String, String> grade,
                         Map<String, String> subtopic, ArrayList<JSONObject> chapters) {
        subjectmap = sub;
        grademap = grade;
        subtopicmap = subtopic;
        chapterslist = chapters;
    }

    public Map<String, String> getSubjectmap() {
        return subjectmap;
    }

    public Map<String, String> getGrademap() {
        return grademap;
    }

    public Map<String, String> getSubtopicmap() {
        return subtopicmap;
    }

    public ArrayList<JSONObject> getChapterslist() {
        return chapterslist;
    }

}
