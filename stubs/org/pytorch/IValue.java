// Stand-in for PyTorch Android (its natives cannot load on the JVM): only the members this app calls.
package org.pytorch;

/** A value passed to or returned by a module: a tensor or a tuple of values. */
public class IValue {
    private final Object value;

    private IValue(Object value) {
        this.value = value;
    }

    public static IValue from(Tensor tensor) {
        return new IValue(tensor);
    }

    public static IValue tupleFrom(IValue... values) {
        return new IValue(values.clone());
    }

    public Tensor toTensor() {
        if (!(value instanceof Tensor)) {
            throw new IllegalStateException("Expected IValue type Tensor");
        }
        return (Tensor) value;
    }

    public IValue[] toTuple() {
        if (!(value instanceof IValue[])) {
            throw new IllegalStateException("Expected IValue type Tuple, actual type Tensor");
        }
        return (IValue[]) value;
    }
}
