/*
 * Callback for one received datagram's bytes and the sender's IP address.
 */
package app.broadcast;

public interface DataListener {
    void onMessage(byte[] bytes, String srcIp);
}
