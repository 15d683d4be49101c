package module.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.selvenor.petalarm.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

import module.base.App;

/**
 * Glide 图片加载工具类
 */

public class ImageManager {

    /**
     * Every helper except displayGaussian uses this context, so changing it here changes all of
     * them.
     */
    private static Context getContext() {
        //后面改成其它的加载方式可以在这里修改
        return App.get();
    }

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";

    private static String wrapUrl(String originalImgUrl) {
        if (originalImgUrl == null) {
            return "";
        }
        if (originalImgUrl.startsWith("http")) {
            return originalImgUrl;
        } else if (originalImgUrl.startsWith("file://")) {
            return originalImgUrl;
        } else {
            return "file://" + originalImgUrl;
        }
    }

    public static void loadNormal(String originalImgUrl, ImageView itemView) {
        // No request options are applied, so no error image is set.
        Glide.with(getContext()).load(wrapUrl(originalImgUrl)).into(itemView);
    }

    public static void load(String originalImgUrl, ImageView itemView) {
        // dontAnimate turns off Glide's transition when the image appears. The default rectangle
        // shape shows on failure.
        Glide.with(getContext())
                .load(wrapUrl(originalImgUrl))
                .apply(new RequestOptions()
                        .dontAnimate()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH)).into(itemView);
    }

    /**
     * 加载圆角图片，失败时显示指定图片
     *
     * @param originalImgUrl
     * @param itemView
     */
    public static void loadWithError(String originalImgUrl, ImageView itemView, int radius, int place) {
        // place is the error drawable resource. radius goes through the int constructor and is
        // multiplied by screen density.
        Glide.with(getContext())
                .load(wrapUrl(originalImgUrl))
                .apply(new RequestOptions()
                        .dontAnimate()
                        .error(place)
                        .priority(Priority.HIGH))
                .transform(new GlideRoundRectTransform(radius)).into(itemView);
    }

    public static void load(String originalImgUrl, ImageView itemView, RequestListener<Drawable> listener) {
        // The listener is told of success or failure before the image is set on the view. If it
        // returns true, Glide does not set the result.
        Glide.with(getContext())
                .load(wrapUrl(originalImgUrl))
                .apply(new RequestOptions()
                        .dontAnimate()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .listener(listener)
                .into(itemView);
    }

    public static void load(String originalImgUrl, ImageView itemView, int width) {
        // Radius 0 with height 0 makes GlideRoundRectTransform only scale the image to this width,
        // keeping its aspect ratio.
        Glide.with(getContext())
                .load(wrapUrl(originalImgUrl))
                .apply(new RequestOptions()
                        .dontAnimate()
                        .transform(new GlideRoundRectTransform(getContext(), 0, width, 0))
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);
    }

    /**
     * 按高度缩放(宽自适应)
     *
     * @param originalImgUrl
     * @param itemView
     * @param height
     */
    public static void loadHeight(String originalImgUrl, ImageView itemView, int height) {
        // Uses the raw URL rather than wrapUrl and appends the height as a resize query. For
        // example, .../a.jpg with 200 becomes .../a.jpg?x-oss-process=image/resize,h_200.
        String ossUrl = String.format("%1$s?x-oss-process=image/resize,h_%2$s", originalImgUrl, height);
        Glide.with(getContext())
                .load(ossUrl)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    /**
     * @param originalImgUrl
     * @param itemView
     * @param width
     * @param height
     */
    public static void load(String originalImgUrl, ImageView itemView, int width, int height, int radius) {
        // Unlike loadRadius, radius here is in raw pixels, because the Context constructor does no
        // density scaling. width and height choose the scale-or-crop path.
        Glide.with(getContext())
                .load(wrapUrl(originalImgUrl))
                .apply(new RequestOptions()
                        .dontAnimate()
                        .transform(new GlideRoundRectTransform(getContext(), radius, width, height))
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    public static void load(Drawable originalImgUrl, ImageView itemView, int width, int height, int radius) {
        // Same as the string version, but the drawable is loaded directly without wrapUrl.
        Glide.with(getContext())
                .load(originalImgUrl)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .transform(new GlideRoundRectTransform(getContext(), radius, width, height))
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    public static void loadRadius(String originalImgUrl, ImageView itemView, int radius) {
        Glide.with(getContext())
                .load(originalImgUrl)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .transform(new GlideRoundRectTransform(radius))
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    public static void loadRound(String originalImgUrl, ImageView itemView) {
        // The default constructor gives a radius of 8 scaled by density and keeps the image at its
        // own size.
        Glide.with(getContext())
                .load(wrapUrl(originalImgUrl))
                .apply(new RequestOptions()
                        .dontAnimate()
                        .transform(new GlideRoundRectTransform())
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    public static void loadNoCache(String originalImgUrl, ImageView itemView) {
        // Skips both the memory and disk caches, so each call decodes from the source again.
        Glide.with(getContext())
                .load(wrapUrl(originalImgUrl))
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);
    }

    /**
     * 显示正方形图片
     *
     * @param originalImgUrl
     * @param itemView
     * @param placeHolder
     */
    public static void loadSquareUrlImage(String originalImgUrl, ImageView itemView, int placeHolder) {
        // placeHolder is not an image resource here. It fills both w_ and h_ of the fill-resize
        // query, so 120 gives ...resize,m_fill,w_120,h_120.
        String ossUrl = String.format("%1$s?x-oss-process=image/resize,m_fill,w_%2$s,h_%3$s", originalImgUrl, placeHolder, placeHolder);
        Glide.with(getContext())
                .load(ossUrl)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    public static void loadSquareUrlImage(String originalImgUrl, ImageView itemView, int placeHolder, int radius) {
        String ossUrl = String.format("%1$s?x-oss-process=image/resize,m_fill,w_%2$s,h_%3$s", originalImgUrl, placeHolder, placeHolder);
        // The server-side square fill happens first. Then GlideRoundSquareTransform rounds the
        // centered square, with the radius in raw pixels.
        Glide.with(getContext())
                .load(ossUrl)
                .apply(new RequestOptions()
                        .transform(new GlideRoundSquareTransform(getContext(), radius))
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    public static void loadSquareLocalImage(String localPath, ImageView itemView) {
        String urlPath = "file://" + localPath;
        Glide.with(getContext())
                .load(urlPath)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    public static void loadSquareLocalImage(String localPath, ImageView itemView, int radius) {
        String urlPath = "file://" + localPath;
        Glide.with(getContext())
                .load(urlPath)
                .apply(new RequestOptions()
                        .transform(new GlideRoundSquareTransform(getContext(), radius))
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .into(itemView);

    }

    /**
     * 加载圆形图片
     *
     * @param originalImgUrl
     * @param itemView
     */
    public static void loadCircleImage(String originalImgUrl, ImageView itemView) {

        // A null or empty URL shows the default avatar at once and starts no Glide request.
        if (TextUtils.isEmpty(originalImgUrl)) {
            itemView.setImageResource(getDefaultAvatar());
            return;
        }
        Glide.with(getContext())
                .load(originalImgUrl)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .apply(RequestOptions.circleCropTransform())
                .into(itemView);


    }

    public static void loadGaryCircleImage(String originalImgUrl, ImageView itemView) {

        if (TextUtils.isEmpty(originalImgUrl)) {
            itemView.setImageResource(getDefaultAvatar());
            return;
        }
        // The two apply calls merge: the error image and priority from the first stay, and the
        // second adds the transform.
        Glide.with(getContext())
                .load(originalImgUrl)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .apply(new RequestOptions()
                        .transform(new GlideGrayCircleTransform(getContext())))
                .into(itemView);


    }


    public static void loadCircleImage(String originalImgUrl, ImageView itemView, int placeHolder) {

        if (TextUtils.isEmpty(originalImgUrl)) {
            itemView.setImageResource(getDefaultAvatar());
            return;
        }
        String ossUrl = originalImgUrl;
        // Only URLs with this bucket prefix get the square resize query, with placeHolder as the
        // side length. Other URLs load unchanged.
        if (originalImgUrl.startsWith("http://media-bucket.example")) {
            ossUrl = String.format("%1$s?x-oss-process=image/resize,m_fill,w_%2$s,h_%3$s", originalImgUrl, placeHolder, placeHolder);
        }

        Glide.with(getContext())
                .load(ossUrl)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .apply(RequestOptions.circleCropTransform())
                .into(itemView);

    }

    /**
     * 高斯模糊处理
     *
     * @param originalImgUrl
     * @param itemView
     * @param placeHolder
     */
    public static void loadBlurImage(String originalImgUrl, ImageView itemView, int placeHolder) {
        if (TextUtils.isEmpty(originalImgUrl)) {
            itemView.setImageResource(getDefaultAvatar());
            return;
        }
        String ossUrl = originalImgUrl;
        if (originalImgUrl.startsWith("http://media-bucket.example")) {
            ossUrl = String.format("%1$s?x-oss-process=image/resize,m_fill,w_%2$s,h_%3$s", originalImgUrl, placeHolder, placeHolder);
        }
        // CenterCrop runs before the blur. placeHolder serves both as the resize side and as the
        // first argument of BlurTransformation.
        Glide.with(getContext())
                .load(ossUrl)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new BlurTransformation(placeHolder, 1))))
                .into(itemView);

    }


    public static void loadCircleLocalImage(String localPath, ImageView itemView) {
        String urlPath = "file://" + localPath;
        Glide.with(getContext())
                .load(urlPath)
                .apply(new RequestOptions()
                        .error(getDefaultImage())
                        .priority(Priority.HIGH))
                .apply(RequestOptions.circleCropTransform())
                .into(itemView);


    }


    public static void displayGaussian(Context context, String url,
                                       ImageView ivBg) {

        // Uses the caller's context rather than getContext. The placeholder shows while loading
        // and also serves as the error image.
        Glide.with(context)
                .load(url)//url是网络图片，本地图片的Uri或者可以
                .transition(DrawableTransitionOptions.withCrossFade())//渐变
                .apply(new RequestOptions()
                        .error(R.drawable.stackblur_default)
                        .placeholder(R.drawable.stackblur_default))
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .transform(new BlurTransformation(50, 8))//值越大越模糊
                .into(ivBg);

    }

    /**
     * Default avatar resource shown for blank URLs by the circle and blur helpers.
     */
    private static int getDefaultAvatar() {
        return R.drawable.shape_oval_default;
    }

    /**
     * Error image used by most helpers. loadWithError and displayGaussian use their own, and
     * loadNormal sets none.
     */
    private static int getDefaultImage() {
        return R.drawable.shape_rect_default;
    }


}
