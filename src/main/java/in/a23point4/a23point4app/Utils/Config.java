/*
 * Holds the app-wide constants: server endpoint URLs, the SMS service URLs, and the integer codes
 * for download states, file types, login modes, user roles, menu actions and admin token actions.
 * All are static finals, so a change here reaches every caller on its next build.
 */
package in.a23point4.a23point4app.Utils;

public class Config {
    public static final String AUTH_URL = "https://api.courseware.example/website/public/api/authenticateteacher";
    /**
     * Ends in "?token=", so callers append the token straight onto it.
     */
    public static final String GET_PLANS_URL = "https://api.courseware.example/website/public/api/getuserplans?token=";
    public static final String GET_CHAPTER_FILE_DOWNLOAD_BY_ID_URL = "https://api.courseware.example/website/public/api/getchapterfiledownloadbyid";
    public static final String REGISTER_USER_URL = "https://api.courseware.example/website/public/api/register";
    public static final String PROFILE_GET_URL = "https://api.courseware.example/website/public/api/getTeacherProfileDetails";
    public static final String PROFILE_UPDATE_URL = "https://api.courseware.example/website/public/api/teacherProfileUpdate";
    /**
     * Callers append "/" + chapter id + "?token=" + token to this base.
     */
    public static final String GET_CHAPTER_FILE_NAMES = "https://api.courseware.example/website/public/api/getchapterfilenames";
    /**
     * The trailing slash means an id is appended with no extra separator.
     */
    public static final String GET_PLAN_STRUCTURE_FOR_DASHBOARD_URL = "https://api.courseware.example/website/public/api/getplanstructurefordashboard/";

    public static final String URL_REGISTRATION_SMS = "https://login.bulksmsgateway.in/sendmessage.php";
    public static final String URL_UPDATE_SMS_INFO = "https://sms.residentportal.example/android_sms/include/update_twenty_three_sms.php";
    public static final String URL_GET_STUDENTS_INFO = "https://sms.residentportal.example/android_sms/include/get_twenty_three_sms.php/";

    /**
     * Failure and in-progress states are negative and success is 0; the download runnable also
     * writes 1 when a chapter has no files of a type.
     */
    public static final int DOWNLOAD_ON_REFRESH = -3;
    public static final int DOWNLOAD_FAILED = -1;
    public static final int DOWNLOAD_SUCCESSFUL = 0;
    public static final int DOWNLOAD_NOT_STARTED = -2;
    public static final int DOWNLOAD_STARTED = -4;

    /**
     * Numbers the chapter file kinds; the download runnable itself selects files by the strings
     * "thumb", "pdf", "av" and "pic".
     */
    public static final int FILE_TYPE_THUMBNAIL = 1;
    public static final int FILE_TYPE_PDF = 2;
    public static final int FILE_TYPE_AV = 3;
    public static final int FILE_TYPE_PIC = 4;

    public static final int MODE_LOGIN = 1;
    public static final int MODE_REGISTER = 2;
    public static final int MODE_GUEST = 3;
    public static final int USER_ADMIN = 0;
    public static final int USER_TEACHER = 1;
    public static final int USER_STUDENT = 2;
    public static final int MENU_REFRESH = 0;
    public static final int MENU_DELETE = 1;
    /**
     * A long, unlike the int role codes above it.
     */
    public static final long GUEST_TEACHER_ID = 40;
    public static final int ADMIN_DISTRIBUTE_TOKENS = 1;
    public static final int ADMIN_CREATE_TOKENS = 0;
}
