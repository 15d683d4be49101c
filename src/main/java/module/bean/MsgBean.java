/*
 * Holds one social message in three parts set from outside. The first is the message record with
 * its codes, read flag, time, text and target. The second is the post or answer it refers to, with
 * its content and resources, and the third is the sender. link_id names the post opened on tap,
 * while info describes that content itself. Every part stays null until set, and every int
 * defaults to 0.
 */
package module.bean;

import java.util.List;

/**
 * One social message (user/information). information is the message, info the post or answer it
 * refers to, user_info the sender.
 */
public class MsgBean {

    private InformationBean information;
    private InfoBean info;
    private UserInfoBean user_info;

    public InformationBean getInformation() {
        return information;
    }

    public void setInformation(InformationBean information) {
        this.information = information;
    }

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

    /**
     * type 1 follow, 2 like, 3 comment; is_read 0 is unread; post_type 3 is a pet class; link_id
     * is the post opened on tap; id is the paging cursor.
     */
    public static class InformationBean {

        private int id;
        private int type;
        /**
         * post_type is kept apart from type: type says what happened and post_type what kind of
         * post it concerns, so a like on a pet class has type 2 and post_type 3.
         */
        private int post_type;
        /**
         * Because an unset int is 0, a reply without is_read reads as unread.
         */
        private int is_read;
        private String created_at;
        private String content;
        private int link_id;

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

        public int getPost_type() {
            return post_type;
        }

        public void setPost_type(int post_type) {
            this.post_type = post_type;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getLink_id() {
            return link_id;
        }

        public void setLink_id(int link_id) {
            this.link_id = link_id;
        }
    }

    /**
     * type 1 is a post, 2 an answer.
     */
    public static class InfoBean {

        /**
         * These codes are separate from InformationBean.type, so the value 2 means an answer in
         * this class but a like in the message record.
         */
        private int id;
        private int type;
        private List<ResourcesBean> resources;
        private String content;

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

        public List<ResourcesBean> getResources() {
            return resources;
        }

        public void setResources(List<ResourcesBean> resources) {
            this.resources = resources;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
