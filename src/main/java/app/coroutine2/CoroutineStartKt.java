/*
 * Starts a suspend function with a receiver: it creates the coroutine without interception, wraps
 * it with the context's interceptor, then resumes it with Unit so that it runs until it first
 * suspends; completion receives the final result.
 */
package app.coroutine2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Result;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class CoroutineStartKt {
    public static final void startCoroutine(Function2 comparator2, Object object, Continuation continuation) {
        Intrinsics.checkNotNullParameter(comparator2, "<this>");
        Intrinsics.checkNotNullParameter(continuation, "completion");
        Continuation continuation2 = IntrinsicsKt.createCoroutineUnintercepted(comparator2, object, continuation);
        Continuation continuation3 = IntrinsicsKt.intercepted(continuation2);
        Result.Companion companion = Result.Companion;
        // Passing Unit directly counts as a successful Result for the start step.
        continuation3.resumeWith(Unit.INSTANCE);
    }
}
