/*
 * Carries three values (a food type id, a pet type and keywords) together as one object. The
 * constructor sets all three at once, and the setters can change them later.
 */
package module.bean;

public class BreedEatEvent {
    private int food_type_id;
    private String pet_type;
    private String keywords;

    /**
     * The constructor does not check its arguments, so pet_type and keywords may be null.
     */
    public BreedEatEvent(int food_type_id, String pet_type, String keywords) {
        this.food_type_id = food_type_id;
        this.pet_type = pet_type;
        this.keywords = keywords;
    }

    public int getFood_type_id() {
        return food_type_id;
    }

    public void setFood_type_id(int food_type_id) {
        this.food_type_id = food_type_id;
    }

    public String getPet_type() {
        return pet_type;
    }

    public void setPet_type(String pet_type) {
        this.pet_type = pet_type;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
