/*
 * Wraps one page of RateBean entries in a single list field. The list is null until set and is
 * returned as stored.
 */
package module.bean;

import java.util.List;

/**
 * One page of goods reviews (goods/commentList).
 */
public class RateListBean {

    private List<RateBean> comment_list;

    public List<RateBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<RateBean> comment_list) {
        this.comment_list = comment_list;
    }
}
