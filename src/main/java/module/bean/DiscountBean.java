/*
 * Wraps a list of coupons. Each CouponBean holds its own ids, amounts, use and expiry flags, and
 * time values. The class adds only getters and setters, so any rule linking these values lives
 * outside it.
 */
package module.bean;

import java.util.List;

public class DiscountBean {


    /**
     * coupon_list : [{"id":1,"coupon_config_id":2,"min_amount":10,"denomination":10,"is_use":0,"start_at":1534694400,"end_at":1534694400,"created_at":1534644052}]
     */

    private List<CouponBean> coupon_list;

    public List<CouponBean> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponBean> coupon_list) {
        this.coupon_list = coupon_list;
    }



    /**
     * Holds one coupon. It has no toString override, so printing it gives Object's default
     * class-and-hash form.
     */
    public static class CouponBean {
        /**
         * id : 1
         * coupon_config_id : 2
         * min_amount : 10
         * denomination : 10
         * is_use : 0
         * start_at : 1534694400
         * end_at : 1534694400
         * created_at : 1534644052
         */

        private int id;
        /**
         * coupon_config_id is a separate int from id. In the sample, id is 1 and coupon_config_id
         * is 2.
         */
        private int coupon_config_id;
        private double min_amount;
        private double denomination;
        /**
         * is_use is an int flag rather than a boolean. The sample shows 0.
         */
        private int is_use;
        private int start_at;
        private int end_at;
        /**
         * created_at is an int here, whereas CouponCenterBean stores its created_at as a String.
         */
        private int created_at;
        /**
         * is_expire is not in the sample comment above. It stays 0 unless set.
         */
        private int is_expire;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCoupon_config_id() {
            return coupon_config_id;
        }

        public void setCoupon_config_id(int coupon_config_id) {
            this.coupon_config_id = coupon_config_id;
        }

        public double getMin_amount() {
            return min_amount;
        }

        public void setMin_amount(double min_amount) {
            this.min_amount = min_amount;
        }

        public double getDenomination() {
            return denomination;
        }

        public void setDenomination(double denomination) {
            this.denomination = denomination;
        }

        public int getIs_use() {
            return is_use;
        }

        public void setIs_use(int is_use) {
            this.is_use = is_use;
        }

        public int getStart_at() {
            return start_at;
        }

        public void setStart_at(int start_at) {
            this.start_at = start_at;
        }

        public int getEnd_at() {
            return end_at;
        }

        public void setEnd_at(int end_at) {
            this.end_at = end_at;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(int is_expire) {
            this.is_expire = is_expire;
        }
    }
}
