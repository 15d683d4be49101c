/*
 * Carries two StockBean collections: goods_list, a flat list, and goods_list_group, a list of
 * GroupBean entries. Each GroupBean pairs a note_type and its name with its own StockBean list and
 * a count. The outer class also holds store_goods_num and free_store_goods_num. Nothing here
 * computes the counts from list sizes or checks them against the lists, and both lists stay null
 * until set.
 */
package module.bean;

import java.util.List;

public class StockListBean {

    private int store_goods_num;
    private int free_store_goods_num;
    private List<StockBean> goods_list;
    private List<GroupBean> goods_list_group;

    public List<StockBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<StockBean> goods_list) {
        this.goods_list = goods_list;
    }

    public List<GroupBean> getGoods_list_group() {
        return goods_list_group;
    }

    public void setGoods_list_group(List<GroupBean> goods_list_group) {
        this.goods_list_group = goods_list_group;
    }

    public int getStore_goods_num() {
        return store_goods_num;
    }

    public void setStore_goods_num(int store_goods_num) {
        this.store_goods_num = store_goods_num;
    }

    public int getFree_store_goods_num() {
        return free_store_goods_num;
    }

    public void setFree_store_goods_num(int free_store_goods_num) {
        this.free_store_goods_num = free_store_goods_num;
    }

    /**
     * This nested class is static, so a GroupBean can be created without an enclosing
     * StockListBean. Its store_goods_num is a separate field from the outer one of the same name.
     */
    public static class GroupBean {

        private int note_type;
        private String note_type_name;
        private int store_goods_num;
        private List<StockBean> goods;

        public int getNote_type() {
            return note_type;
        }

        public void setNote_type(int note_type) {
            this.note_type = note_type;
        }

        public String getNote_type_name() {
            return note_type_name;
        }

        public void setNote_type_name(String note_type_name) {
            this.note_type_name = note_type_name;
        }

        public int getStore_goods_num() {
            return store_goods_num;
        }

        public void setStore_goods_num(int store_goods_num) {
            this.store_goods_num = store_goods_num;
        }

        public List<StockBean> getGoods() {
            return goods;
        }

        public void setGoods(List<StockBean> goods) {
            this.goods = goods;
        }
    }
}
