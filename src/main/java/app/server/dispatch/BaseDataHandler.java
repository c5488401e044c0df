package app.server.dispatch;

/**
 * Base of the packet dispatchers: ServerDataResolver (device and LAN packets) and
 * ServerDataResolver2 (server packets).
 */
public abstract class BaseDataHandler {
}
