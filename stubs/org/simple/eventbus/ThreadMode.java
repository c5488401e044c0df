/*
 * Stand-in for AndroidEventBus (org.simple:androideventbus, not served on Maven Central): the thread
 * a @Subscriber method runs on. The callers only ask for the Android main thread.
 */
package org.simple.eventbus;

/**
 * Only MAIN exists here, while AndroidEventBus also has POST and ASYNC.
 */
public enum ThreadMode {
    /** Delivered on the Android main Looper. */
    MAIN
}
