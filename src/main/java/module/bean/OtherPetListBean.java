/*
 * Maps one user's pet list as an outer holder with a single list and a nested static type for each
 * pet. Neither type has logic beyond getters and setters, so each field keeps the snake_case key
 * it is bound to as it stands.
 */
package module.bean;

import java.util.List;

/**
 * Pets of a user (other/petList).
 */
public class OtherPetListBean {

    /**
     * Stays null until a setter runs. The getter returns the stored list itself, so changes made
     * through it reach this bean.
     */
    private List<PetlistBean> petlist;

    public List<PetlistBean> getPetlist() {
        return petlist;
    }

    public void setPetlist(List<PetlistBean> petlist) {
        this.petlist = petlist;
    }

    /**
     * birth_at and home_at are unix seconds; sex 1 male, 2 female; unother 0 shows the pet to
     * others. An id of 0 is the list's "more" entry.
     */
    public static class PetlistBean {

        /**
         * A primitive, so an absent key leaves 0. Code that gives 0 a special meaning cannot tell
         * a missing id from a real one.
         */
        private int id;
        private String avatar;
        private String name;
        private String pet_type_name;
        private int sex;
        private int unother;
        /**
         * A long count of seconds. Multiply it by 1000 before passing it to an API that takes
         * milliseconds.
         */
        private long birth_at;
        private long home_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPet_type_name() {
            return pet_type_name;
        }

        public void setPet_type_name(String pet_type_name) {
            this.pet_type_name = pet_type_name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getUnother() {
            return unother;
        }

        public void setUnother(int unother) {
            this.unother = unother;
        }

        public long getBirth_at() {
            return birth_at;
        }

        public void setBirth_at(long birth_at) {
            this.birth_at = birth_at;
        }

        public long getHome_at() {
            return home_at;
        }

        public void setHome_at(long home_at) {
            this.home_at = home_at;
        }
    }
}
