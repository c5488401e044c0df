/*
 * Stand-in for AndroidEventBus (org.simple:androideventbus, not served on Maven Central).
 * register(object) finds the @Subscriber methods of the object's class and its app superclasses;
 * post(event, tag) calls every registered method with that tag whose one parameter accepts the
 * event (a method without parameters takes any event of its tag). ThreadMode.MAIN methods run on
 * the Android main Looper: at once when posting from it, else through a Handler. Subscribers are
 * held weakly, so one that never unregisters does not keep its activity alive.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private volatile Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length > 1 || overridden(subscriber, method)) {
                    continue;
                }
                method.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
            }
        }
    }

    public void unregister(Object subscriber) {
        List<Subscription> gone = new ArrayList<>();
        for (Subscription s : subscriptions) {
            Object target = s.target.get();
            if (target == null || target == subscriber) {
                gone.add(s);
            }
        }
        subscriptions.removeAll(gone);
    }

    /**
     * Only the tagged form exists here, while AndroidEventBus also has post(event), which delivers
     * under its default tag.
     */
    public void post(Object event, String tag) {
        for (Subscription s : subscriptions) {
            Object target = s.target.get();
            if (target != null && s.tag.equals(tag) && s.accepts(event)) {
                deliver(s, target, event);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target.get() == subscriber) {
                return true;
            }
        }
        return false;
    }

    /** A superclass method that the subscriber's class overrides is found once, through the override. */
    private static boolean overridden(Object subscriber, Method method) {
        if (method.getDeclaringClass() == subscriber.getClass()) {
            return false;
        }
        for (Class<?> c = subscriber.getClass(); c != method.getDeclaringClass(); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignored) {
                // not declared at this level
            }
        }
        return false;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    private void deliver(final Subscription s, final Object target, final Object event) {
        // MAIN is the only mode the callers use.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            s.invoke(target, event);
            return;
        }
        Handler handler = mainHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            mainHandler = handler;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                s.invoke(target, event);
            }
        });
    }

    private static final class Subscription {
        final WeakReference<Object> target;
        final Method method;
        final String tag;

        Subscription(Object target, Method method, String tag) {
            this.target = new WeakReference<>(target);
            this.method = method;
            this.tag = tag;
        }

        boolean accepts(Object event) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 0) {
                return true;
            }
            if (event == null) {
                return !params[0].isPrimitive();
            }
            return box(params[0]).isInstance(event);
        }

        void invoke(Object target, Object event) {
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(target);
                } else {
                    method.invoke(target, event);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }

        private static Class<?> box(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            if (type == int.class) return Integer.class;
            if (type == boolean.class) return Boolean.class;
            if (type == long.class) return Long.class;
            if (type == byte.class) return Byte.class;
            if (type == short.class) return Short.class;
            if (type == char.class) return Character.class;
            if (type == float.class) return Float.class;
            if (type == double.class) return Double.class;
            return type;
        }
    }
}
