/*
 * Models a cart listing: a list of cart entries plus a nested balance object. The comment above
 * shows the expected shape, with an empty cart_list and zero totals. The outer toString includes
 * the balance's toString and each cart entry's.
 */
package module.bean;

import java.util.List;

public class CartListBean {

    /**
     * balance : {"goods_cost":0,"total_weight":"0.00"}
     * cart_list : []
     */

    private BalanceBean balance;
    /**
     * Entries are CartBean objects. The field stays null until setCart_list is called.
     */
    private List<CartBean> cart_list;

    @Override
    public String toString() {
        // Prints "null" for a balance or list that was never set, rather than throwing.
        return "CartListBean{balance=" + balance + ", cart_list=" + cart_list + "}";
    }

    public BalanceBean getBalance() {
        return balance;
    }

    public void setBalance(BalanceBean balance) {
        this.balance = balance;
    }

    public List<CartBean> getCart_list() {
        return cart_list;
    }

    public void setCart_list(List<CartBean> cart_list) {
        this.cart_list = cart_list;
    }

    /**
     * Holds the cart totals as doubles. goods_cost and total_weight both read 0.0 until set.
     */
    public static class BalanceBean {
        /**
         * goods_cost : 0
         * total_weight : 0.00
         */

        private double goods_cost;
        private double total_weight;

        @Override
        public String toString() {
            return "BalanceBean{goods_cost=" + goods_cost + ", total_weight=" + total_weight + "}";
        }

        public double getGoods_cost() {
            return goods_cost;
        }

        public void setGoods_cost(double goods_cost) {
            this.goods_cost = goods_cost;
        }

        public double getTotal_weight() {
            return total_weight;
        }

        public void setTotal_weight(double total_weight) {
            this.total_weight = total_weight;
        }
    }
}
