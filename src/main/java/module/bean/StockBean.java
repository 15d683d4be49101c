/*
 * Holds one stock item for display and editing. Unlike most beans in this package, every String
 * field starts as an empty string rather than null. Text views can therefore show an unset field
 * without a null check, while the numeric fields default to 0.
 */
package module.bean;

/**
 * One stock item. expire_at is unix seconds; unseal_time is unix seconds as text; price is text as
 * entered; num may be fractional. Passed to the edit screen as fastjson text.
 */
public class StockBean {

    private int id;
    /**
     * A setter called with null still stores null; the empty-string defaults only cover keys that
     * never arrive.
     */
    private String title = "";
    private String image = "";
    private String price = "";
    /**
     * A double, so partial amounts such as 0.5 fit. Format it before showing it, because 1.0 would
     * otherwise print with its decimal.
     */
    private double num;
    private String unit = "";
    /**
     * An int of seconds. Widen it to long before multiplying by 1000: as an int, any value above
     * 2147483 overflows.
     */
    private int expire_at;
    /**
     * Text, unlike expire_at, so it needs parsing before any time arithmetic.
     */
    private String unseal_time = "";
    private int p_pet_type;
    private String p_pet_type_name = "";
    private String note_type = "";
    private String note_type_name = "";
    private String deposit_position = "";
    private String note = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(int expire_at) {
        this.expire_at = expire_at;
    }

    public String getUnseal_time() {
        return unseal_time;
    }

    public void setUnseal_time(String unseal_time) {
        this.unseal_time = unseal_time;
    }

    public int getP_pet_type() {
        return p_pet_type;
    }

    public void setP_pet_type(int p_pet_type) {
        this.p_pet_type = p_pet_type;
    }

    public String getP_pet_type_name() {
        return p_pet_type_name;
    }

    public void setP_pet_type_name(String p_pet_type_name) {
        this.p_pet_type_name = p_pet_type_name;
    }

    public String getNote_type() {
        return note_type;
    }

    public void setNote_type(String note_type) {
        this.note_type = note_type;
    }

    public String getNote_type_name() {
        return note_type_name;
    }

    public void setNote_type_name(String note_type_name) {
        this.note_type_name = note_type_name;
    }

    public String getDeposit_position() {
        return deposit_position;
    }

    public void setDeposit_position(String deposit_position) {
        this.deposit_position = deposit_position;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
