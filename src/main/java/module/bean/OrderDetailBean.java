/*
 * Holds the detail of one order in five parts set from outside: the order header, delivery
 * address, goods lines, money breakdown and express data. Inside this file, the nested OrderBean
 * and OrderGoodsBean shadow the top-level OrderBean and its OrderGoodsBean. MallOrderRefundBean
 * reuses this file's OrderGoodsBean for its goods. Amounts are doubles as sent, and nothing here
 * ties the breakdown to the total. Parts and lists stay null until set.
 */
package module.bean;

import java.util.List;

/**
 * Order detail (order/detail): the order, delivery address, goods, amounts and express.
 */
public class OrderDetailBean {

    /**
     * Refers to the nested OrderBean below, not module.bean.OrderBean; this one has paid_at but no
     * id, so the order id is not available from it.
     */
    private OrderBean order;
    private AddressBean address;
    private List<OrderGoodsBean> order_goods;
    /**
     * balance stays null until set, so reading any of its costs needs a null check on it first.
     */
    private BalanceBean balance;
    private ExpressBean express;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    public BalanceBean getBalance() {
        return balance;
    }

    public void setBalance(BalanceBean balance) {
        this.balance = balance;
    }

    public ExpressBean getExpress() {
        return express;
    }

    public void setExpress(ExpressBean express) {
        this.express = express;
    }

    /**
     * Same status codes as the order list; paid_at is shown as sent.
     */
    public static class OrderBean {

        private int status;
        private int refund_apply_status;
        private String order_sn;
        private String created_at;
        /**
         * Stays null until set, so a reply that leaves it out gives null here rather than an empty
         * string.
         */
        private String paid_at;
        private double total_price;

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

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getPaid_at() {
            return paid_at;
        }

        public void setPaid_at(String paid_at) {
            this.paid_at = paid_at;
        }

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }
    }

    /**
     * price_sum is the line total; goods_id opens the goods detail.
     */
    public static class OrderGoodsBean {

        private int id;
        /**
         * goods_id is what sets this goods type apart from OrderBean.OrderGoodsBean; as an int it
         * reads 0 when absent, so check it before opening the goods detail.
         */
        private int goods_id;
        private int num;
        /**
         * Line total, so the unit price is price_sum / num: num 2 and price_sum 39.8 give 19.9.
         */
        private double price_sum;
        private SnapGoodsInfoBean snap_goods_info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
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

    /**
     * Holds four separate doubles and no derived total; any payable sum has to be formed outside
     * the class, and nothing here checks it against the order's total_price. Each amount defaults
     * to 0.0 when the reply leaves it out.
     */
    public static class BalanceBean {

        private double goods_cost;
        private double postage_cost;
        private double postage_deduct;
        private double coupon_deduct;

        public double getGoods_cost() {
            return goods_cost;
        }

        public void setGoods_cost(double goods_cost) {
            this.goods_cost = goods_cost;
        }

        public double getPostage_cost() {
            return postage_cost;
        }

        public void setPostage_cost(double postage_cost) {
            this.postage_cost = postage_cost;
        }

        public double getPostage_deduct() {
            return postage_deduct;
        }

        public void setPostage_deduct(double postage_deduct) {
            this.postage_deduct = postage_deduct;
        }

        public double getCoupon_deduct() {
            return coupon_deduct;
        }

        public void setCoupon_deduct(double coupon_deduct) {
            this.coupon_deduct = coupon_deduct;
        }
    }
}
