/*
 * Keeps pending requests by their short serial, plus an unbounded queue of raw packets, all in
 * static state shared by every caller. enqueueData feeds the queue. The worker started by
 * restartProcessThread takes packets one at a time and hands each to ServerDataResolver.resolve,
 * which finds replies with getRequest and drops them with removeRequest. Nothing is consumed until
 * restartProcessThread has run.
 */
package app.server.dispatch;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import dalvevio.request.Request;

public abstract class RequestRegistry {
    private static DataProcessThread processThread;

    /**
     * Unbounded LinkedBlockingDeque of byte[] packets, so offer never blocks the producer.
     */
    private static BlockingDeque dataQueue = new LinkedBlockingDeque<>();

    /**
     * Keys are autoboxed Short values, so lookups must pass a short for the boxed key to equal the
     * stored one.
     */
    private static Map requestMap = new ConcurrentHashMap<>();

    public static void addRequest(short serial, Request request) {
        try {
            requestMap.put(serial, request);
            new StringBuilder().append("     * 添加request: ").append(serial);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("-------addRequest 报错------serial=").append(serial).append(" request=").append(request);
        }
    }

    public static void removeRequest(short serial) {
        new StringBuilder().append("删除request").append(serial);
        if (requestMap.containsKey(serial))
            requestMap.remove(serial);
    }

    public static void restartProcessThread() {
        if (processThread != null) {
            // shutdown does not wait, so a worker still inside resolve finishes that packet while
            // the new worker is already running.
            processThread.shutdown();
        }
        processThread = new DataProcessThread();
        processThread.start();
    }

    static BlockingDeque getDataQueue() {
        return dataQueue;
    }

    public static Request getRequest(short serial) {
        return (Request) requestMap.get(serial);
    }

    public static Map getRequestMap() {
        return requestMap;
    }

    public static void enqueueData(byte[] data) {
        if (data != null) {
            // LinkedBlockingDeque rejects null, so null packets are skipped here.
            dataQueue.offer(data);
        }
    }

    public static void clearRequests() {
        requestMap.clear();
    }

    public static class DataProcessThread extends Thread {
        // Set from the start, so a shutdown before run() begins is not undone.
        private volatile boolean running = true;

        public DataProcessThread() {
            super("DataProcessThread");
        }

        public void shutdown() {
            this.running = false;
            interrupt();
        }

        public void run() {
            while (this.running) {
                try {
                    // take blocks until a packet arrives; shutdown's interrupt ends the wait, and
                    // the loop then sees running is false and exits.
                    byte[] data = (byte[]) RequestRegistry.getDataQueue().take();
                    if (data != null) {
                        ServerDataResolver.resolve(data);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any exception from resolve is caught here, so one bad packet does not stop
                    // the worker.
                    e.printStackTrace();
                }
            }
        }
    }
}
