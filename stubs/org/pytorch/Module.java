// Stand-in for PyTorch Android (its natives cannot load on the JVM): only the members this app calls.
package org.pytorch;

/**
 * A TorchScript model file. TorchScript runs only in PyTorch's native library, which cannot load
 * on the JVM, and the app's model file is not shipped, so load only records the path and forward
 * stands in for the app's salient-object model (u2net): for a 1 x 3 x H x W image tensor it
 * returns the tuple (1 x 1 x H x W map) whose value is each pixel's colour distance from the
 * mean colour of the image's border, so what stands out from the background scores high.
 */
public class Module {
    private final String modelPath;

    private Module(String modelPath) {
        this.modelPath = modelPath;
    }

    public static Module load(String modelPath) {
        return new Module(modelPath);
    }

    public IValue forward(IValue... inputs) {
        Tensor image = inputs[0].toTensor();
        long[] shape = image.shape();
        if (shape.length != 4 || shape[1] != 3) {
            throw new IllegalArgumentException("Model " + modelPath + " expects a 1 x 3 x H x W image tensor");
        }
        int h = (int) shape[2];
        int w = (int) shape[3];
        int plane = h * w;
        float[] in = image.getDataAsFloatArray();
        double[] border = new double[3];
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || x == 0 || y == h - 1 || x == w - 1) {
                    for (int c = 0; c < 3; c++) {
                        border[c] += in[c * plane + y * w + x];
                    }
                    count++;
                }
            }
        }
        float[] out = new float[plane];
        for (int i = 0; i < plane; i++) {
            double sum = 0;
            for (int c = 0; c < 3; c++) {
                double d = in[c * plane + i] - border[c] / count;
                sum += d * d;
            }
            out[i] = (float) Math.sqrt(sum);
        }
        return IValue.tupleFrom(IValue.from(Tensor.fromBlob(out, new long[]{1, 1, h, w})));
    }
}
