/*
 * Callbacks a TCP link uses to report connecting, disconnecting and received bytes.
 */
package app.broadcast;

public interface ConnectionListener {
    void onDisconnected();
    void onConnected();
    void onData(byte[] data);
}
