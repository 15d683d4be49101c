/*
 * Carries a flag that decides whether to show a notice, and a data part that names the inviter
 * through the package-level UserInfoBean.
 */
package module.bean;

/**
 * Answer to an invite check: whether to show the invite and who sent it.
 */
public class ShareAccountCheckBean {

    private boolean need_notice;
    /**
     * Separate from need_notice, so it can be null even when need_notice is true. Check both
     * before reading the inviter.
     */
    private DataBean data;

    public boolean isNeed_notice() {
        return need_notice;
    }

    public void setNeed_notice(boolean need_notice) {
        this.need_notice = need_notice;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private UserInfoBean inviter_user_info;

        public UserInfoBean getInviter_user_info() {
            return inviter_user_info;
        }

        public void setInviter_user_info(UserInfoBean inviter_user_info) {
            this.inviter_user_info = inviter_user_info;
        }
    }
}
