/*
 * Maps one post record as five separately nested parts: its own content and counters, its author,
 * its pet, its topic and a comment. The outer bean only holds references and adds no logic, so any
 * part is null when its key is absent. Inside this class the name UserInfoBean means the nested
 * author type declared here, not the three-field package-level one.
 */
package module.bean;

import java.util.List;

/**
 * A post or question with its author, pet and topic. Passed between screens as fastjson text, so
 * every part keeps a no-arg constructor and setters.
 */
public class PostBean {

    /**
     * Null until set from the response. The getters return stored references, not copies, so edits
     * made through them change this post.
     */
    private InfoBean info;
    /**
     * Resolves to the nested UserInfoBean below, which carries level, card, pendant and follow
     * state on top of id, avatar and nickname.
     */
    private UserInfoBean user_info;
    private PetBean pet_info;
    /**
     * This part is the top-level TopicListBean, which implements Serializable; PostBean and its
     * nested types do not.
     */
    private TopicListBean topic_info;
    private CommentBean comment;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public PetBean getPet_info() {
        return pet_info;
    }

    public void setPet_info(PetBean pet_info) {
        this.pet_info = pet_info;
    }

    public TopicListBean getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(TopicListBean topic_info) {
        this.topic_info = topic_info;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * type 1 is a post, others questions; visibility 0 public, 1 private; created_at is
     * "yyyy-MM-dd HH:mm:ss"; is_top 1 is pinned.
     */
    public static class InfoBean {

        /**
         * Primitive fields default to 0 or false when their key is missing, so an absent count
         * reads the same as a real zero.
         */
        private int id;
        private int type;
        private String title;
        private String content;
        /**
         * Kept as text, because nothing in this bean parses it.
         */
        private String created_at;
        /**
         * Left null, not empty, when never set.
         */
        private List<ResourcesBean> resources;
        private int visibility;
        /**
         * Counters are stored as received. Nothing here changes favorite_num when is_favorite
         * flips, so a screen that toggles one must adjust the other itself.
         */
        private int comment_num;
        private int favorite_num;
        /**
         * Because the getter is named isIs_favorite, bean introspection yields the property name
         * is_favorite, which matches this field and its setter.
         */
        private boolean is_favorite;
        /**
         * Stored as a double exactly as sent, with no unit conversion or rounding here.
         */
        private double distance;
        private int shared_num;
        /**
         * An int flag rather than a boolean, so compare it with 1 instead of testing it for truth.
         */
        private int is_top;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public List<ResourcesBean> getResources() {
            return resources;
        }

        public void setResources(List<ResourcesBean> resources) {
            this.resources = resources;
        }

        public int getVisibility() {
            return visibility;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public void setFavorite_num(int favorite_num) {
            this.favorite_num = favorite_num;
        }

        public boolean isIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(boolean is_favorite) {
            this.is_favorite = is_favorite;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public int getShared_num() {
            return shared_num;
        }

        public void setShared_num(int shared_num) {
            this.shared_num = shared_num;
        }

        public int getIs_top() {
            return is_top;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }
    }

    /**
     * The author; level 0 has no badge, pendant is null without one.
     */
    public static class UserInfoBean {

        private int id;
        private String avatar;
        private String nickname;
        private int level;
        private String card;
        private String pendant;
        private boolean is_follow;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public String getPendant() {
            return pendant;
        }

        public void setPendant(String pendant) {
            this.pendant = pendant;
        }

        /**
         * Callers read the flag both as isIs_follow and as is_follow, so it has both getters.
         */
        public boolean isIs_follow() {
            return is_follow;
        }

        /**
         * Reads the same field as isIs_follow, so introspection sees a single is_follow property.
         * Keep both getters in step if the field's type changes.
         */
        public boolean getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }
    }

    /**
     * The user's own comment in the my-comments list; post_type 3 is a pet class.
     */
    public static class CommentBean {

        private String content;
        private int post_type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPost_type() {
            return post_type;
        }

        public void setPost_type(int post_type) {
            this.post_type = post_type;
        }
    }
}
