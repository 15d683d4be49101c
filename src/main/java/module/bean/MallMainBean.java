package module.bean;

import java.util.List;

/**
 * Mall home page (goods/main): banner ads, category entries, the coupon ad, the flash-sale block
 * and the second-level category tabs. Lists and nested objects stay null until set.
 */
public class MallMainBean {

    private List<AdsBean> ads;
    private List<NavsBean> navs;
    private CouponAdBean coupon_ad;
    private ActivityGoodsBean activity_goods;
    private List<GoodsCatNavsBean> goods_cat_navs;

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    public List<NavsBean> getNavs() {
        return navs;
    }

    public void setNavs(List<NavsBean> navs) {
        this.navs = navs;
    }

    public CouponAdBean getCoupon_ad() {
        return coupon_ad;
    }

    public void setCoupon_ad(CouponAdBean coupon_ad) {
        this.coupon_ad = coupon_ad;
    }

    public ActivityGoodsBean getActivity_goods() {
        return activity_goods;
    }

    public void setActivity_goods(ActivityGoodsBean activity_goods) {
        this.activity_goods = activity_goods;
    }

    public List<GoodsCatNavsBean> getGoods_cat_navs() {
        return goods_cat_navs;
    }

    public void setGoods_cat_navs(List<GoodsCatNavsBean> goods_cat_navs) {
        this.goods_cat_navs = goods_cat_navs;
    }

    /**
     * One ad. plate_type 0 opens link in a web view, 1 the paint goods page, 2 the goods detail of
     * plate_id. Also stored as JSON for the splash screen, so it keeps a no-arg constructor and
     * setters.
     */
    public static class AdsBean {

        private String picture;
        private int plate_type;
        private int plate_id;
        private String link;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getPlate_type() {
            return plate_type;
        }

        public void setPlate_type(int plate_type) {
            this.plate_type = plate_type;
        }

        public int getPlate_id() {
            return plate_id;
        }

        public void setPlate_id(int plate_id) {
            this.plate_id = plate_id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Category entry; id 0 is the all-categories entry, others open the goods list of link_id.
     */
    public static class NavsBean {

        private int id;
        private String icon;
        private String title;
        private int link_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getLink_id() {
            return link_id;
        }

        public void setLink_id(int link_id) {
            this.link_id = link_id;
        }
    }

    public static class CouponAdBean {

        private String picture;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    /**
     * Flash-sale goods with their running activity.
     */
    public static class ActivityGoodsBean {

        private List<GoodsDailyCrazyBean> goods;
        private ActivityBean activity;

        public List<GoodsDailyCrazyBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsDailyCrazyBean> goods) {
            this.goods = goods;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        /**
         * end_at is in unix seconds.
         */
        public static class ActivityBean {

            private long end_at;

            public long getEnd_at() {
                return end_at;
            }

            public void setEnd_at(long end_at) {
                this.end_at = end_at;
            }
        }
    }

    /**
     * Second-level category tab with the ids sent to the goods list request.
     */
    public static class GoodsCatNavsBean {

        private String title;
        private int p_goods_cat;
        private int goods_cat;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getP_goods_cat() {
            return p_goods_cat;
        }

        public void setP_goods_cat(int p_goods_cat) {
            this.p_goods_cat = p_goods_cat;
        }

        public int getGoods_cat() {
            return goods_cat;
        }

        public void setGoods_cat(int goods_cat) {
            this.goods_cat = goods_cat;
        }
    }
}
