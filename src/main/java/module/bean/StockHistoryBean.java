/*
 * Holds one record of id, number, use_date and unit, with plain accessors and no checks.
 */
package module.bean;

public class StockHistoryBean {

    private int id;
    /**
     * This is a boxed Double, not a double, so it can be null; unboxing a null number into a
     * double throws NullPointerException.
     */
    private Double number;
    private String use_date;
    private String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
