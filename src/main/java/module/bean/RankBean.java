/*
 * Holds a total_distance int and a nested UserInfoBean, both reached through plain getters and
 * setters.
 */
package module.bean;

public class RankBean {


    /**
     * total_distance : 0
     * user_info : {"nickname":"","user_id":4,"rank_point":0,"avatar":"https://files.example/avatar.jpg","rank":1936}
     */

    private int total_distance;
    /**
     * user_info is null until set. Its sample shape includes a nickname, user_id, rank_point,
     * avatar and rank.
     */
    private UserInfoBean user_info;

    public int getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }


}
