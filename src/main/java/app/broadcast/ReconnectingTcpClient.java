/*
 * Keeps a TCP link to one host, retrying every three seconds after a failed connect, and sends
 * packets from a queue on a separate writer thread. run() needs setServer first. Each pass
 * connects the TcpSocket under lock, then starts a WriteQueue thread and blocks in readLoop until
 * the link drops; the finally then clears running, so the loop ends once a connection has been
 * made and lost. The writer holds packets while needLogin is set and authPending is not, and
 * setAuthPending(true) wakes it. disconnect() and reset() stop both threads and empty the queue.
 */
package app.broadcast;

import android.os.Message;

import app.util.ByteUtils;

import java.util.Vector;

/**
 * 本地TCP客户端,支持自动解包粘包,采用字节数组作为收发的载体
 */
public class ReconnectingTcpClient implements Runnable {
    public static final int DEFAULT_CODE = 0;
    private volatile boolean running = false;
    /**
     * True during a connect attempt, cleared on success or failure.
     */
    private volatile boolean connecting;
    /**
     * Set true as soon as connect succeeds; cleared by reset(), disconnect() and a failed connect,
     * and read by isLoggedIn().
     */
    private volatile boolean loggedIn = false;
    /**
     * Keeps the writer loop alive; set before the writer starts and cleared by WriteQueue.stop().
     */
    private volatile boolean connected = false;
    /**
     * Gate for the writer when needLogin is set: packets stay queued until this is true.
     */
    private volatile boolean authPending;
    private TcpSocket socket;
    private WriteQueue sender;
    /**
     * Pending packets, oldest first; WriteQueue adds and removes them while holding its own lock.
     */
    private Vector sendQueue = new Vector();
    /**
     * Guards the connect attempt and the three-second retry wait; reset() and disconnect() notify
     * it, which cuts that wait short.
     */
    private Object lock = new Object();
    private String host = "";
    private int port = -1;
    private final Object waitLock = new Object();
    private volatile boolean needLogin = false;

