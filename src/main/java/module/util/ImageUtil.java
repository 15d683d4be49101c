package module.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * The bitmap encoded as PNG.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Draws the view, at its current size, into a new bitmap. The view must be laid out.
     */
    public static Bitmap view2Bitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A copy of the view's drawing cache; the cache itself is released afterwards.
     */
    public static Bitmap view2BitmapCache(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : view2Bitmap(view);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Cuts a width x height rectangle out of the centre of bitmap. A side longer than the bitmap
     * is cut to the bitmap's own length.
     */
    public static Bitmap clipRectBitmap(Bitmap bitmap, int width, int height) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    /**
     * Stretches bitmap to width x height.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Saves a PNG named name in the app's own image folder and returns its path, or "" when
     * writing fails.
     */
    public static String saveBipmapPNGToExcusive(Context context, Bitmap bitmap, String name) {
        File file = new File(SDCardUtil.getImagePath(context), name + ".png");
        return save(bitmap, file, Bitmap.CompressFormat.PNG) ? file.getPath() : "";
    }

    /**
     * Saves a JPEG named name in the app's own image folder and returns its path, or "" when
     * writing fails.
     */
    public static String saveBipmapJPEGToExcusive(Context context, Bitmap bitmap, String name) {
        File file = new File(SDCardUtil.getImagePath(context), name + ".jpg");
        return save(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getPath() : "";
    }

    /**
     * Saves a JPEG named name in the shared Pictures folder, adds it to the gallery and returns
     * its path, or "" when writing fails.
     */
    public static String saveBitmapToLocal(Context context, Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        if (!save(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            return "";
        }
        updataPhotoFile(context, file.getPath());
        return file.getPath();
    }

    public static void saveBitmap2PNG(Bitmap bitmap, File file) {
        save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts the image file at path into the system gallery.
     */
    public static void updataPhotoFile(Context context, String path) {
        try {
            File file = new File(path);
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The drawable resource as a bitmap; drawables other than bitmaps are drawn at their
     * intrinsic size (at least 1 x 1).
     */
    public static Bitmap getBitmapByResId(Context context, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Tints the drawable with color and returns the tinted drawable.
     */
    public static Drawable setDrawableColor(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * A grey version of source, at the size of reference, whose brightness is evened out against
     * reference: each grey level is scaled so that reference's mean brightness maps to target
     * (0..255). Transparency of source is kept.
     */
    public static Bitmap optimizeGrayBitmap2(Bitmap source, float target, Bitmap reference) {
        int width = reference.getWidth();
        int height = reference.getHeight();
        int[] refPixels = new int[width * height];
        reference.getPixels(refPixels, 0, width, 0, 0, width, height);
        double sum = 0;
        for (int pixel : refPixels) {
            sum += luminance(pixel);
        }
        double mean = refPixels.length == 0 ? 0 : sum / refPixels.length;
        double factor = mean > 0 ? target / mean : 1;

        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int gray = (int) Math.min(255, Math.round(luminance(pixels[i]) * factor));
            pixels[i] = Color.argb(Color.alpha(pixels[i]), gray, gray, gray);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static double luminance(int pixel) {
        return 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
    }

    /**
     * Gaussian blur through RenderScript. The bitmap is first shrunk by scale (0..1), which
     * widens the blur and makes it cheaper; radius is clamped to RenderScript's 1..25.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius, float scale) {
        int width = Math.max(Math.round(source.getWidth() * scale), 1);
        int height = Math.max(Math.round(source.getHeight() * scale), 1);
        Bitmap input = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation in = Allocation.createFromBitmap(rs, input);
            Allocation out = Allocation.createFromBitmap(rs, output);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(Math.max(1, Math.min(radius, 25)));
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(output);
        } finally {
            rs.destroy();
        }
        return output;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
