/*
 * Wraps the walk ranking response in one list field with accessors. The list stays null until set
 * and is returned as stored.
 */
package module.bean;

import java.util.List;

/**
 * Walk ranking (walk/rankList), leader first.
 */
public class RankListBean {

    private List<RankBean> rank_list;

    public List<RankBean> getRank_list() {
        return rank_list;
    }

    public void setRank_list(List<RankBean> rank_list) {
        this.rank_list = rank_list;
    }
}
