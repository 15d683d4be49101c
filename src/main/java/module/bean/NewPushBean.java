/*
 * Holds a pushed message as three fields set through plain accessors: title and content give the
 * notification text, and extras gives its target. Each field stays null until set.
 */
package module.bean;

/**
 * A pushed message: the notification text and the target in extras.
 */
public class NewPushBean {

    private String title;
    private String content;
    private PushBean extras;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PushBean getExtras() {
        return extras;
    }

    public void setExtras(PushBean extras) {
        this.extras = extras;
    }
}
