/*
 * Registers two token requests directly in RequestRegistry, one of them marked answered with
 * setResponse(true), then advances the main looper past the request's timeout plus one second so
 * that the sweeper's scheduled checks fall due. Only the unanswered request must get timeout() and
 * leave the registry. The answered one stays registered, and the test removes it at the end so it
 * does not carry over into later tests.
 */
package app.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvevio.MyApplication;
import com.dalvevio.data.assembly.ServerDatagramFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import app.server.dispatch.RequestRegistry;
import dalvevio.request.Request;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseCallback;

/**
 * The sweeper DeviceManager.init starts (MessageTimeoutEvictor): a request still unanswered after
 * its timeout gets timeout() and leaves the registry; an answered one is left alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TimeoutSweepTest {

    /**
     * Each request records a timeout in its own flag; the other callback methods keep their
     * defaults.
     */
    private static Request request(AtomicBoolean timedOut) {
        return new RequestBuilder().data(ServerDatagramFactory.buildGetTokenPacket()).callback(new ResponseCallback() {
            @Override
            public void timeout(RequestInfo requestInfo) {
                timedOut.set(true);
            }
        }).build();
    }

    @Test
    public void onlyTheUnansweredRequestTimesOut() throws Exception {
        AtomicBoolean unansweredTimedOut = new AtomicBoolean();
        AtomicBoolean answeredTimedOut = new AtomicBoolean();
        Request unanswered = request(unansweredTimedOut);
        Request answered = request(answeredTimedOut);
        answered.setResponse(true);
        RequestRegistry.addRequest((short) 301, unanswered);
        RequestRegistry.addRequest((short) 302, answered);

        // The extra 1000 ms moves the clock clearly past the unanswered request's deadline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(unanswered.getTimeouts() + 1000));

        ServerReconnectTest.await("the timeout callback", unansweredTimedOut::get);
        // Null shows that the sweep removed serial 301 after calling its timeout.
        assertNull(RequestRegistry.getRequest((short) 301));
        assertSame(answered, RequestRegistry.getRequest((short) 302));
        assertFalse(answeredTimedOut.get());
        RequestRegistry.removeRequest((short) 302);
    }
}
