/*
 * Holds two lists of PostBean, one for follow posts and one for recommend posts. Each has its own
 * getter and setter, and neither list is built from the other.
 */
package module.bean;

import java.util.List;

public class FollowPostBean {

    /**
     * Both lists are null until set. The getters return the stored references without copying
     * them.
     */
    private List<PostBean> follow_posts;
    private List<PostBean> recommend_posts;

    public List<PostBean> getFollow_posts() {
        return follow_posts;
    }

    public void setFollow_posts(List<PostBean> follow_posts) {
        this.follow_posts = follow_posts;
    }

    public List<PostBean> getRecommend_posts() {
        return recommend_posts;
    }

    public void setRecommend_posts(List<PostBean> recommend_posts) {
        this.recommend_posts = recommend_posts;
    }
}
