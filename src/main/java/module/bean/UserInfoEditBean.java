/*
 * Holds the user's own editable profile and, nested two levels down, the bind state of two
 * third-party accounts. A binding is reached through getThird_band() and then getWx() or getQq(),
 * and any step may be null if its key is absent. The two account types are separate classes with
 * the same shape.
 */
package module.bean;

/**
 * The user's own profile (user/userInfo) with the bound third-party accounts.
 */
public class UserInfoEditBean {

    private String avatar;
    private String nickname;
    /**
     * Stored as received; the bean neither masks nor checks it.
     */
    private String mobile;
    private ThirdBandBean third_band;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ThirdBandBean getThird_band() {
        return third_band;
    }

    public void setThird_band(ThirdBandBean third_band) {
        this.third_band = third_band;
    }

    public static class ThirdBandBean {

        /**
         * WxBean and QqBean share their fields but not a type, so code that handles both must
         * branch on the account.
         */
        private WxBean wx;
        private QqBean qq;

        public WxBean getWx() {
            return wx;
        }

        public void setWx(WxBean wx) {
            this.wx = wx;
        }

        public QqBean getQq() {
            return qq;
        }

        public void setQq(QqBean qq) {
            this.qq = qq;
        }

        /**
         * is_band 1 is bound.
         */
        public static class WxBean {

            private String nickname;
            /**
             * Defaults to 0 when the key is missing, and 0 does not equal 1.
             */
            private int is_band;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getIs_band() {
                return is_band;
            }

            public void setIs_band(int is_band) {
                this.is_band = is_band;
            }
        }

        /**
         * is_band 1 is bound.
         */
        public static class QqBean {

            private String nickname;
            private int is_band;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getIs_band() {
                return is_band;
            }

            public void setIs_band(int is_band) {
                this.is_band = is_band;
            }
        }
    }
}
