/*
 * Holds the filter options of the goods list in three lists that stay null until set. Hot search
 * words are plain strings, and brands are id and name pairs. Categories form a two-level tree,
 * with GoodsCatsBean at the top and ChildBean beneath it. Nothing here links a brand to a
 * category.
 */
package module.bean;

import java.util.List;

/**
 * Filter options of the goods list: hot words, brands and categories with their sub-categories.
 */
public class MallSearchOptionBean {

    private List<String> hot_search;
    private List<BrandsBean> brands;
    /**
     * Each GoodsCatsBean owns its child list, so reaching a sub-category means reading goods_cats
     * first and then that entry's child list, which can itself be null.
     */
    private List<GoodsCatsBean> goods_cats;

    public List<String> getHot_search() {
        return hot_search;
    }

    public void setHot_search(List<String> hot_search) {
        this.hot_search = hot_search;
    }

    public List<BrandsBean> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandsBean> brands) {
        this.brands = brands;
    }

    public List<GoodsCatsBean> getGoods_cats() {
        return goods_cats;
    }

    public void setGoods_cats(List<GoodsCatsBean> goods_cats) {
        this.goods_cats = goods_cats;
    }

    public static class BrandsBean {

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

    public static class GoodsCatsBean {

        private int id;
        private String title;
        private List<ChildBean> child;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        /**
         * Holds only an id and a title with no link back to its parent, so the parent id has to be
         * taken from the enclosing GoodsCatsBean.
         */
        public static class ChildBean {

            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
