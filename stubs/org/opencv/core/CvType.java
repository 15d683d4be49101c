// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.core;

/** Element types: a depth (8-bit unsigned or 32-bit float here) and a channel count of 1 to 4. */
public final class CvType {
    public static final int CV_8U = 0;
    public static final int CV_32F = 5;
    public static final int CV_8UC1 = makeType(CV_8U, 1);
    public static final int CV_8UC4 = makeType(CV_8U, 4);
    public static final int CV_32FC1 = makeType(CV_32F, 1);

    private CvType() {
    }

    public static int makeType(int depth, int channels) {
        if (channels <= 0 || channels > 4) {
            throw new UnsupportedOperationException("Channels count should be 1..4");
        }
        if (depth != CV_8U && depth != CV_32F) {
            throw new UnsupportedOperationException("Only CV_8U and CV_32F data are supported");
        }
        return depth + ((channels - 1) << 3);
    }

    public static int depth(int type) {
        return type & 7;
    }

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
