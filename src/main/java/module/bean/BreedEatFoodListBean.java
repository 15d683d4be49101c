package module.bean;

/**
 * A food and whether it suits each stage: milk, young and grow_up are 1 for yes, any other value
 * for no.
 */
public class BreedEatFoodListBean {

    private int id;
    private String name;
    private int milk;
    private int young;
    private int grow_up;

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

    public int getMilk() {
        return milk;
    }

    public void setMilk(int milk) {
        this.milk = milk;
    }

    public int getYoung() {
        return young;
    }

    public void setYoung(int young) {
        this.young = young;
    }

    public int getGrow_up() {
        return grow_up;
    }

    public void setGrow_up(int grow_up) {
        this.grow_up = grow_up;
    }
}
