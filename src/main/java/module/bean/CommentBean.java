package module.bean;

import java.util.List;

/**
 * A comment, or a reply to one. to_user_id is above 0 when the reply names another user, who is
 * then in to_user_info. s_comments holds a preview of the replies and s_comment_num counts all of
 * them. is_praise is true when the current user has liked the comment; praise is the like count.
 */
public class CommentBean {

    private int id;
    private String content;
    private String created_at;
    private UserInfoBean user_info;
    private int to_user_id;
    private UserInfoBean to_user_info;
    private List<ResourcesBean> resources;
    private int s_comment_num;
    private List<CommentBean> s_comments;
    private int praise;
    private boolean is_praise;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public UserInfoBean getTo_user_info() {
        return to_user_info;
    }

    public void setTo_user_info(UserInfoBean to_user_info) {
        this.to_user_info = to_user_info;
    }

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    public int getS_comment_num() {
        return s_comment_num;
    }

    public void setS_comment_num(int s_comment_num) {
        this.s_comment_num = s_comment_num;
    }

    public List<CommentBean> getS_comments() {
        return s_comments;
    }

    public void setS_comments(List<CommentBean> s_comments) {
        this.s_comments = s_comments;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isIs_praise() {
        return is_praise;
    }

    /**
     * The same flag as isIs_praise, under the name the Kotlin property is_praise reads.
     */
    public boolean getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }
}
