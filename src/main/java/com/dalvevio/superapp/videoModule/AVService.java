/*
 * Receives camera video either as UDP packets from a local feeder or over a TUTK P2P session, and
 * pushes each frame's bytes into one static bounded deque that consumers drain through
 * getFrameQueue. A client binds with extras that choose the mode and device ids, then calls
 * connect, and stopSession or unbindService ends reception. In local mode a BroadcastListener
 * thread hands packets to onPacketReceived; in remote mode receiveRemoteFrames runs on its own
 * thread. The first frame of a session is announced once with a local RECEIVERED_VIDEO_DATA
 * broadcast, and failures with CONNECT_DEVICE_FAIL.
 */
package com.dalvevio.superapp.videoModule;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.dalvevio.api.DeviceManager;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import app.broadcast.BroadcastListener;
import app.broadcast.OnPacketListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.ByteReader;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import media.FrameCache;
import media.LogTags;

public class AVService extends Service implements OnPacketListener {
    private String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/P2P/MainActivity.txt";

    private int scaleWidth = 640;
    private int scaleHeight = 480;


    private String uid;
    private String password;
    private String cameraId;
    private Handler mHandler;
    private boolean isLocal;
    private volatile boolean connected;
    private Timer timer;
    private BroadcastListener frameListener;
    private int sessionId;
    private int avIndex;


    private int maxWidth = 1920;
    private int maxHeight = 1280;

    /**
     * Single receive buffer for remote frames, sized 1920 × 1280 × 4 = 9,830,400 bytes.
     * avRecvFrameData overwrites it on every call, so each frame is copied out before it is
     * queued.
     */
    private byte[] frameBuffer = new byte[maxWidth * maxHeight * 4];

    private ByteBuffer frameByteBuffer = ByteBuffer.wrap(frameBuffer);
    private float xOffset = 0;
    private float yOffset = 0;
    private Boolean started = false;
    /**
     * Passed to avClientStart in whole seconds: 30000 / 1000 = 30.
     */
    private int timeoutMillis = 30000;
    private LocalBinder binder = new LocalBinder();
    private volatile boolean running = true;
    private volatile boolean stopped = false;
    /**
     * Serializes TUTK setup in receiveRemoteFrames with teardown in releaseSession, so a stop
     * cannot close handles while they are being created.
     */
    Lock lock = new ReentrantLock();
    private boolean videoReceived = false;
    private int lastVideoFrame = 0;
    /**
     * Static, so it is shared across service instances. With capacity 500, offer returns false and
     * drops the frame instead of blocking when consumers fall behind.
     */
    private static BlockingDeque frameQueue = new LinkedBlockingDeque(500);


