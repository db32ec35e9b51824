// Stand-in for the app's sign-in service: not signed in, unless the host (or a test) signs a user in.
package ctrip.business.login;

public class CtripLoginManager {
    private static boolean member;
    private static boolean nonMember;

    public static boolean isMemberLogin() {
        return member;
    }

    public static boolean isNonMemberLogin() {
        return nonMember;
    }

    /** Signs a member in (userId) or a non-member (userId null); signOut() ends it. */
    public static void signIn(String userId) {
        member = userId != null;
        nonMember = userId == null;
        User.userID = userId == null ? "" : userId;
    }

    public static void signOut() {
        member = false;
        nonMember = false;
        User.userID = "";
    }
}
