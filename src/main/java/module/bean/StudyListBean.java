/*
 * Models a JSON result made of totalCount and a list of ResultsBean records. Each record holds
 * ids, strings, int counters, an is_favorite flag and a nested UserInfoBean. The SerializedName
 * annotations show Gson binding; by default Gson matches JSON keys to field names, so renaming an
 * unannotated field changes the key it reads. abstractX and html_content stay tied to "abstract"
 * and "content". Both classes override toString to dump their fields, and the outer one prints
 * each result through ResultsBean.toString.
 */
package module.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudyListBean {

    /**
     * Nothing here ties totalCount to results.size(); the two are set independently.
     */
    private int totalCount;
    private List<ResultsBean> results;

    @Override
    public String toString() {
        // Concatenating results calls List.toString, which calls ResultsBean.toString on each
        // element, so the whole tree prints as one string. A null results prints as null.
        return "StudyListBean{" +
                "totalCount=" + totalCount +
                ", results=" + results +
                '}';
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Static nested, so it can be created without an enclosing StudyListBean; its implicit no-arg
     * constructor lets Gson leave absent keys at 0, false or null.
     */
    public static class ResultsBean {
        @Override
        public String toString() {
            // Lists every field in declaration order. Strings are wrapped in single quotes, while
            // ints and the boolean are not, and user_info is rendered by its own toString or as
            // null.
            return "ResultsBean{" +
                    "id=" + id +
                    ", article_type_id=" + article_type_id +
                    ", title='" + title + '\'' +
                    ", jump='" + jump + '\'' +
                    ", abstractX='" + abstractX + '\'' +
                    ", image_big='" + image_big + '\'' +
                    ", source='" + source + '\'' +
                    ", pub_date='" + pub_date + '\'' +
                    ", html_content='" + html_content + '\'' +
                    ", video='" + video + '\'' +
                    ", click=" + click +
                    ", url='" + url + '\'' +
                    ", is_favorite=" + is_favorite +
                    ", favorite_num=" + favorite_num +
                    ", shared_num=" + shared_num +
                    ", comment_num=" + comment_num +
                    ", user_info=" + user_info +
                    '}';
        }

        private int id;
        private int article_type_id;
        private String title;
        private String jump;
        /**
         * Gson reads and writes this field under the JSON key "abstract". abstract is a Java
         * keyword and cannot name a field, so the annotation maps the key to abstractX.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String image_big;
        private String source;
        private String pub_date;
        /**
         * Gson maps the JSON key "content" to this field, while the accessors and the toString
         * output still use the name html_content.
         */
        @SerializedName("content")
        private String html_content;
        private String video;
        /**
         * Counters are primitive ints, so a key missing from the JSON leaves 0, which cannot be
         * told apart from a real zero.
         */
        private int click;
        private String url;
        /**
         * The accessors are isIs_favorite and setIs_favorite, but Gson goes by the field name, so
         * the JSON key is is_favorite.
         */
        private boolean is_favorite;
        private int favorite_num;
        private int shared_num;
        private int comment_num;
        /**
         * A nested object that stays null when its key is absent, so callers of getUser_info must
         * handle null.
         */
        private UserInfoBean user_info;

        public boolean isIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(boolean is_favorite) {
            this.is_favorite = is_favorite;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public void setFavorite_num(int favorite_num) {
            this.favorite_num = favorite_num;
        }

        public int getShared_num() {
            return shared_num;
        }

        public void setShared_num(int shared_num) {
            this.shared_num = shared_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public String getHtml_content() {
            return html_content;
        }

        public void setHtml_content(String html_content) {
            this.html_content = html_content;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getArticle_type_id() {
            return article_type_id;
        }

        public void setArticle_type_id(int article_type_id) {
            this.article_type_id = article_type_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJump() {
            return jump;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public void setAbstractX(String abstractX) {
            this.abstractX = abstractX;
        }

        public String getImage_big() {
            return image_big;
        }

        public void setImage_big(String image_big) {
            this.image_big = image_big;
        }

        public String getPub_date() {
            return pub_date;
        }

        public void setPub_date(String pub_date) {
            this.pub_date = pub_date;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public int getClick() {
            return click;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
