/*
 * Holds the signed-in user's details as public fields with no constructor or checks.
 */
package in.a23point4.a23point4app.Models;

public class LoginData {
    public String userName;
    public String userEmail;
    public String userPassword;
    public String userToken;
    public int userTeacherId;
    public long userId;
}
