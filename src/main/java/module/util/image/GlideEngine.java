/*
 * Adapts Glide to the photo picker's ImageEngine interface, and createGlideEngine hands out one
 * shared instance. Grid cells and folder covers are decoded at a fixed square size and
 * centre-cropped. A preview goes one of two ways: when a visible long-image view is supplied,
 * Glide decodes a Bitmap that is fed into that subsampling view while the picker's loading
 * indicator is shown; otherwise the URL is loaded straight into the plain ImageView.
 */
package module.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture loader the photo picker draws its grid, folders and previews with (the picker has
 * none of its own): Glide, as ImageManager loads the app's pictures.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // The long-image path is taken only when that view exists and is currently visible.
        if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
            if (callback != null) {
                callback.onShowLoading();
            }
            // asBitmap because the subsampling view takes a Bitmap through ImageSource, not a
            // Drawable.
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    // Zoom and quick-scale are switched on only once a picture has arrived.
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // On failure only the indicator is hidden; the long-image view is given
                    // nothing.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            return;
        }
        // Glide loads asynchronously, so the indicator below is hidden before the picture appears.
        Glide.with(context).load(url).into(imageView);
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Decodes at 180 x 180 px whatever the view's size, then crops to fill; grid cells use 200
        // x 200.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
