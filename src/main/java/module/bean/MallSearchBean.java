package module.bean;

import java.util.List;

/**
 * One page of goods search results; results is null until set.
 */
public class MallSearchBean {

    private List<GoodsBean> results;

    public List<GoodsBean> getResults() {
        return results;
    }

    public void setResults(List<GoodsBean> results) {
        this.results = results;
    }
}
