/*
 * Coroutine exception handler that forwards a coroutine's uncaught exception to the thread
 * pre-handler, but only on API levels 26 and 27. The pre-handler comes from Thread's
 * getUncaughtExceptionPreHandler, which is looked up once by reflection and cached in _preHandler.
 * handleException invokes it statically and passes the exception to it along with the current
 * thread. On other API levels, or when the method is missing or returns no handler, the exception
 * is not forwarded.
 */
package core.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class PreHandlerUncaughtHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * Holds this as a marker meaning the lookup has not run yet. After the first lookup it holds
     * the Method or null, so a failed lookup is cached and not retried.
     */
    private volatile Object _preHandler = this;

    public PreHandlerUncaughtHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    // Nullable;
    private Method findPreHandler() {
        // Does not synchronize, benign race
        Object cache = _preHandler;
        if (cache != this) {
            return (Method) cache;
        }
        Method found = null;
        try {
            Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is kept, because handleException invokes it with a null
            // receiver.
            if (Modifier.isPublic(method.getModifiers())) {
                int modifiers = method.getModifiers();
                if (Modifier.isStatic(modifiers)) {
                    found = method;
                }
            }
        } catch (Throwable e) {

        }

        _preHandler = found;
        return found;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        // Together the two tests accept SDK_INT 26 and 27: 26 passes both, while 28 fails the
        // second.
        boolean betweenEqO0 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        boolean betweenEqAndLessP = Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
        if (betweenEqO0 && betweenEqAndLessP) {
            Method preHandler = findPreHandler();
            Object jHandler;
            try {
                jHandler = preHandler != null ? preHandler.invoke(null) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Reflection failures during the call are rethrown as unchecked exceptions rather
                // than ignored.
                throw new RuntimeException(e);
            }
            // A null result, or a result that is not a handler, means nothing is forwarded.
            Thread.UncaughtExceptionHandler handler = jHandler instanceof Thread.UncaughtExceptionHandler
                    ? (Thread.UncaughtExceptionHandler) jHandler : null;

            if (handler != null) {
                Thread currentThread = Thread.currentThread();
                handler.uncaughtException(currentThread, exception);
            }
        }
    }
}
