package app.sync;

/**
 * Run by DeviceManager.init beside the connection and the RequestRegistry thread: it becomes the
 * request-timeout sweeper (MessageTimeoutEvictor), once per process.
 */
public class SyncStartupTask extends GlobalFlags {
    @Override
    public void run() {
        synchronized (SyncStartupTask.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        new MessageTimeoutEvictor().run();
    }
}
