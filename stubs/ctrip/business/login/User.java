// Stand-in for the app's signed-in user.
package ctrip.business.login;

public class User {
    static String userID = "";

    public static String getUserID() {
        return userID;
    }
}
