package module.bean;

/**
 * A time range choice of the record filter: its label, the start date it stands for and whether
 * it is selected.
 */
public class TimeBean {

    private String name;
    private String date;
    private boolean check;

    public TimeBean(String name, String date, boolean check) {
        this.name = name;
        this.date = date;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
