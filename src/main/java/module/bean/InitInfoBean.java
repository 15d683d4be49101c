/*
 * Gathers several startup values into one object. These are a need_login flag, a refresh_token
 * string, and three nested beans for update data, contact data and the user. Each nested bean is a
 * plain holder with getters and setters. The outer getters return the nested objects themselves,
 * so changes made through them show here too.
 */
package module.bean;

public class InitInfoBean {

    /**
     * need_login is a primitive boolean, so it reads false until set.
     */
    private boolean need_login;
    /**
     * refresh_token is kept as a plain String and is null until set.
     */
    private String refresh_token;
    /**
     * update_data, contact and user are null until set, so callers must check before reading
     * through them.
     */
    private UpdateDataBean update_data;
    private ContactBean contact;
    private UserBean user;

    public boolean isNeed_login() {
        return need_login;
    }

    public void setNeed_login(boolean need_login) {
        this.need_login = need_login;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public UpdateDataBean getUpdate_data() {
        return update_data;
    }

    public void setUpdate_data(UpdateDataBean update_data) {
        this.update_data = update_data;
    }

    public ContactBean getContact() {
        return contact;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Describes an update: an int upgrade_type, strings for title, description, time and download
     * URL, and a need_update flag.
     */
    public static class UpdateDataBean {

        /**
         * upgrade_type is an int and this class does not limit its range.
         */
        private int upgrade_type;
        private String title;
        private String desc;
        /**
         * upgrade_at is a String here, unlike the int time fields of UserBean below.
         */
        private String upgrade_at;
        private String download_url;
        /**
         * The explicit "= false" matches the default for a boolean field. It still reads false
         * unless setNeed_update(true) is called.
         */
        private boolean need_update = false;

        public boolean isNeed_update() {
            return need_update;
        }

        public void setNeed_update(boolean need_update) {
            this.need_update = need_update;
        }

        public int getUpgrade_type() {
            return upgrade_type;
        }

        public void setUpgrade_type(int upgrade_type) {
            this.upgrade_type = upgrade_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUpgrade_at() {
            return upgrade_at;
        }

        public void setUpgrade_at(String upgrade_at) {
            this.upgrade_at = upgrade_at;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }

    /**
     * Holds three related strings, a group value and separate android and ios keys, each with its
     * own accessor pair.
     */
    public static class ContactBean {

        private String qq_group;
        /**
         * The android and ios keys are independent fields. Setting one does not change the other.
         */
        private String qq_group_android_key;
        private String qq_group_ios_key;

        public String getQq_group() {
            return qq_group;
        }

        public void setQq_group(String qq_group) {
            this.qq_group = qq_group;
        }

        public String getQq_group_android_key() {
            return qq_group_android_key;
        }

        public void setQq_group_android_key(String qq_group_android_key) {
            this.qq_group_android_key = qq_group_android_key;
        }

        public String getQq_group_ios_key() {
            return qq_group_ios_key;
        }

        public void setQq_group_ios_key(String qq_group_ios_key) {
            this.qq_group_ios_key = qq_group_ios_key;
        }
    }

    /**
     * Holds user data: the id, nickname, avatar string, two unread counts, level and vip_end. All
     * numeric fields are ints.
     */
    public static class UserBean {
        /**
         * user_id : 1
         * nickname : a
         * avatar : string
         * unread_info_num : 0
         * unread_shop_info_num : 0
         * level : 1
         * vip_end : 0
         */

        private int user_id;
        private String nickname;
        private String avatar;
        /**
         * unread_info_num and unread_shop_info_num are separate counters. Nothing here sums them.
         */
        private int unread_info_num;
        private int unread_shop_info_num;
        private int level;
        /**
         * vip_end is an int, and the sample shows 0. Like the other ints, it reads 0 until set.
         */
        private int vip_end;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getUnread_info_num() {
            return unread_info_num;
        }

        public void setUnread_info_num(int unread_info_num) {
            this.unread_info_num = unread_info_num;
        }

        public int getUnread_shop_info_num() {
            return unread_shop_info_num;
        }

        public void setUnread_shop_info_num(int unread_shop_info_num) {
            this.unread_shop_info_num = unread_shop_info_num;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getVip_end() {
            return vip_end;
        }

        public void setVip_end(int vip_end) {
            this.vip_end = vip_end;
        }
    }
}
