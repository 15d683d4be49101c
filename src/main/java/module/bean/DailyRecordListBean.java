/*
 * Groups daily records under a year, a month and a happen_date string, with the records in the
 * details list. The comment above shows one group with a single record. DailyRecordBean holds each
 * record's pet, type, time, note text, type icon and image list. The outer toString includes each
 * record's own toString.
 */
package module.bean;

import java.util.List;

public class DailyRecordListBean {


    /**
     * year : 2018
     * month : 08
     * happen_date : 2018-08
     * details : [{"pet_name": "可爱的糖果","id":13,"pet_id":3,"note_type":3,"happen_at":1533437371,"note":"测试日记","note_type_name":"健康","note_type_icon":"https://files.example/type_6.png","images":["https://files.example/type_6.png"]}]
     */

    private int year;
    /**
     * month is an int, so a value written like "08" in the sample is held as 8.
     */
    private int month;
    /**
     * happen_date is kept as given and is not derived from year and month, so nothing here keeps
     * the three in agreement.
     */
    private String happen_date;
    /**
     * Stays null until setDetails runs. Callers iterating it must allow for null as well as an
     * empty list.
     */
    private List<DailyRecordBean> details;

    @Override
    public String toString() {
        // happen_date is printed in single quotes, so a null shows as 'null'.
        return "DailyRecordListBean{year=" + year + ", month=" + month + ", happen_date='" + happen_date + "', details="
                + details + "}";
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getHappen_date() {
        return happen_date;
    }

    public void setHappen_date(String happen_date) {
        this.happen_date = happen_date;
    }

    public List<DailyRecordBean> getDetails() {
        return details;
    }

    public void setDetails(List<DailyRecordBean> details) {
        this.details = details;
    }

    /**
     * Holds one record. The ids, type and time are ints and the text fields are Strings. Every
     * field reads 0 or null until set.
     */
    public static class DailyRecordBean {
        /**
         * pet_name : 可爱的糖果
         * id : 13
         * pet_id : 3
         * note_type : 3
         * happen_at : 1533437371
         * note : 测试日记
         * note_type_name : 健康
         * note_type_icon : https://files.example/type_6.png
         * images : ["https://files.example/type_6.png"]
         */

        private String pet_name;
        private int id;
        private int pet_id;
        /**
         * note_type is numeric. note_type_name and note_type_icon hold the matching label and icon
         * separately, and this class does not check them against each other.
         */
        private int note_type;
        /**
         * happen_at is an int. Values like the sample's ten-digit number fit, since it is below
         * Integer.MAX_VALUE (2147483647).
         */
        private int happen_at;
        private String note;
        private String note_type_name;
        private String note_type_icon;
        /**
         * images holds URL strings. The getter returns the stored list itself, so changes made
         * through it show in this object.
         */
        private List<String> images;

        @Override
        public String toString() {
            // Fields print in a different order from their declarations, with pet_name after note.
            // The String fields are quoted.
            return "DailyRecordBean{id=" + id + ", pet_id=" + pet_id + ", note_type=" + note_type + ", happen_at="
                    + happen_at + ", note='" + note + "', pet_name='" + pet_name + "', note_type_name='"
                    + note_type_name + "', note_type_icon='" + note_type_icon + "', images=" + images + "}";
        }

        public String getPet_name() {
            return pet_name;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPet_id() {
            return pet_id;
        }

        public void setPet_id(int pet_id) {
            this.pet_id = pet_id;
        }

        public int getNote_type() {
            return note_type;
        }

        public void setNote_type(int note_type) {
            this.note_type = note_type;
        }

        public int getHappen_at() {
            return happen_at;
        }

        public void setHappen_at(int happen_at) {
            this.happen_at = happen_at;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getNote_type_name() {
            return note_type_name;
        }

        public void setNote_type_name(String note_type_name) {
            this.note_type_name = note_type_name;
        }

        public String getNote_type_icon() {
            return note_type_icon;
        }

        public void setNote_type_icon(String note_type_icon) {
            this.note_type_icon = note_type_icon;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
