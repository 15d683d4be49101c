// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Bitmap and Mat conversion. A bitmap becomes a CV_8UC4 RGBA matrix holding the bitmap's stored
 * (alpha-premultiplied) values. A CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA) matrix of the
 * bitmap's size is written back into the (mutable) bitmap; premultiplyAlpha true means the RGBA
 * values are straight and get premultiplied, false that they already are.
 */
public class Utils {
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = Color.alpha(p);
            data[i * 4] = (byte) premultiply(Color.red(p), a);
            data[i * 4 + 1] = (byte) premultiply(Color.green(p), a);
            data[i * 4 + 2] = (byte) premultiply(Color.blue(p), a);
            data[i * 4 + 3] = (byte) a;
        }
        Mat out = new Mat(h, w, CvType.CV_8UC4);
        out.put(0, 0, data);
        out.convertTo(mat, -1);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int cn = mat.channels();
        if (mat.cols() != w || mat.rows() != h || CvType.depth(mat.type()) != CvType.CV_8U
                || (cn != 1 && cn != 3 && cn != 4)) {
            throw new IllegalArgumentException("matToBitmap: the Mat must be CV_8UC1/3/4 of the bitmap's size");
        }
        byte[] data = new byte[w * h * cn];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            if (cn == 1) {
                int g = data[i] & 0xFF;
                pixels[i] = Color.argb(255, g, g, g);
            } else if (cn == 3) {
                pixels[i] = Color.argb(255, data[i * 3] & 0xFF, data[i * 3 + 1] & 0xFF, data[i * 3 + 2] & 0xFF);
            } else {
                int r = data[i * 4] & 0xFF;
                int g = data[i * 4 + 1] & 0xFF;
                int b = data[i * 4 + 2] & 0xFF;
                int a = data[i * 4 + 3] & 0xFF;
                if (!premultiplyAlpha) {
                    r = unpremultiply(r, a);
                    g = unpremultiply(g, a);
                    b = unpremultiply(b, a);
                }
                pixels[i] = Color.argb(a, r, g, b);
            }
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static int premultiply(int c, int a) {
        return (c * a + 127) / 255;
    }

    private static int unpremultiply(int c, int a) {
        if (a == 0) {
            return 0;
        }
        return Math.min(255, (c * 255 + a / 2) / a);
    }
}
