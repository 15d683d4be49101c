/*
 * Glide transformation that turns a picture into a grey disc: the centred square of the source is
 * painted through a desaturating shader by drawing a circle, so only the disc is covered.
 */
package module.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * glide灰色圆形转换类: crops the centered square to a circle and draws it in grey.
 */
public class GlideGrayCircleTransform extends BitmapTransformation {

    public GlideGrayCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For a 300 x 200 source: size 200, x 50, y 0, so source columns 50 to 249 fill the
        // square.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader is shifted only for non-square sources; a square one already lines up at 0,0.
        if (x != 0 || y != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        ColorMatrix gray = new ColorMatrix();
        // Saturation 0 reduces every colour to its grey level.
        gray.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(gray));
        float r = size / 2f;
        // Only pixels inside the circle are painted; the corners keep whatever the pooled bitmap
        // already held.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the class name alone, so every instance shares one cache entry.
        messageDigest.update(GlideGrayCircleTransform.class.getName().getBytes());
    }
}
