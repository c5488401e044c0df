package appstate;

/**
 * App-wide state kept for the running process.
 */
public class DeviceContext {
    /**
     * Set once the server's app version (0x1F01) is newer than this app's version name.
     */
    public static boolean isExistNewAppVersion = false;
}
