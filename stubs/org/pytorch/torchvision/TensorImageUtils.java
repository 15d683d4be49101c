// Stand-in for PyTorch Android (its natives cannot load on the JVM): only the members this app calls.
package org.pytorch.torchvision;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.pytorch.Tensor;

/** Bitmap to normalised float tensor, as torchvision models expect. */
public final class TensorImageUtils {
    private TensorImageUtils() {
    }

    /**
     * A 1 x 3 x height x width tensor (channels R, G, B in turn); each value is
     * (v / 255 - mean[c]) / std[c].
     */
    public static Tensor bitmapToFloat32Tensor(Bitmap bitmap, float[] normMeanRGB, float[] normStdRGB) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int plane = w * h;
        float[] data = new float[3 * plane];
        for (int i = 0; i < plane; i++) {
            int p = pixels[i];
            data[i] = (Color.red(p) / 255f - normMeanRGB[0]) / normStdRGB[0];
            data[plane + i] = (Color.green(p) / 255f - normMeanRGB[1]) / normStdRGB[1];
            data[2 * plane + i] = (Color.blue(p) / 255f - normMeanRGB[2]) / normStdRGB[2];
        }
        return Tensor.fromBlob(data, new long[]{1, 3, h, w});
    }
}
