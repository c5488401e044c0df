/*
 * Lets subclasses act as a coroutine context element stored under the CoroutineExceptionHandler
 * key, so a lookup by that key in a context finds them.
 */
package coroutines;

import kotlin.coroutines.AbstractCoroutineContextElement;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Base of the coroutine exception handlers: a context element held under CoroutineExceptionHandler's key.
 */
public abstract class AbstractCoroutineExceptionHandler extends AbstractCoroutineContextElement {
    protected AbstractCoroutineExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }
}
