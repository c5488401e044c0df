/*
 * Keeps one TCP link to the app's servers as a process-wide singleton. It picks among four
 * configured endpoints, reconnects after drops and network changes, logs in again once connected,
 * and sends heartbeats while idle. Incoming socket chunks go through onData into parseFrames,
 * which rebuilds whole frames, and onDataReceived queues each frame for a background loop that
 * hands it to ServerDataHandler. Outgoing requests get a serial, are registered in RequestRegistry
 * and pass a command filter before being written to the socket. start must run first, since it
 * creates the executor that both the receive loop and connection attempts run on; the connection
 * flags are shared between socket callbacks, timers and the Handler.
 */
package com.dalvevio.server;

import android.os.Handler;
import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.bean.OgeUserLoginBean;

import app.broadcast.ConnectionListener;
import app.broadcast.TcpClient;

import app.helper.LocaleUtils;

import app.listener.OgeServerConnectionStateChangedListener;

import app.server.LoginHelper;
import com.dalvevio.common.constant.ProtocolConstants;
import app.server.ServerConfig;

import app.util.ByteUtils;
import app.util.HexAesCrypto;
import app.util.SerializeUtils;
import app.util.SharedPrefsUtils;
import app.util.TaskRunner;

import dalvevio.request.ResponseCallback;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestInfo;
import dalvevio.request.Request;
import dalvevio.request.ResponseInfo;
import dalvevio.request.SocketClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import app.server.dispatch.RequestRegistry;
import app.server.dispatch.ServerDataHandler;

