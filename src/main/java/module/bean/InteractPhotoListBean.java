package module.bean;

import java.util.List;

/**
 * A group of a user's posted photos and videos.
 */
public class InteractPhotoListBean {

    private List<ResourcesBean> resources;

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    /**
     * One photo (type 1) or video (type 2); image is the picture or the video's cover.
     */
    public static class ResourcesBean {

        private int type;
        private String image;
        private String video;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
