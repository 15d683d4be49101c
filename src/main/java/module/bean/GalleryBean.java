package module.bean;

/**
 * One photo or video of an album. type, image and video come from ResourcesBean, so lists of it
 * open in the same previewer. created_date is "yyyy-MM-dd" and groups the items by day.
 */
public class GalleryBean extends ResourcesBean {

    private int id;
    private String thumb_image;
    private long capacity;
    private long created_at;
    private String created_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
