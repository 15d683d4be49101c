/*
 * Holds one mall message entry as two nested parts read and written through plain getters and
 * setters: the message record with its paging id, text, time and target order, and a short summary
 * of that order with image, title and order id. The class builds neither part itself, so each
 * stays null until set, and every int inside defaults to 0.
 */
package module.bean;

/**
 * One mall message (user/shopInfoList). information is the message itself, info the order it is
 * about.
 */
public class MallMsgBean {

    private InformationBean information;
    private InfoBean info;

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

    /**
     * id is the paging cursor; created_at is "yyyy-MM-dd HH:mm:ss"; link_id is the order id opened
     * on tap.
     */
    public static class InformationBean {

        /**
         * Stays 0 until set, so a 0 here cannot be told apart from a missing id.
         */
        private int id;
        private String title;
        private String content;
        /**
         * Kept as the raw string; nothing in this class parses it, so a value in another pattern
         * passes through unchanged.
         */
        private String created_at;
        private int link_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getLink_id() {
            return link_id;
        }

        public void setLink_id(int link_id) {
            this.link_id = link_id;
        }
    }

    public static class InfoBean {

        private String image;
        private String title;
        /**
         * order_id sits beside InformationBean.link_id; both are plain ints defaulting to 0, and
         * nothing here ties one to the other.
         */
        private int order_id;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }
    }
}
