/*
 * Feeds ServerConnectionManager.onData byte chunks that do not line up with frame boundaries, and
 * checks that each reply frame reaches the callback registered under its serial. replyTo builds a
 * reply frame and registers a request under the same serial before any data is fed in; the
 * request's success callback appends the serial to answered. The order of answered shows both that
 * frames come out whole and that they keep the order in which they were sent.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvevio.MyApplication;
import com.dalvevio.server.ServerConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.server.dispatch.RequestRegistry;
import dalvevio.request.Request;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import standin.Frames;

/**
 * TCP hands ServerConnectionManager arbitrary chunks; parseFrames cuts them into whole frames
 * (FE F0, little-endian length) before the resolver matches each reply to its request by serial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FrameReassemblyTest {
    /**
     * Written by response callbacks and read by the polling await, so a list that is safe across
     * threads is used.
     */
    private final List<Short> answered = new CopyOnWriteArrayList<>();

    /** A login-salt reply (0x1107) for a request registered under this serial. */
    private byte[] replyTo(short serial) {
        // A 0x1107 frame carrying the serial and a 32-byte body; the same bytes serve as the
        // request data and as the reply fed to the connection.
        byte[] reply = Frames.build(0x1107, false, serial, 0, null, 0, new byte[32], false, null);
        Request request = new RequestBuilder().data(reply).callback(new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                answered.add(serial);
            }
        }).build();
        RequestRegistry.addRequest(serial, request);
        return reply;
    }

    /**
     * Grows the array by each part and copies the part in at the old end, so parts of 10 and 34
     * bytes give 44 bytes, with the second part starting at index 10.
     */
    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + part.length);
            System.arraycopy(part, 0, all, at, part.length);
        }
        return all;
    }

    @Test
    public void splitAndMergedChunksGiveEachFrameWholeAndInOrder() throws Exception {
        ServerConnectionManager connection = ServerConnectionManager.getInstance();
        byte[] a = replyTo((short) 101);
        byte[] b = replyTo((short) 102);
        byte[] c = replyTo((short) 103);

        // The chunks are the first 10 bytes of a; then the rest of a, all of b and the first 50
        // bytes of c; then the rest of c. Every chunk boundary cuts a frame at a different point.
        connection.onData(Arrays.copyOf(a, 10)); // not even a header yet
        connection.onData(concat(Arrays.copyOfRange(a, 10, a.length), b, Arrays.copyOf(c, 50)));
        connection.onData(Arrays.copyOfRange(c, 50, c.length));

        ServerReconnectTest.await("three replies", () -> answered.size() == 3);
        // Serials 101, 102 and 103 in this order show that the frames were handled in the order
        // they were sent.
        assertEquals(Arrays.asList((short) 101, (short) 102, (short) 103), answered);
    }

    @Test
    public void aFrameDeclaringLessThanAHeaderIsDroppedAndTheNextOneStillArrives() throws Exception {
        ServerConnectionManager connection = ServerConnectionManager.getInstance();
        byte[] corrupt = replyTo((short) 201).clone();
        corrupt[2] = 0; // length 0, below the 44-byte minimum frame: must not loop on itself
        corrupt[3] = 0;
        byte[] next = replyTo((short) 202);

        // The corrupt frame is sent on its own first; reply 202 arriving shows that parsing moved
        // past it, and serial 201 must never be answered.
        connection.onData(corrupt);
        connection.onData(next);

        ServerReconnectTest.await("the next reply", () -> answered.contains((short) 202));
        assertTrue(!answered.contains((short) 201));
    }
}
