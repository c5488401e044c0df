package app.coroutine2;

import functions.Comparator2;

import app.util2.Intrinsics;

import lang.Result;
import lang.Unit;

import intrinsics.IntrinsicsKt;

public abstract class CoroutineStartKt {
    public static final void startCoroutine(Comparator2 comparator2, Object object, Continuation continuation) {
        Intrinsics.e(comparator2, "<this>");
        Intrinsics.e(continuation, "completion");
        // The continuation is intercepted before its first resume, so even the start goes through
        // the context's interceptor. Unit is the initial input.
        Continuation continuation2 = IntrinsicsKt.createCoroutineUnintercepted(comparator2, object, continuation);
        Continuation continuation3 = IntrinsicsKt.intercepted(continuation2);
        Result.Companion companion = Result.Companion;
        continuation3.resumeWith(Result.b(Unit.INSTANCE));
    }
}
