/*
 * Holds three lists of dress-up items, each entry an id with an image URL. Only pendants carry a
 * selection flag. It starts false after parsing, and screens flip it through setCheck. Cards and
 * backgrounds have the same shape but separate types.
 */
package module.bean;

import java.util.List;

/**
 * Dress-up items (user/personalize): pendants, cards and backgrounds.
 */
public class UserPersonalizeListBean {

    /**
     * Each list is null until set and is returned as stored, so selection changes made on its
     * entries persist in this bean.
     */
    private List<PendantsBean> pendants;
    private List<CardsBean> cards;
    private List<BacksBean> backs;

    public List<PendantsBean> getPendants() {
        return pendants;
    }

    public void setPendants(List<PendantsBean> pendants) {
        this.pendants = pendants;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    public void setCards(List<CardsBean> cards) {
        this.cards = cards;
    }

    public List<BacksBean> getBacks() {
        return backs;
    }

    public void setBacks(List<BacksBean> backs) {
        this.backs = backs;
    }

    /**
     * isCheck is the local selection, not sent by the server.
     */
    public static class PendantsBean {

        private int id;
        private String img;
        /**
         * Because its accessors are isCheck and setCheck, bean introspection reports this field as
         * the property check, not isCheck.
         */
        private boolean isCheck;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * Has the same fields as BacksBean but is a distinct type, so a list of one cannot be assigned
     * to the other.
     */
    public static class CardsBean {

        private int id;
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    public static class BacksBean {

        private int id;
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
