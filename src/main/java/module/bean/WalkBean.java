/*
 * Holds one walk record as flat fields with accessors, including the trail in raw text form and
 * the walker's short profile.
 */
package module.bean;

/**
 * One walk record. start_at is unix seconds, distance metres, seconds the duration; trails is the
 * JSON text of the LocationBean list.
 */
public class WalkBean {

    private int id;
    /**
     * An int of seconds. Widen it to long before multiplying by 1000, because any value above
     * 2147483 overflows an int.
     */
    private int start_at;
    private int distance;
    private int seconds;
    /**
     * Kept as unparsed text, and may be null. It must be decoded into a list before the trail can
     * be drawn.
     */
    private String trails;
    private UserInfoBean user_info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStart_at() {
        return start_at;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getTrails() {
        return trails;
    }

    public void setTrails(String trails) {
        this.trails = trails;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }
}
