package module.bean;

import java.util.List;

/**
 * Hot search words of the mall search page; hot_search is null until set.
 */
public class MallSearchHotListBean {

    private List<String> hot_search;

    public List<String> getHot_search() {
        return hot_search;
    }

    public void setHot_search(List<String> hot_search) {
        this.hot_search = hot_search;
    }
}
