// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.core;

/** A width and a height in pixels. */
public class Size {
    public double width;
    public double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
