package app.server.dispatch;

/**
 * Base of the packet dispatchers: ServerDataResolver (device and LAN packets) and
 * ServerDataHandler (server packets).
 */
public abstract class BaseDataHandler {
}