    /**
     * Tears down in reverse order of setup: the AV client, then the IOTC session, then the two
     * library deinitializations. The lock is released in finally even if a call throws.
     */
    private void releaseSession() {

        lock.lock();
        try {
            AVAPIs.avClientStop(avIndex);
            IOTCAPIs.IOTC_Session_Close(sessionId);
            AVAPIs.avDeInitialize();
            IOTCAPIs.IOTC_DeInitialize();
            this.connected = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }


    /**
     * Clearing running and connected also ends the remote receive loop at its next check. The
     * listener's stop ends UDP reception in local mode.
     */
    private void stopStreaming() {


        this.running = false;
        this.connected = false;
        if (this.frameListener != null) {
            this.frameListener.stop();
        }

    }

    /**
     * Fields are taken in read order: two marker bytes that must equal -2 and then -6 or the
     * packet is ignored, two ints and a byte that are skipped, the frame serial, a length int and
     * that many payload bytes. A non-empty payload is queued before the serial is compared, so the
     * serial check only governs lastVideoFrame and the first-frame broadcast. Any parse exception
     * is printed and the packet is dropped.
     */
    @Override
    public void onPacketReceived(byte[] data,String ip) {
        try {

            ByteReader reader = new ByteReader(data);
            int header = reader.readByte();
            if (header != -2) {
                return;
            }
            header = reader.readByte();
            if (header != -6) {
                return;
            }
            reader.readInt();
            reader.readInt();
            reader.readByte();
            int serial = reader.readInt();
            byte[] payload = reader.readBytes(reader.readInt());
            if (payload != null && payload.length != 0){
                frameQueue.offer(payload);
            }
            // Serials are expected to rise. An equal serial passes, and an older one leaves
            // lastVideoFrame unchanged.
            if (serial < this.lastVideoFrame) {
                String.format("serial=%d 小于lastVideoFrame=%d", serial, this.lastVideoFrame);
                return;
            }

            this.lastVideoFrame = serial;

            // Sent once per session. stopSession clears the flag so that the next session
            // announces again.
            if (!this.videoReceived) {
                Intent intent = new Intent();
                intent.setAction("com.example.debugdemo.RECEIVERED_VIDEO_DATA");
                LocalBroadcastManager.getInstance(DeviceManager.getInstance().getApplication()).sendBroadcast(intent);
                this.videoReceived = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /** Phone port that the feeder is told (camera command) to send its local frames to. */
    private static final int LOCAL_VIDEO_PORT = 14523;

    /**
     * Starts receiving video. Local mode listens for the feeder's UDP frames on LOCAL_VIDEO_PORT;
     * remote mode opens a TUTK session with the ids from onBind on a worker thread and reads
     * frames into the queue until stopSession. A failed remote connect is broadcast as
     * CONNECT_DEVICE_FAIL.
     */
    public synchronized void connect() {
        this.running = true;
        if (isLocal) {
            // The listener calls back into this service's onPacketReceived on its own thread.
            // connected is set at once, before any packet arrives.
            frameListener = new BroadcastListener(this);
            frameListener.setAddress("0.0.0.0", LOCAL_VIDEO_PORT);
            frameListener.setListener(this);
            new Thread(frameListener).start();
            this.connected = true;
            return;
        }
        // Remote setup can block for up to the connect timeout, so it runs off the caller's
        // thread.
        new Thread() {
            public void run() {
                receiveRemoteFrames();
            }
        }.start();
    }

    /**
     * Initializes the IOTC and AV libraries, connects by uid and starts the AV client under the
     * lock, then reads frames until running or connected is cleared. A negative session id skips
     * avClientStart and leaves avIndex at -1, which counts as not connected.
     */
    private void receiveRemoteFrames() {
        lock.lock();
        try {
            IOTCAPIs.IOTC_Initialize2(0);
            AVAPIs.avInitialize(4);
            sessionId = IOTCAPIs.IOTC_Connect_ByUID(uid);
            // The second id is the AV account and the third its password.
            avIndex = sessionId < 0 ? -1 : AVAPIs.avClientStart(sessionId, password, cameraId, timeoutMillis / 1000);
            this.connected = avIndex >= 0;
        } finally {
            lock.unlock();
        }
        // After a failed setup, the partly initialized libraries are released before the failure
        // is reported.
        if (!connected) {
            releaseSession();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.example.debugdemo.CONNECT_DEVICE_FAIL"));
            return;
        }
        while (running && connected) {
            int size = AVAPIs.avRecvFrameData(avIndex, frameBuffer, frameBuffer.length);
            if (size > 0) {
                // Example: a 50,000-byte read is copied into a new 50,000-byte array, leaving the
                // shared buffer free for the next read.
                frameQueue.offer(Arrays.copyOf(frameBuffer, size));
                if (!videoReceived) {
                    videoReceived = true;
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.example.debugdemo.RECEIVERED_VIDEO_DATA"));
                }
            } else if (size != AVAPIs.AV_ER_DATA_NOREADY) {
                // If stopSession has already cleared running, the loop exits without a second
                // release or a failure broadcast.
                if (running) {
                    releaseSession();
                    videoReceived = false;
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.example.debugdemo.CONNECT_DEVICE_FAIL"));
                }
                break;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    public synchronized boolean isConnected() {
        return this.connected;
    }

    public synchronized void reset() {


        this.connected = false;
        this.sessionId = 0;
        this.avIndex = 0;
        this.running = true;
        this.stopStreaming();
        this.startWorker();

    }


    /**
     * Expects at least three entries: uid, then password, then camera id. A shorter array throws
     * ArrayIndexOutOfBoundsException, and null keeps the previous ids.
     */
    public void setDeviceIds(String[] parts) {
        if (parts != null) {
            this.uid = parts[0];
            this.password = parts[1];
            this.cameraId = parts[2];
        }

    }

    public void startWorker() {

        new Thread() {
            public void run() {


            }
        }.start();
    }


    /**
     * Resets per-session state so the next connect counts serials from 0 and announces its first
     * frame again. Remote teardown waits on the lock for any setup still in progress.
     */
    public synchronized void stopSession() {
        this.stopped = false;
        this.running = false;
        videoReceived = false;
        lastVideoFrame = 0;

        if (isLocal) {
            stopStreaming();
            return;
        }

        try {
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.releaseSession();
        } catch (Exception e) {
            e.printStackTrace();
            String tag = LogTags.TAG;
            e.getMessage();
        }
    }

    public void stopWorker() {

        new Thread() {
            public void run() {
            }
        }.start();
    }


    /**
     * IS_LOCAL defaults to true and the scale defaults to 640 × 480. Only remote mode reads the
     * ids array and creates the timer. The returned binder hands same-process clients this
     * instance.
     */
    public IBinder onBind(Intent intent) {
        isLocal = intent.getBooleanExtra("IS_LOCAL", true);
        this.scaleWidth = intent.getIntExtra("scaleWidth", 640);
        this.scaleHeight = intent.getIntExtra("scaleHeight", 480);

        if (!isLocal) {
            String[] ids = intent.getStringArrayExtra("ids");
            StringBuilder idsLog = (new StringBuilder()).append("tutk 信息=");
            String idsText = Arrays.toString(ids);
            idsLog.append(idsText);
            this.setDeviceIds(ids);
            this.timer = new Timer();
        }
        return this.binder;
    }


    public void onCreate() {
        this.mHandler = new Handler();
        EventBus.getDefault().register(this);

        StringBuilder sizeLog = (new StringBuilder()).append("MAX WIDTH=").append(this.maxWidth).append(" maxHeight=").append(this.maxHeight);
        super.onCreate();
    }

    public boolean onUnbind(Intent intent) {
        try {
            this.stopWorker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onUnbind(intent);
    }

    /**
     * Delivered by EventBus for the EVENT_CHANGE_SCALE tag while the service is registered, from
     * onCreate to onDestroy. data must hold the width and then the height. The frame cache is
     * cleared on every change.
     */
    @Subscriber(
            tag = "EVENT_CHANGE_SCALE"
    )
    public void receiverScale(int[] data) {
        this.scaleWidth = data[0];
        this.scaleHeight = data[1];
        StringBuilder scaleLog = (new StringBuilder()).append("收到的宽高=width=").append(this.scaleWidth).append(" height=").append(this.scaleHeight);
        FrameCache.clear();
    }

    /**
     * stopSession runs on a new thread so that releasing the TUTK session does not block the
     * caller. The queue is cleared right away, and any frames still waiting in it are discarded.
     */
    public void unbindService(ServiceConnection conn) {
        (new Thread() {
            public void run() {
                AVService.this.stopSession();
            }
        }).start();
        if (this.frameListener != null) {
            this.frameListener.stop();
        }

        frameQueue.clear();
        super.unbindService(conn);
    }

    /**
     * The same deque outlives individual service instances, so consumers keep one reference to it.
     */
    public static BlockingDeque getFrameQueue() {
        return frameQueue;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public AVService getService() {
            return AVService.this;
        }
    }
}
