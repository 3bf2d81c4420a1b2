/*
 * Holds one chapter record: its own id and name, the plan, grade, subject and subtopic ids it sits
 * under, the user it belongs to, and one download status for each file type. The status fields are
 * public, so callers can read and write them directly. The other fields are set once in the
 * constructor, and only the user can be changed afterwards.
 */
package in.a23point4.a23point4app.Models;

public class Chapter {
    private String chapter_id;
    private String chapter_name;
    private String g_id;
    private String s_id;
    private String subtopic_id;
    private String study_plan_id;
    public int pdf_download_status; // 0 = Done, -2 = Download not started, -1 = Download failed
    /**
     * The download runnable passes 1 to the database for this type when a chapter has no picture
     * files, a value outside the coded states.
     */
    public int pic_download_status;
    public int AV_download_status;
    private String user;
    /**
     * Set only through the constructor's last argument, not next to the other statuses.
     */
    public int thumbnail_download_status;

    /**
     * The status arguments go in the order pdf, pic, av, then user, then thumbnail last, so
     * positional callers must keep that order.
     */
    public Chapter(String cid, String cname, String gid, String sid, String subtopic_id,
                   String spid, int pdfds, int picds, int avds, String user, int thumbnailds) {
        this.chapter_id = cid;
        this.chapter_name = cname;
        this.g_id = gid;
        this.s_id = sid;
        this.subtopic_id = subtopic_id;
        this.study_plan_id = spid;
        this.pdf_download_status = pdfds;
        this.pic_download_status = picds;
        this.AV_download_status = avds;
        this.user = user;
        this.thumbnail_download_status = thumbnailds;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getG_id() {
        return g_id;
    }

    public String getS_id() {
        return s_id;
    }

    public String getSubtopic_id() {
        return subtopic_id;
    }

    public String getStudy_plan_id() {
        return study_plan_id;
    }

    public int getPdf_download_status() {
        return pdf_download_status;
    }

    public int getPic_download_status() {
        return pic_download_status;
    }

    public int getAV_download_status() {
        return AV_download_status;
    }

    public int getThumbnail_download_status() {
        return thumbnail_download_status;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // The log line leaves out the subtopic id, the user and the thumbnail status.
        return String.format("Name=%s, id=%s, gid=%s, sid=%s, spid=%s, ds=%s, pics=%s, avs=%s",
                chapter_name, chapter_id, g_id, s_id, study_plan_id, pdf_download_status,
                pic_download_status, AV_download_status);
    }
}
