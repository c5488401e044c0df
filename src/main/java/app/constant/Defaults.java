/*
 * Holds one shared static int array whose only element is zero; its elements can still be changed.
 */
package app.constant;

public abstract class Defaults {
    public static final int[] values = new int[]{
        0
    };
}
