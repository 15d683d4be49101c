package module.bean;

/**
 * A row of the time record list. It is handed to the detail screen as JSON and read there as a
 * GalleryTimeRecordDetailBean, so it carries the same fields. imgs is a JSON array of image URLs
 * held as text; birth_at is the pet's birth time in Unix seconds, as text.
 */
public class GalleryTimeRecordListBean {

    private int id;
    private int pet_id;
    private String avatar;
    private String name;
    private String birth_at;
    private String tag;
    private String recordtime;
    private String imgs;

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

    public String getBirth_at() {
        return birth_at;
    }

    public void setBirth_at(String birth_at) {
        this.birth_at = birth_at;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(String recordtime) {
        this.recordtime = recordtime;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
