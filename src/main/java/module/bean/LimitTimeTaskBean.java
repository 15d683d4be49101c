/*
 * Wraps the time-limited tasks in utask, each with a title, description, status and growth value.
 * Its UtaskBean has the same fields as GrowthTaskBean.UtaskBean except the progress counts finish
 * and num. The two are separate types that cannot be swapped.
 */
package module.bean;

import java.util.List;

/**
 * The time-limited tasks; val is the growth value a task gives.
 */
public class LimitTimeTaskBean {

    private List<UtaskBean> utask;

    public List<UtaskBean> getUtask() {
        return utask;
    }

    public void setUtask(List<UtaskBean> utask) {
        this.utask = utask;
    }

    public static class UtaskBean {

        private String title;
        private String desc;
        /**
         * Status code as received; nothing here reads it.
         */
        private int status;
        private int val;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }
    }
}
