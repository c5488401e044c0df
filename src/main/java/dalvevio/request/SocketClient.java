/*
 * Contract for a socket connection that sends raw bytes or requests, tracks its last active time
 * and login state, and controls reconnection and the heartbeat. Both default methods are built
 * only from disconnect and connectToServer.
 */
package dalvevio.request;

import com.dalvevio.data.bean.OgeUserLoginBean;

public interface SocketClient {
    boolean isConnected() ;

    boolean sendData(byte[] bytes);

    void disconnect();

    long getLastActiveTime();

    void start();

    boolean isConnecting();

    void connectToServer();

    void onConnectionReset();

    void stopHeartbeat();

    void setAutoReconnect(boolean autoReconnect);

    boolean onLoginInfoReceived(OgeUserLoginBean mCurrentUser);

    void setLastActiveTime(long lastActiveTime);

    boolean isNeedLoginAfterConnect();

    void setNeedLoginAfterConnect(boolean needLoginAfterConnect);

    void setLoginPending(boolean loginPending);

    boolean sendRequest(RequestInfo requestInfo);

    /**
     * Drops the link and connects again, e.g. to the server node just chosen.
     */
    default void resetConnection() {
        // Disconnecting first means connectToServer starts from a closed link.
        disconnect();
        connectToServer();
    }

    default void setEnabled(boolean enabled) {
        if (enabled) {
            connectToServer();
        } else {
            disconnect();
        }
    }
}
