/*
 * Eager singleton that caches nothing: getConfig asks ConfigManager's singleton on every call and
 * returns whatever config it currently holds.
 */
package app.picker;

import selection.ConfigManager;
import selection.PictureConfig;

/** The selector request being served, for the players and views that show its media. */
public final class SelectorManager {
    private static final SelectorManager INSTANCE = new SelectorManager();

    private SelectorManager() {
    }

    public static SelectorManager getInstance() {
        return INSTANCE;
    }

    public PictureConfig getConfig() {
        return ConfigManager.getInstance().getConfig();
    }
}
