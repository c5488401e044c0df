/*
 * Keeps one process-wide mode in a static field, which reads 0 until setMode is first called.
 */
package app.config;

/**
 * The network mode the app was set up with (DeviceManager.setConnectionMode).
 */
public abstract class ConnectionConfig {
    private static int mode;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }
}
