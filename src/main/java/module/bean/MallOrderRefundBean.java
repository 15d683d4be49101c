/*
 * Carries the refund form data in three parts set from outside. The goods lines reuse
 * OrderDetailBean.OrderGoodsBean, so each keeps goods_id, num, price_sum and its snapshot. The
 * other two parts are the order's money amounts and the list of refund reasons. The lists and the
 * order stay null until set.
 */
package module.bean;

import java.util.List;

/**
 * Refund form data (order/applyRefundPage): the order goods, the amounts and the reasons to pick
 * from.
 */
public class MallOrderRefundBean {

    private List<OrderDetailBean.OrderGoodsBean> order_goods;
    /**
     * This OrderBean is the nested class below, which shadows the top-level module.bean.OrderBean
     * inside this file; it holds only two amounts.
     */
    private OrderBean order;
    private List<ApplyRefundReasonBean> apply_refund_reason;

    public List<OrderDetailBean.OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<OrderDetailBean.OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public List<ApplyRefundReasonBean> getApply_refund_reason() {
        return apply_refund_reason;
    }

    public void setApply_refund_reason(List<ApplyRefundReasonBean> apply_refund_reason) {
        this.apply_refund_reason = apply_refund_reason;
    }

    public static class OrderBean {

        private double total_price;
        private double real_postage_cost;

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }

        public double getReal_postage_cost() {
            return real_postage_cost;
        }

        public void setReal_postage_cost(double real_postage_cost) {
            this.real_postage_cost = real_postage_cost;
        }
    }

    public static class ApplyRefundReasonBean {

        /**
         * id identifies the chosen reason and name is its label; id defaults to 0 until set.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
