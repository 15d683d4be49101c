/*
 * Holds one goods item for a list: title, image, introduction, price, former price, monthly sales
 * and an optional promotion. The promotion is in the nested ActivityBean. Getters return fields
 * exactly as stored, so reference fields are null until set and numbers are 0. A missing former
 * price or promotion id therefore reads as 0 rather than failing.
 */
package module.bean;

/**
 * A goods item of a list. origin_price is the former price, 0 when there is none. activity is
 * the promotion the goods take part in; it may be absent, and its id is above 0 only when there is
 * one.
 */
public class GoodsBean {

    private int id;
    private String title;
    private String image;
    private String introduction;
    private double price;
    /**
     * Compare with 0 before treating this as a real former price.
     */
    private double origin_price;
    private int month_sale_num;
    /**
     * May be null, so check it before reading its id or price.
     */
    private ActivityBean activity;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(double origin_price) {
        this.origin_price = origin_price;
    }

    public int getMonth_sale_num() {
        return month_sale_num;
    }

    public void setMonth_sale_num(int month_sale_num) {
        this.month_sale_num = month_sale_num;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    /**
     * Promotion id and price; GoodsDetailBean.activity reuses this same type.
     */
    public static class ActivityBean {

        private int id;
        /**
         * The promotion price, kept apart from the goods' own price field, which is not changed by
         * it.
         */
        private double price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
