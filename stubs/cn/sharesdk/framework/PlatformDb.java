// Stand-in for ShareSDK (not served by any registry): only the members this app calls.
package cn.sharesdk.framework;

/**
 * The account a platform has authorized: filled only by a successful authorization, which needs
 * the platform's client app.
 */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
        userGender = null;
        token = null;
    }
}
