/*
 * Holds two lists of the same DataBean type, one for each direction of sharing. Each entry pairs a
 * share record id and status with the other user's short profile. Both lists are null until set
 * and are returned as stored.
 */
package module.bean;

import java.util.List;

/**
 * Shared accounts (accountShare/myList): the ones the user shares and the ones shared with the
 * user.
 */
public class ShareAccountListBean {

    private List<DataBean> my_share_list;
    /**
     * Has the same element type as my_share_list, so code that renders one list can render the
     * other. Only the list an entry came from tells its direction.
     */
    private List<DataBean> share_me_list;

    public List<DataBean> getMy_share_list() {
        return my_share_list;
    }

    public void setMy_share_list(List<DataBean> my_share_list) {
        this.my_share_list = my_share_list;
    }

    public List<DataBean> getShare_me_list() {
        return share_me_list;
    }

    public void setShare_me_list(List<DataBean> share_me_list) {
        this.share_me_list = share_me_list;
    }

    /**
     * id is the share record; status 0 is waiting for agreement.
     */
    public static class DataBean {

        private int id;
        private int status;
        private UserInfoBean user_info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }
    }
}
