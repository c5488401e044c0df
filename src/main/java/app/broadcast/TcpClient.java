/*
 * Makes one TCP connection per run() call, with no retry, and sends queued packets from a separate
 * writer thread. setServer must come first. run() connects under lock and reports onDisconnected
 * to the listener if that fails; otherwise it starts the SendQueue thread, blocks in readLoop
 * until the link ends, then resets. stop() tears the link down from another thread without a
 * callback and empties the pending packets. Each write is followed by a 1 ms sleep, so
 * back-to-back packets are spaced apart.
 */
package app.broadcast;

import app.util.ByteUtils;

import java.util.Vector;

/**
 * 本地TCP客户端,支持自动解包粘包,采用字节数组作为收发的载体
 */
public class TcpClient implements Runnable {
    private static final String LOG_TAG = "c";
    /**
     * running and connecting are status flags set by run() and cleared by resetConnection() and
     * stop(); connected is what keeps the writer loop alive.
     */
    private volatile boolean running = false;
    private volatile boolean connecting = false;
    private volatile boolean stopping = false;
    private volatile boolean connected = false;
    /**
     * Kept here so run() can report a failed connect itself, since TcpSocket.connect makes no
     * callback when it throws.
     */
    private ConnectionListener listener;
    private final Object lock = new Object();
    /**
     * Each client queues its own packets, so stop() clears only that client's packets.
     */
    private final Vector pendingBuffer = new Vector();

    private TcpSocket socket;
    private SendQueue sender;
    private String host = null;
    private int port = 0;
    public static final int DEFAULT_CODE=0;

    public TcpClient(ConnectionListener listener, int protocol) {
        this.listener = listener;
        this.socket = new TcpSocket(listener, protocol);
        this.sender = new SendQueue();
    }

    /**
     * Called after the read loop ends and after a failed write; socket.close() reports
     * onDisconnected unless stop() already cleared the socket's listener.
     */
    private void resetConnection() {
        running = false;
        connecting = false;
        sender.stop();
        socket.close();
    }

    /**
     * Runs on the writer thread with SendQueue's lock held. An interrupt during the 1 ms sleep
     * lands in the catch and resets the connection.
     */
    private boolean writeToSocket(byte[] packet) {
        boolean sent;
        try {
            new StringBuilder().append(" 发送服务器 ").append(ByteUtils.bytesToHex(packet));
            this.socket.write(packet);
            Thread.sleep(1L);
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("写线程异常 threadId=").append(Thread.currentThread().getId());
            this.resetConnection();
            sent = false;
        }

        return sent;
    }

    /**
     * Thread.interrupted() only clears the calling thread's own interrupt flag; it does not
     * interrupt run() or the writer.
     */
    public void stop() {
        try {
            Thread.interrupted();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            stopping=true;
            this.running = false;
            this.connecting = false;
            this.running = false;
            // disconnect() drops the socket's listener before closing, so the read loop ending
            // after this point reports no onDisconnected.
            socket.disconnect();
            sender.stop();
            pendingBuffer.clear();
            stopping=false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        // Without setServer the host is null and this returns at once; the default port of 0
        // passes the check.
        if (this.host != null && this.port != -1) {
            this.running = true;
            if (this.running) {
                long startTime;
                // The connect holds the lock; on failure the listener hears onDisconnected and
                // this thread ends without retrying.
                synchronized (this.lock) {
                    startTime = 0;
                    try {
                        this.connecting = true;
                        new StringBuilder().append("TCP 开始连接服务器").append(this.host).append(":").append(this.port).append(" tid=").append(Thread.currentThread().getId()).append("this=").append(this);
                        startTime = System.currentTimeMillis();
                        this.socket.connect(this.host, this.port);
                    } catch (Exception e) {
                        long endTime = System.currentTimeMillis();
                        new StringBuilder().append("连接服务器失败耗费的时间=").append(endTime - startTime);
                        new StringBuilder().append("TCP结束连接线程 tid=").append(Thread.currentThread().getId());
                        this.running = false;
                        this.connecting = false;
                        this.listener.onDisconnected();
                        return;
                    }
                }

                long endTime = System.currentTimeMillis();
                new StringBuilder().append("连接服务器成功耗费的时间=").append(endTime - startTime);
                this.connecting = false;
                // connected is set before the writer thread starts, because SendQueue.run exits as
                // soon as it reads false.
                this.connected = true;
                (new Thread(this.sender)).start();

                try {
                    // Blocks on this thread until the peer closes or a read throws; either way the
                    // link is reset, which reports onDisconnected (a deliberate stop() has already
                    // dropped the listener, so it stays silent).
                    this.socket.readLoop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.resetConnection();
            }
        }
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Packets sent before the connection is up wait in pendingBuffer and go out when the writer
     * starts; stop() discards them.
     */
    public void send(byte[] bytes) {
        this.sender.enqueue(bytes);
    }

    /**
     * One instance serves every run of this client, and each successful connect starts a new
     * thread on it.
     */
    private class SendQueue implements Runnable {
        private Object lock = new Object();

        private SendQueue() {
        }

        public void stop() {
            synchronized (this.lock) {
                TcpClient.this.connected = false;
                this.lock.notify();
            }
        }

        public void enqueue(byte[] bytes) {
            synchronized (this.lock) {
                ByteUtils.bytesToHex(bytes);
                TcpClient.this.pendingBuffer.add(bytes);
                this.lock.notify();
            }
        }

        @Override
        public void run() {
            while (TcpClient.this.connected) {
                synchronized (this.lock) {
                    // An if rather than a loop: after any notify the drain below runs and simply
                    // finds nothing if the buffer is still empty.
                    if (TcpClient.this.pendingBuffer.size() <= 0) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }

                    while (TcpClient.this.pendingBuffer.size() > 0) {
                        try {
                            byte[] packet = (byte[]) TcpClient.this.pendingBuffer.remove(0);
                            // Once connected is false, each remaining packet is still removed but
                            // dropped.
                            if (TcpClient.this.connected) {
                                TcpClient.this.writeToSocket(packet);
                            } else {
                                this.lock.notify();
                            }
                        } catch (Exception e) {
                            new StringBuilder().append("--TCP发送线程异常--threadId=").append(Thread.currentThread().getId());
                        }
                    }
                }
            }

            new StringBuilder().append("--TCP发送线程结束-threadId=").append(Thread.currentThread().getId());
        }
    }
}
