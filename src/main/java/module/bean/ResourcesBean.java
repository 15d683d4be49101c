/*
 * Holds one media item, made of a type code, an image string, a thumbnail image string and a video
 * string, and hands it to the preview library through IThumbViewInfo. getUrl returns image and
 * getVideoUrl returns video. writeToParcel and the Parcel constructor, reached through CREATOR,
 * carry all four fields across a Parcel.
 */
package module.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class ResourcesBean implements IThumbViewInfo {
    /**
     * type starts at 0 and the three strings at "", so a bean from the no-arg constructor returns
     * no null from its getters. A setter can still put null in, and so can a parcel that held a
     * null string.
     */
    private int type=0;

    private String image="";
    private String thum_image = "";

    private String video="";

    public ResourcesBean(){}


    /**
     * Reads fields in the same order writeToParcel writes them: type, image, video, thum_image. If one side
     * changes without the other, the parcel is misread.
     */
    protected ResourcesBean(Parcel in) {
        type = in.readInt();
        image = in.readString();
        video = in.readString();
        thum_image = in.readString();
    }

    /**
     * Parcel uses this to rebuild beans. createFromParcel hands the parcel to the protected
     * constructor, and newArray only allocates a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<ResourcesBean> CREATOR = new Parcelable.Creator<ResourcesBean>() {
        @Override
        public ResourcesBean createFromParcel(Parcel in) {
            return new ResourcesBean(in);
        }

        @Override
        public ResourcesBean[] newArray(int size) {
            return new ResourcesBean[size];
        }
    };

    public String getThum_image(){
        return thum_image;
    }
    public void setThum_image(String thum_image){
        this.thum_image = thum_image;
    }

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

    @Override
    public String getUrl() {
        return getImage();
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return getVideo();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(image);
        dest.writeString(video);
        dest.writeString(thum_image);
    }
}
