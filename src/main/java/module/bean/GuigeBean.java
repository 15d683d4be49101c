package module.bean;

/**
 * A theme option, listed by its sub-title.
 */
public class GuigeBean {

    private String sub_title;

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }
}
