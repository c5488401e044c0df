/*
 * Runs a multicast receive loop on its own thread and rebuilds the socket after failures. run()
 * needs setAddress first, otherwise it returns at once. Each pass builds a MulticastClient, gives
 * it the DataListener and calls receive until an IOException or NullPointerException ends the pass
 * or stop() clears the flags. It then stops the send queue, closes the client and, while running
 * holds, starts another pass. An inner send queue shares the ready flag and a static packet queue,
 * and writes queued packets through the current receiver.
 */
package app.broadcast;

import android.content.Context;

import java.io.IOException;
import java.util.Vector;

public class MulticastListener implements Runnable {
    /**
     * Replaced on each pass and set to null after it is closed, so readers on other threads must
     * copy it before use.
     */
    private MulticastClient receiver;
    private DataListener listener;
    private String host = null;
    private int port = -1;
    private String group = null;
    private int groupPort = -1;
    /**
     * running keeps the rebuild loop alive, receiving keeps the inner receive loop alive, and
     * ready lets the send queue write; all are volatile because stop() flips them from another
     * thread.
     */
    private volatile boolean running = false;
    private volatile boolean receiving = false;
    private volatile boolean ready = false;
    private static final String LOG_TAG = "i";
    private MulticastSendQueue sender = new MulticastSendQueue();
    /**
     * Static, so every instance shares this one queue of byte[] packets.
     */
    private static Vector queue = new Vector();
    private Context context;

    public MulticastListener(Context c) {
        this.context = c;
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        // A port of -1 marks an address that was never set.
        if (this.host != null && this.port != -1) {
            this.running = true;

            while (this.running) {
                try {
                    this.receiver = new MulticastClient(this.context);
                    this.receiver.configure(this.host, this.port);
                    new StringBuilder().append("创建多播播监听socket成功 host=").append(this.host).append(";port=").append(this.port);
                } catch (IOException e) {
                    // A failed configure waits three seconds, then retries for as long as running
                    // stays true.
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException ie) {
                    }
                    continue;
                }

                // The listener is handed over on each pass because each pass makes a new client,
                // so a later setListener call reaches only the next client.
                this.receiver.setListener(this.listener);
                this.receiving = true;
                this.ready = true;

                // A normal return from receive loops again; either caught exception falls through
                // to the break and ends this pass.
                while (this.receiving) {
                    try {
                        if (this.receiver != null) {
                            this.receiver.receive();
                        }
                        continue;
                    } catch (IOException e) {
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // ready is cleared before close, so the send queue's per-packet ready check skips
                // this client.
                this.sender.stop();
                this.receiving = false;
                this.receiver.close();
                this.receiver = null;
            }

        } else {
            new StringBuilder().append("创建多播监听socket失败 IP=").append(this.host).append(" Port=").append(this.port);
        }
    }

    /**
     * Ends both loops; closing the socket wakes the blocked receive.
     */
    public void stop() {
        this.running = false;
        this.receiving = false;
        // Copied to a local because run() may set the field to null between the check and close().
        MulticastClient client = this.receiver;
        if (client != null) {
            client.close();
        }
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * Drains the static queue under its own lock while ready is true and waits when it is empty;
     * stop() clears ready and notifies, so a waiting drain wakes and its loop exits.
     */
    private class MulticastSendQueue implements Runnable {
        private Object lock = new Object();

        private MulticastSendQueue() {
        }

        public void stop() {
            synchronized (this.lock) {
                MulticastListener.this.ready = false;
                this.lock.notify();
            }
        }

        @Override
        public void run() {
            synchronized (this.lock) {
                while (MulticastListener.this.ready) {
                    if (MulticastListener.queue.size() < 1) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }

                    while (MulticastListener.queue.size() > 0) {
                        byte[] data = (byte[]) MulticastListener.queue.remove(0);
                        // Packets removed after ready turns false are dropped rather than sent.
                        if (MulticastListener.this.ready) {
                            try {
                                MulticastListener.this.receiver.send(data);
                            } catch (IOException e) {
                            }
                        } else {
                            this.lock.notify();
                        }
                    }
                }

            }

        }
    }
}
