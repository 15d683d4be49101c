package module.bean;

/**
 * A key and the text shown for it, as offered by pickers and lists. value may be null.
 */
public class KVBean {

    private String key;
    private String value;

    public KVBean() {
    }

    public KVBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
