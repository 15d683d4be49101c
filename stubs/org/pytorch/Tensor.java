// Stand-in for PyTorch Android (its natives cannot load on the JVM): only the members this app calls.
package org.pytorch;

import java.util.Arrays;

/** A float tensor: its data in row-major order and its shape. */
public class Tensor {
    private final float[] data;
    private final long[] shape;

    private Tensor(float[] data, long[] shape) {
        this.data = data;
        this.shape = shape;
    }

    /** shape's product must equal data.length. */
    public static Tensor fromBlob(float[] data, long[] shape) {
        long n = 1;
        for (long d : shape) {
            n *= d;
        }
        if (n != data.length) {
            throw new IllegalArgumentException("Inconsistent data capacity " + data.length
                    + " and shape " + Arrays.toString(shape));
        }
        return new Tensor(data, shape.clone());
    }

    public float[] getDataAsFloatArray() {
        return data;
    }

    public long[] shape() {
        return shape.clone();
    }
}
