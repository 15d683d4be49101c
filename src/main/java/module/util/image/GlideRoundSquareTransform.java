/*
 * Draws the centered square of the decoded image with rounded corners into a bitmap the same size
 * as the source. The area outside the square is left unpainted. The radius is in raw pixels and,
 * with the class name, forms the disk cache key.
 */
package module.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * glide正方形圆角转换类
 */
public class GlideRoundSquareTransform extends BitmapTransformation {

    private float radiusInPx;

    public GlideRoundSquareTransform(Context context) {
        this(context, 4);
    }

    /**
     * The Context is not read; pixel becomes the corner radius with no density scaling.
     */
    public GlideRoundSquareTransform(Context context, int pixel) {
        this.radiusInPx = pixel;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // getBytes without an argument uses the platform default charset.
        messageDigest.update((getClass().getName() + radiusInPx).getBytes());
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        // 图片的长比宽大 就截取中间正方形区域
        if (srcWidth > srcHeight) {
            left = (srcWidth - srcHeight) / 2;
            right = left + srcHeight;
            top = 0;
            bottom = top + srcHeight;
        } else {
            // 图片的长比宽小 就截取中间正方形区域
            top = (srcHeight - srcWidth) / 2;
            bottom = top + srcWidth;
            left = 0;
            right = left + srcWidth;
        }
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rectF, radiusInPx, radiusInPx, paint);
        return result;
    }
}
