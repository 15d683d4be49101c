/*
 * Wraps the list of growth tasks in utask. Each UtaskBean carries a title, a description, a status
 * code, the growth value, and the progress counts finish and num. All members are plain getters
 * and setters with no validation.
 */
package module.bean;

import java.util.List;

/**
 * The growth tasks. For each task, finish of num steps are done, and val is the growth value it
 * gives.
 */
public class GrowthTaskBean {

    /**
     * Null until set.
     */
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
         * Status code as received; nothing here interprets its values.
         */
        private int status;
        private int val;
        /**
         * Steps done so far. For example, finish 2 with num 5 leaves 3 to go. Nothing keeps finish
         * at or below num.
         */
        private int finish;
        private int num;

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

        public int getFinish() {
            return finish;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
