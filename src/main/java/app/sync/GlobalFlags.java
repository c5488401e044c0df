/*
 * Holds one process-wide mutable flag, initialized, which starts false.
 */
package app.sync;

public abstract class GlobalFlags implements Runnable {
  public static boolean initialized = false;
}
