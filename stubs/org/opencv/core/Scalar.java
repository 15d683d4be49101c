// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.core;

/** Up to four per-channel values; missing ones are 0. */
public class Scalar {
    public double[] val;

    public Scalar(double v0, double v1, double v2, double v3) {
        val = new double[]{v0, v1, v2, v3};
    }

    public Scalar(double v0) {
        val = new double[]{v0, 0, 0, 0};
    }
}
