package app.coroutine2;

import kotlin.coroutines.CoroutineContext;

/**
 * resumeWith takes the result as a plain Object, already wrapped, as startCoroutine does.
 */
public interface Continuation<T> {
    /**
     * The context of this continuation.
     */
    public CoroutineContext getContext();

    /**
     * Resumes execution with the given result.
     */
    public void resumeWith(Object result);
}
