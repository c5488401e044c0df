/*
 * A context key tied to a base key, together with a cast function. matches accepts this key or the
 * top-most base key, and tryCast runs the cast function on an element.
 */
package app.coroutine2;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@link CoroutineContext.Key} that belongs to a base key and casts elements through {@code safeCast}.
 */

public abstract class AbstractCoroutineContextKey
implements CoroutineContext.Key
{
    private final CoroutineContext.Key topmostKey;
    private final Function1 safeCast;

    public AbstractCoroutineContextKey(CoroutineContext.Key baseKey, Function1 safeCast)
    {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        // Example: if key C is built on B and B on A, then C's top key is A.
        this.safeCast = safeCast;
        // nested keys share the top-most base key
        this.topmostKey = (baseKey instanceof AbstractCoroutineContextKey)
                ? ((AbstractCoroutineContextKey) baseKey).topmostKey : baseKey;
    }

    public final boolean matches(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Both checks compare by identity, not by equals.
        return key == this || topmostKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // A null result passes the cast unchanged.
        return (CoroutineContext.Element) this.safeCast.invoke(element);
    }
}
