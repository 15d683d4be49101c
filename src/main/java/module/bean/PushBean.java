package module.bean;

/**
 * Target of a push: page_type picks the screen (1-4 messages, 5 mall messages, 6 courier messages,
 * 7 breed detail, 8 post detail), id the item, null when absent.
 */
public class PushBean {

    private int page_type;
    private String id;

    public int getPage_type() {
        return page_type;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
