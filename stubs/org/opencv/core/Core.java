// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.core;

import java.util.List;

/**
 * Per-element arithmetic with a scalar (channel c uses s.val[c]; results keep the source type),
 * channel split and merge, and the minimum and maximum of a single-channel matrix.
 */
public class Core {
    private interface Op {
        double apply(double a, double b);
    }

    private static void scalarOp(Mat src, Scalar s, Mat dst, Op op) {
        int cn = src.channels();
        Mat out = new Mat(src.rows, src.cols, src.type);
        for (int i = 0; i < src.length(); i++) {
            int c = i % cn;
            out.set(i, op.apply(src.at(i), c < 4 ? s.val[c] : 0));
        }
        dst.assign(out);
    }

    /** dst = src1 / src2; on integer data a division by 0 gives 0. */
    public static void divide(Mat src1, Scalar src2, Mat dst) {
        final boolean integer = CvType.depth(src1.type) != CvType.CV_32F;
        scalarOp(src1, src2, dst, new Op() {
            @Override
            public double apply(double a, double b) {
                return integer && b == 0 ? 0 : a / b;
            }
        });
    }

    public static void multiply(Mat src1, Scalar src2, Mat dst) {
        scalarOp(src1, src2, dst, new Op() {
            @Override
            public double apply(double a, double b) {
                return a * b;
            }
        });
    }

    public static void subtract(Mat src1, Scalar src2, Mat dst) {
        scalarOp(src1, src2, dst, new Op() {
            @Override
            public double apply(double a, double b) {
                return a - b;
            }
        });
    }

    /** Replaces the contents of mv with one single-channel matrix per channel of m. */
    public static void split(Mat m, List<Mat> mv) {
        mv.clear();
        int cn = m.channels();
        for (int c = 0; c < cn; c++) {
            Mat ch = new Mat(m.rows, m.cols, CvType.makeType(CvType.depth(m.type), 1));
            for (int p = 0; p < m.total(); p++) {
                ch.set(p, m.at(p * cn + c));
            }
            mv.add(ch);
        }
    }

    /** Joins the channels of all matrices in mv (same size and depth) into dst, in order. */
    public static void merge(List<Mat> mv, Mat dst) {
        if (mv.isEmpty()) {
            throw new IllegalArgumentException("merge: no matrices");
        }
        Mat first = mv.get(0);
        int depth = CvType.depth(first.type);
        int total = 0;
        for (Mat m : mv) {
            if (m.rows != first.rows || m.cols != first.cols || CvType.depth(m.type) != depth) {
                throw new IllegalArgumentException("merge: the matrices differ in size or depth");
            }
            total += m.channels();
        }
        Mat out = new Mat(first.rows, first.cols, CvType.makeType(depth, total));
        int offset = 0;
        for (Mat m : mv) {
            int cn = m.channels();
            for (int p = 0; p < m.total(); p++) {
                for (int c = 0; c < cn; c++) {
                    out.set(p * total + offset + c, m.at(p * cn + c));
                }
            }
            offset += cn;
        }
        dst.assign(out);
    }

    public static class MinMaxLocResult {
        public double minVal;
        public double maxVal;

        public MinMaxLocResult() {
            minVal = 0;
            maxVal = 0;
        }
    }

    /** Smallest and largest element of a single-channel matrix. */
    public static MinMaxLocResult minMaxLoc(Mat src) {
        if (src.channels() != 1) {
            throw new IllegalArgumentException("minMaxLoc: the matrix must be single-channel");
        }
        MinMaxLocResult res = new MinMaxLocResult();
        if (src.total() == 0) {
            return res;
        }
        res.minVal = Double.MAX_VALUE;
        res.maxVal = -Double.MAX_VALUE;
        for (int i = 0; i < src.total(); i++) {
            double v = src.at(i);
            if (v < res.minVal) {
                res.minVal = v;
            }
            if (v > res.maxVal) {
                res.maxVal = v;
            }
        }
        return res;
    }
}
