/*
 * Keeps one process-wide list of PictureConfig objects. addConfig appends and getConfig reads the
 * last entry, both under the instance lock. Entries are only ever appended here.
 */
package selection;

import java.util.ArrayList;
import java.util.List;

/** Holds the selector requests' configurations; the newest one is the request being served. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final List<PictureConfig> configs = new ArrayList<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addConfig(PictureConfig config) {
        configs.add(config);
    }

    /** The newest configuration, or a default one when no request was made. */
    public synchronized PictureConfig getConfig() {
        // When the list is empty, each call builds a new default that is not stored, so changes
        // made to it are not kept.
        return configs.isEmpty() ? new PictureConfig() : configs.get(configs.size() - 1);
    }
}
