/*
 * Describes one coupon as a flat set of values: id, minimum amount, denomination, created and sent
 * counts, start and end values, creation text and a got flag. It only stores and returns them,
 * with no checks between fields.
 */
package module.bean;

public class CouponCenterBean {
    private int id;
    /**
     * min_amount and denomination are doubles, so amounts with fractions are kept as given.
     */
    private double min_amount;
    private double denomination;
    /**
     * create_num and send_num are independent ints; nothing here keeps send_num at or below
     * create_num.
     */
    private int create_num;
    private int send_num;
    /**
     * start_at and end_at are ints, while created_at just below is a String.
     */
    private int start_at;
    private int end_at;
    private String created_at;
    /**
     * The boolean accessor is named isIs_get because the field itself is is_get.
     */
    private boolean is_get;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(double min_amount) {
        this.min_amount = min_amount;
    }

    public double getDenomination() {
        return denomination;
    }

    public void setDenomination(double denomination) {
        this.denomination = denomination;
    }

    public int getCreate_num() {
        return create_num;
    }

    public void setCreate_num(int create_num) {
        this.create_num = create_num;
    }

    public int getSend_num() {
        return send_num;
    }

    public void setSend_num(int send_num) {
        this.send_num = send_num;
    }

    public int getStart_at() {
        return start_at;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Returns false until setIs_get(true) is called.
     */
    public boolean isIs_get() {
        return is_get;
    }

    public void setIs_get(boolean is_get) {
        this.is_get = is_get;
    }
}
