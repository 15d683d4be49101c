// Stand-in for ShareSDK (not served by any registry): only the members this app calls.
// Authorization fills it with a stand-in account (see Platform).
package cn.sharesdk.framework;

/**
 * The account a platform has authorized: filled by the stand-in's authorization (see Platform).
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

    void fill(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
        userGender = null;
        token = null;
    }
}
