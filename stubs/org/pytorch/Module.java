// Stand-in for PyTorch Android (its natives cannot load on the JVM): only the members this app calls.
package org.pytorch;

/**
 * A TorchScript model file. TorchScript runs only in PyTorch's native library, which cannot load
 * on the JVM, so load only records the path and forward throws; callers handle that as a failed
 * inference.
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
        throw new UnsupportedOperationException("Cannot run TorchScript model " + modelPath
                + ": the PyTorch native runtime is not available on this JVM");
    }
}
