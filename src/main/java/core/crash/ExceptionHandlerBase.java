/*
 * Abstract base for coroutine exception handlers; its public constructor ignores the given key and
 * defers to the private no-argument constructor.
 */
package core.crash;

import coroutines.AbstractCoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandler;

public abstract class ExceptionHandlerBase extends AbstractCoroutineExceptionHandler implements CoroutineExceptionHandler {
    public ExceptionHandlerBase(CoroutineExceptionHandler.Key key) {
        this();
    }

    private ExceptionHandlerBase() {
    }
}
