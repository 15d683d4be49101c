/*
 * Holds one profile visit: who visited, with avatar and nickname, and when.
 */
package module.bean;

/**
 * One visit to the user's profile; created_at is unix seconds.
 */
public class UserCallerListBean {

    /**
     * Named uid, not id, so code shared with other user beans cannot read it through getId.
     */
    private int uid;
    private String avatar;
    private String nickname;
    /**
     * A long count of seconds. Multiply it by 1000 for millisecond-based APIs such as
     * java.util.Date.
     */
    private long created_at;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
