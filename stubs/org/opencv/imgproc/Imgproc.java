// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;

/** Bilinear resize, binary threshold and the bounding box of non-zero pixels. */
public class Imgproc {
    public static final int THRESH_BINARY = 0;

    /** Bilinear (OpenCV's default INTER_LINEAR, pixel centres aligned) resize to dsize. */
    public static void resize(Mat src, Mat dst, Size dsize) {
        // A zero dsize gives an empty result here, whereas OpenCV, with no scale factors given,
        // fails an assertion.
        int dw = (int) Math.round(dsize.width);
        int dh = (int) Math.round(dsize.height);
        int sw = src.cols();
        int sh = src.rows();
        int cn = src.channels();
        double[] in = values(src);
        double[] out = new double[dw * dh * cn];
        double sx = (double) sw / dw;
        double sy = (double) sh / dh;
        for (int y = 0; y < dh; y++) {
            double fy = Math.max(0, Math.min(sh - 1, (y + 0.5) * sy - 0.5));
            int y0 = (int) fy;
            int y1 = Math.min(y0 + 1, sh - 1);
            double wy = fy - y0;
            for (int x = 0; x < dw; x++) {
                double fx = Math.max(0, Math.min(sw - 1, (x + 0.5) * sx - 0.5));
                int x0 = (int) fx;
                int x1 = Math.min(x0 + 1, sw - 1);
                double wx = fx - x0;
                for (int c = 0; c < cn; c++) {
                    double a = in[(y0 * sw + x0) * cn + c];
                    double b = in[(y0 * sw + x1) * cn + c];
                    double d = in[(y1 * sw + x0) * cn + c];
                    double e = in[(y1 * sw + x1) * cn + c];
                    out[(y * dw + x) * cn + c] = (a * (1 - wx) + b * wx) * (1 - wy) + (d * (1 - wx) + e * wx) * wy;
                }
            }
        }
        write(dst, dh, dw, src.type(), out);
    }

    /** THRESH_BINARY: elements above thresh become maxval, the rest 0. Returns thresh. */
    public static double threshold(Mat src, Mat dst, double thresh, double maxval, int type) {
        // OpenCV also handles the other threshold types, such as THRESH_BINARY_INV, THRESH_TRUNC
        // and the THRESH_OTSU flag; this stub rejects all of them.
        if (type != THRESH_BINARY) {
            throw new UnsupportedOperationException("Only THRESH_BINARY is supported");
        }
        if (CvType.depth(src.type()) == CvType.CV_8U) {
            thresh = Math.floor(thresh);
        }
        double[] v = values(src);
        for (int i = 0; i < v.length; i++) {
            v[i] = v[i] > thresh ? maxval : 0;
        }
        write(dst, src.rows(), src.cols(), src.type(), v);
        return thresh;
    }

    /** The smallest rectangle holding every non-zero element of a single-channel image. */
    public static Rect boundingRect(Mat array) {
        // OpenCV also accepts a two-channel matrix here and treats it as a point set; this stub
        // takes only single-channel images.
        if (array.channels() != 1) {
            throw new IllegalArgumentException("boundingRect: the image must be single-channel");
        }
        double[] v = values(array);
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < array.rows(); y++) {
            for (int x = 0; x < array.cols(); x++) {
                if (v[y * array.cols() + x] != 0) {
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) {
            return new Rect(0, 0, 0, 0);
        }
        return new Rect(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /** All elements, channels interleaved. */
    private static double[] values(Mat m) {
        Mat f = new Mat();
        m.convertTo(f, CvType.CV_32F);
        float[] data = new float[m.rows() * m.cols() * m.channels()];
        f.get(0, 0, data);
        double[] v = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            v[i] = data[i];
        }
        return v;
    }

    private static void write(Mat dst, int rows, int cols, int type, double[] v) {
        Mat f = new Mat(rows, cols, CvType.makeType(CvType.CV_32F, CvType.channels(type)));
        float[] data = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            data[i] = (float) v[i];
        }
        f.put(0, 0, data);
        f.convertTo(dst, type);
    }
}
