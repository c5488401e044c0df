/*
 * Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): per-field
 * column settings that DataSupport reads when it makes a model's table.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** The field is not stored. */
    boolean ignore() default false;

    /** SQL default of the column (empty: none), used when a row is inserted with the field null. */
    String defaultValue() default "";

    boolean unique() default false;

    boolean nullable() default true;
}
