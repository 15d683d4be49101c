/*
 * Wraps each search hit in an info part that holds the user's identity and follow relation. The
 * outer bean carries only that one reference, which stays null until set.
 */
package module.bean;

/**
 * One user found by the social search.
 */
public class SearchUserInfoBean {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * relation 1 followed, 2 mutual, anything else not followed.
     */
    public static class InfoBean {

        /**
         * Defaults to 0 when the key is absent.
         */
        private int id;
        private String avatar;
        private String nickname;
        /**
         * An int code compared by value. The class keeps no mapping from it to text or button
         * state.
         */
        private int relation;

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

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }
    }
}
