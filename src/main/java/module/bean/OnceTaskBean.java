/*
 * Holds the list of one-off growth tasks; each task has a title, a description, an int val, a type
 * and a link. The list stays null until set. type is plain text rather than a numeric code, so
 * matching it depends on the exact characters.
 */
package module.bean;

import java.util.List;

/**
 * One-off growth tasks (userTask/getOnceTask).
 */
public class OnceTaskBean {

    private List<UtaskBean> utask;

    public List<UtaskBean> getUtask() {
        return utask;
    }

    public void setUtask(List<UtaskBean> utask) {
        this.utask = utask;
    }

    /**
     * type "问卷调查" marks a survey task, whose link is opened.
     */
    public static class UtaskBean {

        private String title;
        private String desc;
        private int val;
        private String type;
        /**
         * A plain string that stays null for a task sent without one.
         */
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