    public ReconnectingTcpClient(ConnectionListener listener, int protocol) {
        this.socket = new TcpSocket(listener, protocol);
        this.sender = new WriteQueue();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        try {
            this.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the caller's thread and blocks while run() holds the lock during a connect. It ends
     * with cleanup(), whose socket.close() reports onDisconnected to the listener.
     */
    public void reset() {
        this.running = false;
        synchronized (this.lock) {
            this.loggedIn = false;
            this.lock.notify();
            this.sendQueue.clear();
            this.cleanup();
        }

    }

    /**
     * Returns at once; the teardown runs on a new thread so the caller never waits for a connect
     * in progress. It uses socket.disconnect(), which drops the listener first, so no
     * onDisconnected is reported.
     */
    public void disconnect() {
        this.running = false;
        (new Thread() {
            @Override
            public void run() {
                synchronized (ReconnectingTcpClient.this.lock) {
                    ReconnectingTcpClient.this.setAuthPending(false);
                    ReconnectingTcpClient.this.loggedIn = false;
                    ReconnectingTcpClient.this.lock.notify();
                    ReconnectingTcpClient.this.sendQueue.clear();
                    ReconnectingTcpClient.this.sender.stop();
                    ReconnectingTcpClient.this.socket.disconnect();
                }

            }
        }).start();
    }

    /**
     * Clears the login gate, stops the writer by clearing connected, and closes through
     * socket.close(), which does report onDisconnected.
     */
    public void cleanup() {
        this.setAuthPending(false);
        this.sender.stop();
        this.socket.close();
    }

    public void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Only true wakes the writer, since only that can release held packets; false just closes the
     * gate for packets taken later.
     */
    public void setAuthPending(boolean authPending) {
        this.authPending = authPending;
        if (authPending) {
            synchronized (this.lock) {
                this.sender.wake();
            }
        }

    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    @Override
    public void run() {
        if (this.host != null && this.port != -1) {
            this.running = true;
            this.connecting = true;
            this.authPending = false;

            while (this.running) {
                // Connecting under the lock makes reset() and disconnect() wait for it; the
                // failure branch waits on the same lock for up to 3000 ms, and a notify from
                // either ends that wait early.
                synchronized (this.lock) {
                    try {
                        this.connecting = true;
                        new StringBuilder().append("配网-TCP AUTO RECONNECT 开始建立连接deviceIp=").append(this.host).append(";port=").append(this.port).append("内存地址：").append(this);
                        this.socket.connect(this.host, this.port);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = this.host + ":" + this.port;
                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            this.loggedIn = false;
                            this.connecting = false;
                            // Because this goes through socket.close(), each failed attempt
                            // reports onDisconnected.
                            this.cleanup();
                            this.lock.wait(3000L);
                            new StringBuilder().append("配网-TCP AUTO RECONNECT 开始建立连接deviceIp=").append(this.host).append(";port=").append(this.port).append("内存地址：").append(this).append(" 配网连接失败 + 休眠3000成功");
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                        continue;
                    }
                }

                // connected must be true before the writer starts, since WriteQueue.run exits as
                // soon as it reads false.
                this.connected = true;
                this.loggedIn = true;
                this.connecting = false;
                (new Thread(this.sender)).start();

                try {
                    // Blocks this thread until the peer closes or a read throws; the finally
                    // clears running, so this is the last pass.
                    this.socket.readLoop();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    new StringBuilder().append("--------TCP连接中断----Thread ID=").append(Thread.currentThread().getId());
                    this.running = false;
                    this.cleanup();
                }
            }

        }
    }

    /**
     * Packets queued while no writer thread is running wait until the next connect starts one;
     * reset() and disconnect() clear them.
     */
    public void send(byte[] bytes) {
        this.sender.enqueue(bytes);
        new StringBuilder().append("向发送线程写入发送数据:").append(ByteUtils.bytesToHex(bytes));
    }

    /**
     * Writes on the caller's thread, bypassing the queue and the login gate. TcpSocket.write
     * catches its own errors, so true means the call returned, not that the peer received the
     * bytes.
     */
    public boolean writeDirect(byte[] bytes) {
        boolean written;
        try {
            this.socket.write(bytes);
            written = true;
            new StringBuilder().append("发送给设备数据=").append(ByteUtils.bytesToHex(bytes));
        } catch (Exception e) {
            e.printStackTrace();
            written = false;
            this.cleanup();
        }

        return written;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public String getHost() {
        return this.host;
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    /**
     * One instance is reused for every connection, and each successful connect runs it on a new
     * thread.
     */
    private class WriteQueue implements Runnable {
        private final Object lock = new Object();

        private WriteQueue() {
        }

        public void wake() {
            synchronized (this.lock) {
                this.lock.notify();
            }
        }

        /**
         * Clearing connected while holding this lock and then notifying lets a waiting writer
         * wake, re-check its loop condition and exit.
         */
        public void stop() {
            synchronized (this.lock) {
                ReconnectingTcpClient.this.connected = false;
                this.lock.notify();
            }

        }

        public void enqueue(byte[] bytes) {
            synchronized (this.lock) {
                ReconnectingTcpClient.this.sendQueue.add(bytes);
                this.lock.notify();
            }
        }

        @Override
        public void run() {
            while (ReconnectingTcpClient.this.connected) {
                synchronized (this.lock) {
                    // Waits when the queue is empty or when login is needed but not yet allowed.
                    // Because this is an if, any wake-up falls through to the drain loop, whose
                    // own gate check may wait again.
                    if (ReconnectingTcpClient.this.sendQueue.size() <= 0 || ReconnectingTcpClient.this.needLogin && !ReconnectingTcpClient.this.authPending) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }

                    while (ReconnectingTcpClient.this.sendQueue.size() > 0) {
                        try {
                            // The gate is checked again before each packet, so a gate that closes
                            // during a drain holds back the rest of the queue.
                            if (ReconnectingTcpClient.this.needLogin && !ReconnectingTcpClient.this.authPending) {
                                this.lock.wait();
                            }

                            byte[] packet = (byte[]) ReconnectingTcpClient.this.sendQueue.remove(0);
                            // Once connected is false, each remaining packet is still removed but
                            // dropped instead of written.
                            if (ReconnectingTcpClient.this.connected) {
                                new StringBuilder().append("写入设备发送线程：").append(ByteUtils.bytesToHex(packet)).append("isNeedLogin=").append(ReconnectingTcpClient.this.needLogin).append(" isLogin=").append(ReconnectingTcpClient.this.authPending);
                                ReconnectingTcpClient.this.writeDirect(packet);
                            } else {
                                this.lock.notify();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }
}
