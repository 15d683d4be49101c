/*
 * Holds one row of the order list in three parts set from outside. The order header carries the
 * id, status codes, time, number and total. The goods lines each hold a snapshot of the goods as
 * ordered, and the third part is the express data. Amounts are doubles taken as they come, and
 * nothing here checks that the lines add up to the total.
 */
package module.bean;

import java.util.List;

/**
 * One row of the order list (order/orderList).
 */
public class OrderBean {

    private OrderInfoBean order_info;
    /**
     * Its element is this file's OrderGoodsBean, not OrderDetailBean.OrderGoodsBean; the two are
     * distinct types, and this one has no goods_id field.
     */
    private List<OrderGoodsBean> order_goods;
    private ExpressBean express;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    public ExpressBean getExpress() {
        return express;
    }

    public void setExpress(ExpressBean express) {
        this.express = express;
    }

    /**
     * status 0 unpaid, 1 to ship, 2 to receive, 3 to rate, 4 rated, 10 cancelled;
     * refund_apply_status 0 means no refund asked yet.
     */
    public static class OrderInfoBean {

        private int id;
        private int status;
        /**
         * Held apart from status, so both codes are read together: status 1 with
         * refund_apply_status 0 is an order waiting to ship with no refund asked for.
         */
        private int refund_apply_status;
        private String created_at;
        private String order_sn;
        /**
         * Stored as a double, so sums built from it can carry binary rounding, e.g. 0.1 + 0.2
         * gives 0.30000000000000004; such sums need rounding before display.
         */
        private double total_price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRefund_apply_status() {
            return refund_apply_status;
        }

        public void setRefund_apply_status(int refund_apply_status) {
            this.refund_apply_status = refund_apply_status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }
    }

    /**
     * price_sum is the line total, not the unit price.
     */
    public static class OrderGoodsBean {

        private int id;
        private int num;
        /**
         * With num 3 and price_sum 30.0 the unit price is 30.0 / 3 = 10.0; that division needs num
         * above 0, and an unset num is 0.
         */
        private double price_sum;
        private SnapGoodsInfoBean snap_goods_info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getPrice_sum() {
            return price_sum;
        }

        public void setPrice_sum(double price_sum) {
            this.price_sum = price_sum;
        }

        public SnapGoodsInfoBean getSnap_goods_info() {
            return snap_goods_info;
        }

        public void setSnap_goods_info(SnapGoodsInfoBean snap_goods_info) {
            this.snap_goods_info = snap_goods_info;
        }

        /**
         * The goods as they were when ordered.
         */
        public static class SnapGoodsInfoBean {

            private String title;
            private String image;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
