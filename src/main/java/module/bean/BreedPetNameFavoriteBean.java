package module.bean;

/**
 * A favourite pet name. nameid is the id of the name itself, used to cancel the favourite.
 */
public class BreedPetNameFavoriteBean {

    private int nameid;
    private String name;

    public int getNameid() {
        return nameid;
    }

    public void setNameid(int nameid) {
        this.nameid = nameid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
