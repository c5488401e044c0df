/*
 * A context with no elements, kept as a single shared instance. get finds nothing, minusKey
 * returns this context, plus returns the other context unchanged, and fold returns the initial
 * value without calling the operation.
 */
package app.coroutine2;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

import java.io.Serializable;

public final class EmptyCoroutineContext
implements CoroutineContext,
Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
    private static final long serialVersionUID = 0L;

    private EmptyCoroutineContext() {
    }

    // keeps the single instance after deserialization
    private final Object readResolve() {
        return INSTANCE;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public int hashCode() {
        // A constant hash fits, because all uses share the one instance.
        return 0;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding to an empty context leaves just the added context.
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return initial;
    }
}
