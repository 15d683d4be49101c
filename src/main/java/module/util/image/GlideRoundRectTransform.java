/*
 * Optionally scales or center-crops the decoded image to a fixed width, height or both. It then
 * paints the result into an ARGB_8888 bitmap of the same size with rounded corners. roundCrop
 * picks the sizing path from which of width and height are non-zero; clipRectBitmap, adjustWidth
 * and adjustHeight do the scaling. The radius and both sizes feed the disk cache key, so instances
 * with equal fields share cached results.
 */
package module.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * glide圆角转换类
 */
public class GlideRoundRectTransform extends BitmapTransformation {

    private float radiusInPx;
    private int width;
    private int height;

    /**
     * radius is used as raw pixels with no density scaling, and the Context is not read. A 0 for
     * width or height lets that side follow the image's aspect ratio; both 0 keeps the source
     * size.
     */
    public GlideRoundRectTransform(Context context, int radius, int width, int height) {
        this.radiusInPx = radius;
        this.width = width;
        this.height = height;
    }

    public GlideRoundRectTransform() {
        this(8);
    }

    /**
     * pixel is multiplied by screen density, so on a density 3 screen, 8 becomes 24 px. width and
     * height stay 0, so the image keeps its own size.
     */
    public GlideRoundRectTransform(int pixel) {
        this.radiusInPx = Resources.getSystem().getDisplayMetrics().density * pixel;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radiusInPx + "_" + width + "_" + height).getBytes(Key.CHARSET));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap clipBitmap = null;
        if (width != 0 || height != 0) {
            if (width == 0) {
                clipBitmap = adjustHeight(source, height);
            } else if (height == 0) {
                clipBitmap = adjustWidth(source, width);
            } else {
                clipBitmap = clipRectBitmap(source, width, height);
            }
        } else {
            clipBitmap = source;
        }
        // A pooled bitmap of this size is reused when one is available; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(clipBitmap.getWidth(), clipBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(clipBitmap.getWidth(), clipBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the clipped image at its own scale. Drawing the rounded rect over the
        // whole bitmap therefore copies the image with its corners cut.
        paint.setShader(new BitmapShader(clipBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, clipBitmap.getWidth(), clipBitmap.getHeight());
        canvas.drawRoundRect(rectF, radiusInPx, radiusInPx, paint);
        return result;
    }

    /**
     * 裁剪bitmap
     */
    public static Bitmap clipRectBitmap(Bitmap source, int width, int height) {
        Bitmap cacheBitmap;
        int initSourceWidth = source.getWidth();
        int initSourceHeight = source.getHeight();
        if (initSourceWidth == width && initSourceHeight == height) {
            cacheBitmap = source;
        } else {
            // Ratios are height over width. A taller source than the target is cropped top and
            // bottom; a wider one is cropped at the sides. Example: 400x300 into 200x200 gives
            // ratios 0.75 and 1.0. adjustHeight scales it to 266x200, and x = (266-200)/2 = 33.
            float targetProportion = height * 1.0F / width;
            float sourceProportion = initSourceHeight * 1.0F / initSourceWidth;
            // This is an exact float comparison. A matching ratio only needs scaling to the target
            // width.
            if (sourceProportion == targetProportion) {
                return adjustWidth(source, width);
            }

            boolean cropInHeight = sourceProportion > targetProportion;
            if (cropInHeight) {
                Bitmap adjustBitmap = adjustWidth(source, width);
                int y = (adjustBitmap.getHeight() - height) / 2;
                cacheBitmap = Bitmap.createBitmap(adjustBitmap, 0, y, width, height);
            } else {
                Bitmap adjustBitmap = adjustHeight(source, height);
                int x = (adjustBitmap.getWidth() - width) / 2;
                cacheBitmap = Bitmap.createBitmap(adjustBitmap, x, 0, width, height);
            }
        }
        return cacheBitmap;
    }

    /**
     * 使图片的宽等于得到的宽
     *
     * @param resource
     * @param targetWidth
     * @return
     */
    public static Bitmap adjustWidth(Bitmap resource, int targetWidth) {
        if (resource.getWidth() == targetWidth) {
            return resource;
        }
        // Integer arithmetic keeps the aspect ratio and truncates: 400x300 scaled to width 200
        // gives height 200*300/400 = 150.
        return Bitmap.createScaledBitmap(resource, targetWidth, targetWidth * resource.getHeight() / resource.getWidth(), false);
    }

    /**
     * 使图片的高等于得到的高
     *
     * @param resource
     * @param targetHeight
     * @return
     */
    public static Bitmap adjustHeight(Bitmap resource, int targetHeight) {
        if (resource.getHeight() == targetHeight) {
            return resource;
        }
        return Bitmap.createScaledBitmap(resource, targetHeight * resource.getWidth() / resource.getHeight(), targetHeight, false);
    }
}
