/*
 * Pairs a title string with an int. Both are set by the only constructor and can be changed later
 * through setters; there is no no-arg constructor.
 */
package module.bean;

public class SelectRecordTypeBean {
    private String title;
    private int rescources;

    public SelectRecordTypeBean(String title, int rescources) {
        this.title = title;
        this.rescources = rescources;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRescources() {
        return rescources;
    }

    public void setRescources(int rescources) {
        this.rescources = rescources;
    }
}
