/*
 * Pairs a date string with a list of UserCallerListBean. The setter stores the given list
 * reference, so later changes to that list show through the getter.
 */
package module.bean;

import java.util.List;

public class UserCallerGroupBean {
    private String date;
    private List<UserCallerListBean> userCallerListBeans;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<UserCallerListBean> getUserCallerListBeans() {
        return userCallerListBeans;
    }

    public void setUserCallerListBeans(List<UserCallerListBean> userCallerListBeans) {
        this.userCallerListBeans = userCallerListBeans;
    }
}
