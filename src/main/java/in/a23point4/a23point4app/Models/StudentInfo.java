/*
 * Holds one student contact record, with school, parent and student details, a token and SMS
 * flags, all as public fields.
 */
package in.a23point4.a23point4app.Models;

public class StudentInfo {
    public int record_id;
    public String school_name;
    public String school_board;
    public String parent_name;
    public String parent_email;
    public String parent_mobile;
    public String student_name;
    public String student_mobile;
    public String token;
    public int sms_sent;
    /**
     * The constructor never sets this, so it stays 0 until a caller assigns it.
     */
    public int sms_send_option = 0;

    /**
     * Copies each argument into the field of matching name; sms_send_option is left at its
     * default.
     */
    public StudentInfo(int _id, String _school_name, String _school_board,
                       String _parent_name, String _parent_email, String _parent_mobile,
                       String _student_name, String _student_mobile,
                       String _token, int _sms_sent) {
        record_id = _id;
        school_name = _school_name;
        school_board = _school_board;
        parent_name = _parent_name;
        parent_email = _parent_email;
        parent_mobile = _parent_mobile;
        student_name = _student_name;
        student_mobile = _student_mobile;
        token = _token;
        sms_sent = _sms_sent;
    }
}
