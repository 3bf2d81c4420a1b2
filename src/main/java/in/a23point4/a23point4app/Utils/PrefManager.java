/*
 * Keeps login state for three user roles in a private SharedPreferences file. Each role has its
 * own logged-in flag and its own Gson-serialised LoginData string, next to a shared current role
 * and a plan name. Token and id updates read the stored LoginData, change one field and write the
 * whole object back. All writes go through one Editor made in the constructor and are committed
 * synchronously.
 */
package in.a23point4.a23point4app.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.a23point4.a23point4app.Models.LoginData;

/**
 * Wraps the SharedPreferences file "23Point4". Roles are Config.USER_ADMIN, USER_TEACHER and
 * USER_STUDENT. Any other role value changes nothing and reads as empty or false.
 */
public class PrefManager {

    SharedPreferences pref;

    /**
     * One editor is shared by every method, so a put left uncommitted would be saved by the next
     * method's commit. Each method here commits before it returns.
     */
    SharedPreferences.Editor editor;

    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "23Point4";

    private static final String KEY_ADMIN_LOGGED_IN="admin_login";
    private static final String KEY_TEACHER_LOGGED_IN="teacher_login";
    private static final String KEY_STUDENT_LOGGED_IN="student_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TEACHER_ID = "teacherId";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ADMIN_LOGIN_DATA="admin_data";
    private static final String KEY_TEACHER_LOGIN_DATA="teacher_data";
    private static final String KEY_STUDENT_LOGIN_DATA="student_data";
    private static final String KEY_PLAN_NAME="plan_name";
    private static final String KEY_ROLE="role";


    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Writes the JSON and sets the role's flag to true in one commit. For an unknown role nothing
     * is put, but commit still runs.
     */
    public void storeLoginData(LoginData loginData,int role){
        Gson gson = new Gson();
        String json = gson.toJson(loginData);
        if (role == Config.USER_ADMIN) {
            editor.putString(KEY_ADMIN_LOGIN_DATA, json);
            editor.putBoolean(KEY_ADMIN_LOGGED_IN,true);
        }
        else if (role == Config.USER_TEACHER) {
            editor.putString(KEY_TEACHER_LOGIN_DATA, json);
            editor.putBoolean(KEY_TEACHER_LOGGED_IN,true);
        }
        else if (role == Config.USER_STUDENT) {
            editor.putString(KEY_STUDENT_LOGIN_DATA, json);
            editor.putBoolean(KEY_STUDENT_LOGGED_IN,true);
        }
        editor.commit();
    }

    /**
     * For an unknown role, or a role with nothing stored, json stays empty and Gson returns null.
     */
    public LoginData getLoginData(int role){
        Gson gson = new Gson();
        String json = "";
        if (role == Config.USER_ADMIN){
            json = pref.getString(KEY_ADMIN_LOGIN_DATA, "");
        }
        else if (role == Config.USER_TEACHER){
            json = pref.getString(KEY_TEACHER_LOGIN_DATA,"");
        }
        else if (role == Config.USER_STUDENT){
            json = pref.getString(KEY_STUDENT_LOGIN_DATA,"");
        }
        return gson.fromJson(json, LoginData.class);
    }

    /**
     * Needs login data already stored for the role, because the field assignment dereferences what
     * getLoginData returns. The same applies to updateLoginDataId.
     */
    public void updateLoginDataToken(String token,int role){
        LoginData loginData = getLoginData(role);
        loginData.userToken = token;
        storeLoginData(loginData,role);
    }

    public void updateLoginDataId(long id,int role){
        LoginData loginData = getLoginData(role);
        loginData.userId = id;
        storeLoginData(loginData,role);
    }

    public void setCurrentRole(int role){
        editor.putInt(KEY_ROLE, role);
        editor.commit();
    }

    /**
     * Returns -1 until a role has been set.
     */
    public int getCurrentRole(){
        return pref.getInt(KEY_ROLE,-1);
    }

    public void setPlanName(String planName){
        editor.putString(KEY_PLAN_NAME, planName);
        editor.commit();
    }

    public void setLogin(int role,boolean isLoggedIn) {
        if (role == Config.USER_ADMIN)
            editor.putBoolean(KEY_ADMIN_LOGGED_IN, isLoggedIn);
        else if (role == Config.USER_TEACHER)
            editor.putBoolean(KEY_TEACHER_LOGGED_IN, isLoggedIn);
        else if (role == Config.USER_STUDENT)
            editor.putBoolean(KEY_STUDENT_LOGGED_IN, isLoggedIn);

        editor.commit();
    }

    /**
     * A user named "Guest", in any letter case, always gets "Demo" whatever is stored. Other users
     * get the stored name, or "" if none was set.
     */
    public String getPlanName(String user){
        if (user.equalsIgnoreCase("Guest")){
            return "Demo";
        }
        return pref.getString(KEY_PLAN_NAME,"");
    }

    public boolean isLoggedIn(int role){
        boolean isLoggedIn = false;
        if (role == Config.USER_ADMIN)
            isLoggedIn =  pref.getBoolean(KEY_ADMIN_LOGGED_IN, false);
        else if (role == Config.USER_TEACHER)
            isLoggedIn = pref.getBoolean(KEY_TEACHER_LOGGED_IN, false);
        else if (role == Config.USER_STUDENT)
            isLoggedIn = pref.getBoolean(KEY_STUDENT_LOGGED_IN, false);
        return isLoggedIn;
    }

    /**
     * Removes every key in the file, including the login data of all roles, the current role and
     * the plan name.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }

    /**
     * Has the same effect as setLogin(role, false), and the role's stored LoginData is kept.
     */
    public void logoutSession(int role) {
        if (role == Config.USER_ADMIN)
            editor.putBoolean(KEY_ADMIN_LOGGED_IN, false);
        else if (role == Config.USER_TEACHER)
            editor.putBoolean(KEY_TEACHER_LOGGED_IN, false);
        else if (role == Config.USER_STUDENT)
            editor.putBoolean(KEY_STUDENT_LOGGED_IN, false);
        editor.commit();
    }
}
