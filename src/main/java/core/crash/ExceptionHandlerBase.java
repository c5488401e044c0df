package core.crash;

import app.util2.Key;

import coroutines.AbstractCoroutineExceptionHandler;
import coroutines.HandlerSupport;

public abstract class ExceptionHandlerBase extends AbstractCoroutineExceptionHandler implements HandlerSupport {
    /**
     * The key argument is not used. Both constructors leave the same state.
     */
    public ExceptionHandlerBase(Key key) {
        this();
    }

    private ExceptionHandlerBase() {
    }
}
