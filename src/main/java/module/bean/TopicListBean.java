/*
 * Holds one topic's identity, texts, count and follow state. It implements Serializable so it can
 * travel whole in an Intent or a Bundle. Every field is a primitive or a String, so serialization
 * needs no extra work.
 */
package module.bean;

import java.io.Serializable;

/**
 * A topic. Serializable because it is passed whole as an Intent extra. is_follow 0 is not
 * followed; color is a parseColor text, empty for the default.
 */
public class TopicListBean implements Serializable {

    private int id;
    private String name;
    private String description;
    private String avatar;
    private int count;
    /**
     * An int flag, not a boolean, so compare it with 0 rather than testing it directly.
     */
    private int is_follow;
    /**
     * Color.parseColor throws IllegalArgumentException on text it does not recognise, so test for
     * null or empty before parsing.
     */
    private String color;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
