/*
 * Holds one goods review as plain getter and setter pairs with no logic. The reviewer is the
 * package-level three-field UserInfoBean.
 */
package module.bean;

import java.util.List;

/**
 * One goods review; reply_content is the shop's reply, empty or null when there is none.
 */
public class RateBean {

    /**
     * This is the top-level UserInfoBean, not PostBean's nested type, so only id, avatar and
     * nickname are available.
     */
    private UserInfoBean user_info;
    /**
     * Stored as sent; nothing here bounds the score range.
     */
    private int score;
    private String comment;
    /**
     * Null, not empty, when the key is absent, so check it before iterating.
     */
    private List<String> images;
    private String created_at;
    private String reply_content;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }
}
