package module.bean;

import java.util.List;

/**
 * The config.text of an unpacked matting background: the canvas size and its pieces. Parsed with
 * fastjson.
 */
public class MattingResBean {

    private int width;
    private int height;
    private List<ImagesBean> images;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    /**
     * rect is "x,y,w,h" on the config canvas. type "2" is the user's own image, "0" a fixed piece
     * and any other value a movable piece; imageName is the file inside the background folder.
     */
    public static class ImagesBean {

        private String rect;
        private String type;
        private String imageName;

        public String getRect() {
            return rect;
        }

        public void setRect(String rect) {
            this.rect = rect;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }
    }
}