public class ServerConnectionManager implements PhoneNetworkStatusManager.NetworkStatusListener,
        ConnectionListener, SocketClient {

    // ========== 静态成员 ==========
    private static ServerConnectionManager instance;
    /**
     * Frames waiting for the receive loop: onDataReceived fills it from the socket side and
     * receiveTask drains it one frame at a time in arrival order, so frame handling runs off the
     * socket thread.
     */
    private static final BlockingDeque receiveQueue = new LinkedBlockingDeque();
    /**
     * Raw list of boxed Short values, filled once by the static block at the end of the class and
     * read by sendRequest to decide what may go out without a session.
     */
    private static final List validCommands = new ArrayList();

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance; the
     * delayed reconnect from onDisconnected runs there, and disconnect clears it by removing all
     * of this handler's callbacks.
     */
    private final Handler handler = new Handler();
    private ExecutorService executor;
    /**
     * Replaced on every connectServer attempt and nulled by onDisconnected, so every sender checks
     * it for null before writing.
     */
    private volatile TcpClient connection;
    private Timer heartbeatTimer;
    /**
     * Set by onLoginInfoReceived; startHeartbeat reads its interval in seconds from here, so
     * heartbeats can only start after that call.
     */
    private OgeUserLoginBean loginBean;
    private Timer reconnectTimer;


    /**
     * Millisecond time of the last inbound data or heartbeat reply; the heartbeat skips ticks
     * while it is recent, and connectToServer treats a link quiet for 12 s or more as dead.
     */
    public long lastActiveTime;
    /**
     * Endpoint slot for the next connectServer attempt, cycling through 0 to 3.
     */
    public int connectCount = 0;

    /**
     * Failed attempts counted only while connectCount is 0; once it exceeds 2 the rotation moves
     * past the primary host, and onConnected resets it.
     */
    private int connectFailCount = 0;


    /**
     * Heartbeat timeouts and errors counted by the timer callbacks; the second one stops the
     * heartbeat.
     */
    private int heartbeatFailCount = 0;

    private volatile boolean connected = false;
    private volatile boolean connecting = false;
    /**
     * Set while a delayed reconnect from onDisconnected is queued, so connectToServer does not
     * start a second attempt in the meantime.
     */
    private volatile boolean handlerConnecting = false;
    /**
     * Any of these four flags makes onConnected start a login; disconnect clears loginPending and
     * serverIpChanged but not the other two.
     */
    private volatile boolean loginPending;
    private volatile boolean needRelogin;
    private volatile boolean needLoginAfterConnect;
    private volatile boolean serverIpChanged;
    /**
     * Cleared by logout: the link then stays down on drops and network changes until the app asks
     * to connect again.
     */
    private volatile boolean autoReconnect = true;
    /**
     * Bytes held between socket reads, a partial frame or an incomplete header, which parseFrames
     * joins in front of the next chunk.
     */
    private byte[] receiveBuffer = new byte[0];

    /**
     * Runs forever on the executor once start submits it; take blocks until a frame arrives, and
     * every exception, an interrupt included, is only printed, so the loop goes on to the next
     * frame.
     */
    Runnable receiveTask = new Runnable() {

        @Override
        public void run() {
            while (true) {

                try {
                    byte[] data =  (byte[]) receiveQueue.take();
                    if (data != null) {
                       String s = " 服务器返回  " + ByteUtils.toHexString(data);

                    }
                    ServerDataHandler.onServerData(data);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }catch (Exception e){

                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 解析帧
     */
    private void parseFrames(byte[] data) {
        if (data == null) {
            return;
        }
        // Prepends what an earlier call kept, so a frame split across reads is rebuilt before any
        // header check.
        if (receiveBuffer != null && receiveBuffer.length > 0) {
            byte[] allData = new byte[receiveBuffer.length + data.length];
            for (int i = 0; i < receiveBuffer.length; i++) {
                allData[i] = receiveBuffer[i];
            }
            for (int i = 0; i < data.length; i++) {
                allData[receiveBuffer.length + i] = data[i];
            }
            data = allData;
        }
        // Too short to hold the header: keep everything and wait for more bytes.
        if (data.length < ProtocolConstants.bufferMinLength) {
            receiveBuffer = data;
            return;
        }
        byte FE = data[ProtocolConstants.firstStartFlag];
        byte F0 = data[ProtocolConstants.secondStartFlag];
        // All four flag bytes sit at fixed header offsets, start flags -2 then -16 and end flags
        // -16 then -2 as signed bytes; any mismatch drops the whole buffer, new chunk included,
        // and no later offset is searched for a header.
        if (FE != -2 || F0 != -16 || data[ProtocolConstants.firstEndFlag] != -16 || data[ProtocolConstants.secondEndFlag] != -2) {
            receiveBuffer = new byte[0];
            return;
        }
        // 帧长度，低字节在前
        int len = 0;
        // Masking with 0xff reads each byte as unsigned, so a low byte 0x2C and a high byte 0x01
        // give 44 + 1*256 = 300.
        len = len + (data[ProtocolConstants.firstLength] & 0xff);
        len = len + (data[ProtocolConstants.secondLength] & 0xff) * 256;
        // A declared length below the minimum frame is corrupt: everything buffered is dropped.
        if (len < ProtocolConstants.bufferMinLength) {
            receiveBuffer = new byte[0];
            return;
        }
        // The declared frame is longer than what has arrived: keep it all until the rest comes.
        if (len > data.length) {
            receiveBuffer = data;
            return;
        }
        // Exactly len bytes form one frame; whatever follows belongs to the next frame.
        byte[] dataNew = new byte[len];
        for (int i = 0; i < len; i++) {
            dataNew[i] = data[i];
        }

        onDataReceived(dataNew);
        // Example: 350 buffered bytes declaring len 300 queue a 300-byte frame and keep 50; the
        // call with an empty array then parses those 50 as a fresh buffer, so several frames in
        // one read are all handled, and a short tail simply waits.
        receiveBuffer = new byte[data.length - len];
        if (receiveBuffer.length > 0) {
            for (int i = 0; i < receiveBuffer.length; i++) {
                receiveBuffer[i] = data[len + i];
            }
            parseFrames(new byte[0]);
        }
    }

    /**
     * 尝试自动登录
     */
    private synchronized  void autoLogin(){
        try {

            // Credentials come from three places in order: DeviceManager's current login info,
            // then, only when the autoLogin preference is on, the serialized LAST_USER object,
            // then the separate username and password preferences, which default to empty strings.
            OgeLoginInfoBean info = DeviceManager.getInstance().getLoginInfo();
            if(info == null || info.getUsername() == null || info.getPassword() == null)
            {
                boolean isAutoLogin = (Boolean) SharedPrefsUtils.get(DeviceManager.getInstance().getApplication(),"autoLogin",Boolean.FALSE);
                if(isAutoLogin){
                    info = (OgeLoginInfoBean) SerializeUtils.loadObject(DeviceManager.getInstance().getApplication(),"LAST_USER");
                    if(info == null || info.getUsername() == null || info.getPassword() == null)
                    {
                        String username = (String) SharedPrefsUtils.get(DeviceManager.getInstance().getApplication(),"username","");
                        String password = (String) SharedPrefsUtils.get(DeviceManager.getInstance().getApplication(),"password","");
                        info = new OgeLoginInfoBean(username,password);
                    }
                }
            }
            // Only a non-empty password leads to a login; it is stored as hex cipher text and
            // decrypted first, and the language is the app's chosen one or, when that is empty,
            // the device locale tag.
            if(info != null  && !TextUtils.isEmpty(info.getPassword() ))
            {
                DeviceManager.login(info.getUsername(), HexAesCrypto.decryptHex(info.getPassword()), TextUtils.isEmpty(MyApplication.getInstance().getLanguage()) ? LocaleUtils.getLocaleTag(MyApplication.getInstance()):MyApplication.getInstance().getLanguage(), new ResponseCallback(){
                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        super.success(request, response);
                        // A successful login is announced as connected to the listener registered
                        // under this key.
                        OgeServerConnectionStateChangedListener stateListener = (OgeServerConnectionStateChangedListener) DeviceManager.getInstance().getListener("OgeServerConnectionStateChangedListener");
                        if(stateListener != null){
                            stateListener.onConnectionStateChanged(true);
                        }
                    }
                });
            }else {
                // Nothing usable: the LAST_USER key is removed, and DeviceManager is given the
                // application if it has none, so the getApplication calls above have a context
                // next time.
                SharedPrefsUtils.remove(MyApplication.getInstance(),"LAST_USER");
                if(DeviceManager.getInstance().getApplication() == null){
                    DeviceManager.getInstance().setApplication(MyApplication.getInstance());
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开始心跳包功能
     */

    private void startHeartbeat() {
        // Cancels any earlier timer first, so only one heartbeat timer runs at a time.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Ticks every half interval but sends only after a full interval without inbound
                // data; with a 30 s interval it checks every 15000 ms, so a packet goes out
                // between 30 and 45 s after the last data.
                if (now - lastActiveTime < loginBean.getHeartBeatTime() * 1000) {
                    return;
                }
                byte[] heartbeat = ServerDatagramFactory.buildHeartbeatPacket();
                // With responses disabled, sendRequest skips its before callback and its
                // drop-timeout for this packet; the callbacks here keep the failure count.
                Request request = new RequestBuilder().setData(heartbeat).setCallback(new ResponseCallback() {
                    @Override
                    public void timeout(RequestInfo request) {
                        super.timeout(request);
                        heartbeatFailCount++;

                        // A success does not reset the count, so any two failures stop the timer
                        // and zero the counter; stopping the timer does not close the link.
                        if (heartbeatFailCount >= 2) {
                            stopHeartbeat();
                            heartbeatFailCount = 0;
                        }
                    }

                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        super.success(request, response);
                        // A reply counts as activity and marks the session as logged in.
                        lastActiveTime = System.currentTimeMillis();
                        DeviceManager.getInstance().setLoggedIn(true);
                    }

                    @Override
                    public void error(RequestInfo request, ResponseInfo response) {
                        super.error(request, response);
                        heartbeatFailCount++;

                        String s = "-------------心跳超时 报错--------------" + response.getMessage();
                        if (heartbeatFailCount >= 2) {
                            stopHeartbeat();
                            heartbeatFailCount = 0;
                        }
                    }
                }).setResponseEnabled(false).build();
                sendRequest(request);
                String s = "--------发送心跳指令--------- HeartBeatTime" + loginBean.getHeartBeatTime();
            }
        }, 0,  loginBean.getHeartBeatTime() * 1000 / 2);

    }

    /**
     * 连接服务器
     */
    private synchronized void connectServer() {
        // A changed server IP must still log in on the new connection, so it survives the reset.
        boolean ipChanged = serverIpChanged;
        try {
            // Stops any previous socket and resets the other state flags before a new attempt.
            disconnect();
        }catch (Exception e){
            e.printStackTrace();
        }
        serverIpChanged = ipChanged;
        // Without a network, the endpoint rotation starts over at the primary host.
        if(!PhoneNetworkStatusManager.isNetworkConnected()) {
            connectCount = 0;
            connectFailCount = 0;
        }
        connected = false;
        connecting = true;
        handlerConnecting = false;
        new StringBuilder().append("mConnectCount==").append(connectCount).append(" connectServerTimes=").append(connectFailCount);
        // Slot 0 uses the primary host, 1 its spare, 2 the gateway and 3 the gateway spare, each
        // slot setting the next. Example: failures on slot 0 raise connectFailCount only there;
        // when an attempt starts with it at 3, that attempt still uses the primary host but sets
        // slot 1, so later drops walk through spare, gateway and gateway spare, then back to 0,
        // where the still-raised count sends the rotation round again until a connection succeeds.
        if (connectCount == 0) {
            if (connectFailCount > 2) {
                connectCount = 1;
            }
            // Each attempt gets a fresh TcpClient that calls back into this manager.
            connection = new TcpClient(this,1);
            connection.setServer(ServerConfig.appCommHost, ServerConfig.appCommPort);
        } else if (connectCount == 1) {
            connectCount = 2;
            connection = new TcpClient(this,1);
            connection.setServer(ServerConfig.appCommSpareHost, ServerConfig.appCommSparePort);
        } else if (connectCount == 2) {
            connectCount = 3;
            connection = new TcpClient(this,1);
            connection.setServer(ServerConfig.appGatewayHost, ServerConfig.appGatewayPort);
        } else if (connectCount == 3) {
            connectCount = 0;
            connection = new TcpClient(this,1);
            connection.setServer(ServerConfig.appGatewaySpareHost, ServerConfig.appGatewaySparePort);

        }

        // The client runs on the executor that start creates. An endpoint with an empty host or a
        // zero port is skipped by recursing to the next slot, but only when all four hosts are
        // set.
        if (!TextUtils.isEmpty(connection.getHost()) && connection.getPort() != 0) {
            new StringBuilder().append("开始连接服务器----------").append(connection.getHost()).append(" PORT=").append(connection.getPort()).append("isConnecting=").append(connecting);
            executor.execute(connection);
        } else if(!ServerConfig.appCommHost.isBlank() && !ServerConfig.appCommSpareHost.isBlank() && !ServerConfig.appGatewayHost.isBlank()  && !ServerConfig.appGatewaySpareHost.isBlank()) {
            connectServer();
        }

    }


    /**
     * Lazy creation under the class lock; later calls return the same object.
     */
    public static ServerConnectionManager getInstance(){
          if(instance == null){
              synchronized (ServerConnectionManager.class){
                  if(instance == null){
                      instance = new ServerConnectionManager();
                  }
              }
          }
         return instance;
    }
    /**
     * 接收数据
     */
    public void onDataReceived(byte[] data) {

        if (data == null) {
            return;
        }
        // Marks activity and queues the frame; this deque was created without a capacity, so offer
        // does not block the socket thread.
        lastActiveTime = System.currentTimeMillis();
        receiveQueue.offer(data);
    }

    /**
     * 发送数据
     */
    @Override
    public boolean sendData(byte[] data) {
        String s = "SEND --"+ ByteUtils.toHexString(data);
        try {
            // Raw bytes bypass the serial, registry and session checks of sendRequest; only a
            // command of 0 is dropped.
            int command = ByteUtils.getCommand(data);
            if(command == 0){
                s = "发送的数据为无效数据----丢弃" + ByteUtils.toHexString(data);
                return true;
            }
            if (connection != null) {
                connection.send(data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns true on every path, whether sent, dropped, without a connection or after an
        // exception, so the result does not report delivery.
        return true;
    }

    @Override
    public void start() {
        // Creates the pool on first use; both connection attempts and the receive loop run on it,
        // and the manager then hears of network changes.
        if(executor == null){
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(receiveTask);
        PhoneNetworkStatusManager.addListener(this);
    }

    /**
     * 接收数据
     */
    @Override
    public void onData(byte[] data) {
        // Raw socket chunk: the activity time moves even for partial frames, and reassembly runs
        // on the calling thread.
        lastActiveTime = System.currentTimeMillis();
        parseFrames(data);
    }

    /**
     * 监听网络变化
     */
    @Override
    public void onNetworkStatusChanged(boolean available) {
        String s = "当前网络连接状态发生改变  是否连接=" + available + " isConnecting=" + connecting+" isConnected=" +connected;
        // Losing the network does nothing here; only a network that becomes available while
        // reconnecting is allowed leads to connectToServer.
        if (available && autoReconnect) {
/**
 * 正在连接或者连接中就不在连服务器了
 */
            connectToServer();
        }
    }

    /**
     * 连接被重置
     */
    @Override
    public void onConnectionReset() {
        //要把心跳包给停掉
        stopHeartbeat();
        // The session is marked logged out first; a link that is still connected then logs in
        // again on the same socket, while an attempt still in progress is torn down, and because
        // disconnect clears connecting, connectToServer goes ahead.
        DeviceManager.getInstance().setLoggedIn(false);
        if (connected) {
            autoLogin();
        }else if(!connected && connecting){
            disconnect();
            connectToServer();
        }

    }

    /**
     * 连接服务器
     */
    @Override
    public synchronized void connectToServer()
    {
        // An explicit connect (e.g. a new login after logout) turns reconnecting on again.
        autoReconnect = true;
        // Guards in order: a queued delayed reconnect, an attempt in progress, or a link with data
        // in the last 12 s each block a new attempt. Example: a connected link whose last data
        // came 15000 ms ago passes all three, and connectServer replaces it.
        if(handlerConnecting){
            new StringBuilder().append("-------connectToServer isHandlerConnecting 预备连接中 不连接服务器------").append(handlerConnecting);
            return;
        }
        if(connecting){
            new StringBuilder().append("-------connectToServer isConnecting 连接中 不连接服务器------").append(connecting);
            return;
        }
        if(connected && System.currentTimeMillis() - lastActiveTime < 12*1000) {
            new StringBuilder().append("-------connectToServer isConnected 已连接 不连接服务器------").append(connected);
            return;
        }
        connectServer();

    }

    /**
     * 如果登陆服务器返回的数据相同，则说明需要重新登陆，否则 则需要断开连接重连
     */
    @Override
    public boolean onLoginInfoReceived(OgeUserLoginBean bean) {
        try {
            // The server's answer ends the pending login.
            loginPending = false;
            loginBean = bean;
            String serverIp = bean.getTcpServerIp();
            // The returned address is compared case-insensitively with the primary host, and the
            // port with the current socket's; a match keeps this link, starts heartbeats and marks
            // a relogin. Any exception here, such as a null address or no connection, returns
            // false.
            if (serverIp.equalsIgnoreCase(ServerConfig.appCommHost) && bean.getTcpServerPort() == connection.getPort()) {
                startHeartbeat();
                serverIpChanged = false;
                setNeedRelogin(true);
            } else {
                String str = "服务器返回的数据ip不一样 需要重启连接serverIp=" + serverIp + " ServerConfig.serverIp=" + ServerConfig.appCommHost;
                // disconnect clears serverIpChanged, so the flag is set after it; connectToServer
                // then finds connecting cleared and starts a fresh attempt, whose onConnected logs
                // in because of the flag.
                disconnect();
                serverIpChanged = true;
                connectToServer();
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * 取消定时器
     *
     */
    @Override
    public void stopHeartbeat() {
        // Nulling the field marks the heartbeat as stopped for later calls.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * 断开连接
     */
    @Override
    public synchronized void disconnect() {
        // Removing every callback on the handler cancels a queued delayed reconnect, so an
        // explicit disconnect is not undone three seconds later.
        handler.removeCallbacksAndMessages(null);
        connected = false;
        connecting = false;
        loginPending = false;
        serverIpChanged = false;
        handlerConnecting = false;
        if (connection != null) {
            connection.stop();
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
        }
    }

    /**
     * 处理断开连接事件
     */
    @Override
    public synchronized void onDisconnected() {
        // The dead client is dropped, so sends write nothing until the next attempt.
        connection = null;
        // Failures count only on the primary slot, which drives the rotation in connectServer.
        if (connectCount == 0) {
            connectFailCount++;
        }
        try {
            OgeServerConnectionStateChangedListener stateListener = (OgeServerConnectionStateChangedListener) DeviceManager.getInstance().getListener("OgeServerConnectionStateChangedListener");
            if(stateListener != null){
                stateListener.onConnectionStateChanged(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        stopHeartbeat();
        String s = "----onDisconnected------+NETWORK = " + PhoneNetworkStatusManager.isNetworkConnected();
        DeviceManager.getInstance().setLoggedIn(false);
        // Session 0 makes sendRequest pass only the commands in validCommands until a new login.
        DeviceManager.getInstance().setSessionId(0);
        connected = false;
        connecting = false;
        if (!autoReconnect) {
            return;
        }
        // connecting and handlerConnecting stay set during the 3000 ms wait, so connectToServer
        // calls in that window return early; disconnect cancels the wait.
        connecting = true;
        boolean isNetworkConnected = PhoneNetworkStatusManager.isNetworkConnected();
        handlerConnecting = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectServer();
            }
        },3000);

    }

    /**
     * 发送数据
     */
    @Override
    public boolean sendRequest(RequestInfo request) {
        try {
            // The serial is derived from the request bytes and written back, and the request is
            // registered under it before any filtering.
            short sequence = ByteUtils.nextSequence(request.getBytes());
            request.setSerial(sequence);
            RequestRegistry.addRequest(sequence,(Request) request);
            String s = "SEND IRequest -- "+ByteUtils.toHexString(request.getBytes()) + " 流水号="+sequence;
            if (request.getCallback() != null) {
                // The before callback runs on TaskRunner rather than the caller's thread, and only
                // when the request has responses enabled.
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (((Request)request).isResponseEnabled()) request.getCallback().before(request);
                    }
                });
            }
            int command = ByteUtils.getCommand(request.getBytes());
            // The codec leaves the control property 0 for every plain body, so the login session
            // tells instead: without one only validCommands go out. A request with command 0, or
            // one sent outside a session, gets a timeout callback instead of an error.
            int sessionId = DeviceManager.getInstance().getSessionId();
            // The short cast makes the boxed value match the Short entries; an Integer would never
            // match. Example: with session 0, command 0x1101 goes out, while any command not in
            // the list is dropped.
            if (command == 0 || (sessionId == 0 && !validCommands.contains((short) command))) {
                String msg = "发送的数据为无效数据----丢弃" + ByteUtils.toHexString(request.getBytes()) + " CMD=0x" + Integer.toHexString(command);
                if (request.getCallback() != null) {
                    TaskRunner.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (((Request)request).isResponseEnabled()) request.getCallback().timeout(request);

                        }
                    });
                }
                return true;
            }

            // With no connection nothing is written and true is still returned.
            if(connection != null)
            {
                connection.send(request.getBytes());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 处理连接成功事件
     */
    @Override
    public void onConnected() {
        try {
            // A success resets the failure count that the rotation uses.
            connectFailCount = 0;

            connected = true;
            connecting = false;
            handlerConnecting = false;
            String s = "tcp_connected =isConnected=" + connected;
            // A login runs only when one of the four flags asks for it; DeviceManager's sequence
            // value picks the route: 0 does nothing, 1 uses LoginHelper with this manager, and any
            // other value uses the local autoLogin.
            if (loginPending || needRelogin || serverIpChanged || needLoginAfterConnect) {
                if( DeviceManager.getInstance().getSequence() == 0){

                }else if ( DeviceManager.getInstance().getSequence() == 1) {
                    LoginHelper.autoLogin(this);

                }else {
                    autoLogin();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ServerConnectionManager() {

    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Connected and logged in on this link.
     */
    public boolean isOnline() {
        return connected && DeviceManager.getInstance().isLoggedIn();
    }

    public void reconnect() {
        resetConnection();
    }

    @Override
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public void setLastActiveTime(long lastActiveTime) {
        // Also shifts the heartbeat timing and the 12 s staleness check in connectToServer.
        this.lastActiveTime = lastActiveTime;
    }

    @Override
    public boolean isNeedLoginAfterConnect() {
        return needLoginAfterConnect;
    }

    @Override
    public void setNeedLoginAfterConnect(boolean needLoginAfterConnect) {
        this.needLoginAfterConnect = needLoginAfterConnect;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }


    @Override
    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    static {
        // Commands allowed to be sent outside a login session.
        validCommands.add((short)0x1101);
        validCommands.add((short)0x1102);
        validCommands.add((short)0x1105);
        validCommands.add((short)0x1106);
        validCommands.add((short)0x1107);
        validCommands.add((short)0x1108);
        validCommands.add((short)0x1109);
        validCommands.add((short)0x110A);
        validCommands.add((short)0x110B);
        validCommands.add((short)0x110C);
        validCommands.add((short)0x110D);
        validCommands.add((short)0x110E);

    }
}
