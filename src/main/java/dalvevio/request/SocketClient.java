package dalvevio.request;

import com.dalvevio.data.bean.OgeUserLoginBean;

/**
 * Socket connection contract covering sending, heartbeat, reconnection, and login session state.
 */
public interface SocketClient {
    boolean isConnected() ;

    boolean sendBytes(byte[] bytes);

    void disconnect();

    long getLastActiveTime();

    void startHeartbeat();

    boolean isLoggedIn();


    void setLogged(boolean logged);

    void reconnect();



    void setAutoReconnect(boolean b);

    boolean login(OgeUserLoginBean mCurrentUser);

    void logout();

    void clearSession();

    void setLastActiveTime(long lastActiveTime);

    boolean isSending();

    boolean sendRequest(RequestInfo requestInfo);
}
