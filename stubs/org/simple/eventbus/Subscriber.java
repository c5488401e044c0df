/*
 * Stand-in for AndroidEventBus (org.simple:androideventbus, not served on Maven Central): marks a
 * method that EventBus.register finds; it receives events posted under its tag.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag();

    ThreadMode mode() default ThreadMode.MAIN;
}
