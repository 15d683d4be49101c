/*
 * Registered through @Config shadows on GPUImage, it keeps the last image and filter set and
 * renders only when getBitmapWithFilterApplied is called. The image must be set before rendering,
 * or the call returns null; image and filter may be set in either order.
 */
package com.selvenor.petalarm.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for GPUImage's OpenGL rendering, which cannot run under Robolectric (no EGL): the two
 * filters the app uses are computed on the CPU the way their shaders do it. GPUImageFilter passes
 * the picture through; GPUImageLookupFilter maps each colour through its 512 x 512 lookup picture
 * (64 tiles of 64 x 64 for the blue levels, red across, green down) and mixes the result with the
 * original by its intensity.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    /**
     * The bitmap from setImage; rendering copies its pixels into a fresh array and never writes
     * back to it.
     */
    private Bitmap image;
    private GPUImageFilter filter;

    /**
     * The constructor is replaced by one that does nothing; the context is ignored.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        // With no image set there is nothing to render.
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // Any filter other than a lookup filter, including none, leaves the pixels as they are.
        if (filter instanceof GPUImageLookupFilter) {
            Bitmap lut = ((GPUImageLookupFilter) filter).getBitmap();
            // Read by reflection; 0 keeps the source colour and 1 takes the mapped one.
            float intensity = ReflectionHelpers.getField(filter, "intensity");
            // Without a lookup picture the pixels pass through unchanged.
            if (lut != null) {
                int[] table = new int[lut.getWidth() * lut.getHeight()];
                lut.getPixels(table, 0, lut.getWidth(), 0, 0, lut.getWidth(), lut.getHeight());
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = lookup(pixels[i], table, lut.getWidth(), intensity);
                }
            }
        }
        // The result is always a new ARGB_8888 bitmap, even when no filter changed anything.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blue, scaled to 0..63, picks two neighbouring tiles; red and green pick a point inside each
     * tile, inset by half a texel of a 512 table; the two samples are blended by blue's fraction.
     */
    private static int lookup(int color, int[] table, int size, float intensity) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f * 63f;
        // Example: blue 128 gives b = 128 / 255 * 63, about 31.62, so tiles 31 and 32, with tile
        // 32 weighted about 0.62.
        int[] tiles = {(int) Math.floor(b), (int) Math.ceil(b)};
        float[][] found = new float[2][3];
        for (int t = 0; t < 2; t++) {
            // Tiles run 8 across and 8 down: tile 31 is row 3, column 7; tile 32 is row 4, column
            // 0.
            int qy = tiles[t] / 8;
            int qx = tiles[t] - qy * 8;
            // With size 512, red 0 lands on column qx * 64 and red 1 on qx * 64 + 63, so a sample
            // never spills into the next tile; min is a guard against the table's edge.
            int x = Math.min(size - 1, (int) ((qx * 0.125f + 0.5f / 512 + (0.125f - 1f / 512) * r) * size));
            int y = Math.min(size - 1, (int) ((qy * 0.125f + 0.5f / 512 + (0.125f - 1f / 512) * g) * size));
            int c = table[y * size + x];
            found[t] = new float[]{Color.red(c), Color.green(c), Color.blue(c)};
        }
        float f = b - (float) Math.floor(b);
        int[] src = {Color.red(color), Color.green(color), Color.blue(color)};
        int[] out = new int[3];
        for (int c = 0; c < 3; c++) {
            float mapped = found[0][c] * (1 - f) + found[1][c] * f;
            // Mixed with the source by intensity and rounded; alpha is kept from the source pixel.
            out[c] = Math.round(src[c] * (1 - intensity) + mapped * intensity);
        }
        return Color.argb(Color.alpha(color), out[0], out[1], out[2]);
    }
}
