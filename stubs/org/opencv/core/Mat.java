// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.core;

/**
 * A rows x cols matrix of 1..4 channel elements, stored row by row with interleaved channels, as
 * bytes (CV_8U, 0..255) or floats (CV_32F). Writes to a CV_8U matrix round and clamp to 0..255,
 * as OpenCV's saturate_cast does.
 */
public class Mat {
    int rows;
    int cols;
    int type = CvType.CV_8UC1;
    byte[] bytes = new byte[0];
    float[] floats;

    public Mat() {
    }

    public Mat(int rows, int cols, int type) {
        create(rows, cols, type);
    }

    /** A matrix whose first channel is 1 and other channels 0. */
    public static Mat ones(int rows, int cols, int type) {
        Mat m = new Mat(rows, cols, type);
        int cn = m.channels();
        for (int i = 0; i < m.total() * cn; i += cn) {
            m.set(i, 1);
        }
        return m;
    }

    /** Allocates zeroed data unless the matrix already has this size and type. */
    void create(int rows, int cols, int type) {
        if (this.rows == rows && this.cols == cols && this.type == type && (bytes != null || floats != null)) {
            return;
        }
        CvType.makeType(CvType.depth(type), CvType.channels(type));
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        int n = rows * cols * CvType.channels(type);
        if (CvType.depth(type) == CvType.CV_32F) {
            floats = new float[n];
            bytes = null;
        } else {
            bytes = new byte[n];
            floats = null;
        }
    }

    /** Takes over the size, type and data of other. */
    void assign(Mat other) {
        rows = other.rows;
        cols = other.cols;
        type = other.type;
        bytes = other.bytes;
        floats = other.floats;
    }

    int total() {
        return rows * cols;
    }

    int length() {
        return rows * cols * channels();
    }

    double at(int i) {
        return floats != null ? floats[i] : (bytes[i] & 0xFF);
    }

    void set(int i, double v) {
        if (floats != null) {
            floats[i] = (float) v;
        } else {
            bytes[i] = (byte) saturate8U(v);
        }
    }

    static int saturate8U(double v) {
        double r = Math.rint(v);
        if (Double.isNaN(r) || r < 0) {
            return 0;
        }
        return r > 255 ? 255 : (int) r;
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int width() {
        return cols;
    }

    public int height() {
        return rows;
    }

    public int type() {
        return type;
    }

    public int channels() {
        return CvType.channels(type);
    }

    /** Converts every element to rtype's depth (the channel count stays); rtype < 0 keeps it. */
    public void convertTo(Mat m, int rtype) {
        int depth = rtype < 0 ? CvType.depth(type) : CvType.depth(rtype);
        Mat out = new Mat(rows, cols, CvType.makeType(depth, channels()));
        for (int i = 0; i < length(); i++) {
            out.set(i, at(i));
        }
        m.assign(out);
    }

    /** Writes data element by element from (row, col) on; returns how many were written. */
    public int put(int row, int col, float[] data) {
        if (CvType.depth(type) != CvType.CV_32F) {
            throw new UnsupportedOperationException("Mat data type is not compatible: " + type);
        }
        int start = (row * cols + col) * channels();
        int count = Math.min(data.length, length() - start);
        System.arraycopy(data, 0, floats, start, count);
        return count;
    }

    /** Reads elements from (row, col) on into data (a CV_32F matrix); returns how many were read. */
    public int get(int row, int col, float[] data) {
        if (CvType.depth(type) != CvType.CV_32F) {
            throw new UnsupportedOperationException("Mat data type is not compatible: " + type);
        }
        int start = (row * cols + col) * channels();
        int count = Math.min(data.length, length() - start);
        System.arraycopy(floats, start, data, 0, count);
        return count;
    }

    /** Writes data element by element from (row, col) on (a CV_8U matrix); returns how many were written. */
    public int put(int row, int col, byte[] data) {
        if (CvType.depth(type) != CvType.CV_8U) {
            throw new UnsupportedOperationException("Mat data type is not compatible: " + type);
        }
        int start = (row * cols + col) * channels();
        int count = Math.min(data.length, length() - start);
        System.arraycopy(data, 0, bytes, start, count);
        return count;
    }

    /** Reads elements from (row, col) on into data (a CV_8U matrix); returns how many were read. */
    public int get(int row, int col, byte[] data) {
        if (CvType.depth(type) != CvType.CV_8U) {
            throw new UnsupportedOperationException("Mat data type is not compatible: " + type);
        }
        int start = (row * cols + col) * channels();
        int count = Math.min(data.length, length() - start);
        System.arraycopy(bytes, start, data, 0, count);
        return count;
    }

    /** Sets every element to s, channel c taking s.val[c]. */
    public Mat setTo(Scalar s) {
        int cn = channels();
        for (int i = 0; i < length(); i++) {
            set(i, s.val[i % cn]);
        }
        return this;
    }

    /**
     * Copies the elements whose mask value (a single-channel matrix of the same size) is not 0.
     * If m has another size or type, it is reallocated with zeros first.
     */
    public void copyTo(Mat m, Mat mask) {
        if (mask.rows != rows || mask.cols != cols || mask.channels() != 1) {
            throw new IllegalArgumentException("copyTo: the mask must be single-channel and of the same size");
        }
        if (m == this) {
            return;
        }
        m.create(rows, cols, type);
        int cn = channels();
        for (int p = 0; p < total(); p++) {
            if (mask.at(p) != 0) {
                for (int c = 0; c < cn; c++) {
                    m.set(p * cn + c, at(p * cn + c));
                }
            }
        }
    }

    /** The region roi as a new matrix (a copy, not a view on this one). */
    public Mat submat(Rect roi) {
        if (roi.x < 0 || roi.y < 0 || roi.width <= 0 || roi.height <= 0
                || roi.x + roi.width > cols || roi.y + roi.height > rows) {
            throw new IllegalArgumentException("submat: the region is empty or outside the matrix");
        }
        Mat out = new Mat(roi.height, roi.width, type);
        int cn = channels();
        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                for (int c = 0; c < cn; c++) {
                    out.set((y * roi.width + x) * cn + c, at(((roi.y + y) * cols + roi.x + x) * cn + c));
                }
            }
        }
        return out;
    }
}
