/*
 * Holds walk_distance, walk_days and today_distance plus a list of WalkBean entries. Nothing here
 * derives those three values from the list, so they match it only if whatever fills the bean makes
 * them match. The list stays null until set.
 */
package module.bean;

import java.util.List;

public class WalkHomeBean {

    private double walk_distance;
    private int walk_days;
    private double today_distance;
    private List<WalkBean> walks;

    public double getWalk_distance() {
        return walk_distance;
    }

    public void setWalk_distance(double walk_distance) {
        this.walk_distance = walk_distance;
    }

    public int getWalk_days() {
        return walk_days;
    }

    public void setWalk_days(int walk_days) {
        this.walk_days = walk_days;
    }

    public double getToday_distance() {
        return today_distance;
    }

    public void setToday_distance(double today_distance) {
        this.today_distance = today_distance;
    }

    public List<WalkBean> getWalks() {
        return walks;
    }

    public void setWalks(List<WalkBean> walks) {
        this.walks = walks;
    }
}
