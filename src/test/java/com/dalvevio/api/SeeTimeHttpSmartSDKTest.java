/*
 * Runs an HttpServer on a free loopback port, points ServerConfig.papiUrl at it and calls
 * SeeTimeHttpSmartSDK.getPlugPowerStatis, whose answer arrives through the main looper. Each test
 * sets the body the server returns, or stops the server, before making the call. Result.await then
 * pumps the looper until a callback lands. The handler records the request path, so one test can
 * also check which endpoint was called.
 */
package com.dalvevio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.server.ServerConfig;

/**
 * The HTTP JSON calls' failures, against a small server on 127.0.0.1 (the envelope's success
 * path is the jobs' own): a non-zero errorCode, a body that is no JSON (-300), and a server that
 * is not there (-400).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // SuperApplication would start the whole app
public class SeeTimeHttpSmartSDKTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it.
     */
    private volatile String reply;
    /**
     * Written on the server thread and read on the test thread after await returns.
     */
    private volatile String requestPath;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the URL below reads the actual port back
        // from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            // Every test that reaches the server sets reply first, because getBytes on a null
            // reply would throw inside the handler.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's length, so the client receives a complete
            // fixed-length response.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The request path asserted later shows the SDK builds its URLs on this root, so every
        // call in these tests lands on the local server.
        ServerConfig.papiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Gives the SDK a token and a user id, as a logged-in session would have, before any call
        // is made.
        DeviceManager.getInstance().setToken("token-1");
        DeviceManager.getInstance().setUserId(7);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aNonZeroErrorCodeIsReportedAsAFailure() {
        reply = "{\"errorCode\":12,\"msg\":\"no\",\"encryptWay\":\"None\",\"data\":null}";
        Result result = new Result();
        SeeTimeHttpSmartSDK.getPlugPowerStatis(5, "2024-01-01", "2024-01-31", result);
        result.await();

        assertEquals("/PlugApi/Plug/PowerStatisByDate", requestPath);
        // The errorCode 12 from the envelope is passed through unchanged as the failure code.
        assertEquals(Integer.valueOf(12), result.code);
    }

    @Test
    public void aBodyThatIsNoJsonIsAParseFailure() {
        // The status is 200 but the body is HTML, so only parsing can fail, and the SDK reports
        // that as -300.
        reply = "<html>busy</html>";
        Result result = new Result();
        SeeTimeHttpSmartSDK.getPlugPowerStatis(5, "2024-01-01", "2024-01-31", result);
        result.await();

        assertEquals(Integer.valueOf(-300), result.code);
    }

    @Test
    public void noServerIsANetworkFailure() {
        // Stopping the server before the call leaves nothing listening on the port, so the
        // connection fails and the SDK reports -400.
        server.stop(0);
        Result result = new Result();
        SeeTimeHttpSmartSDK.getPlugPowerStatis(5, "2024-01-01", "2024-01-31", result);
        result.await();

        assertEquals(Integer.valueOf(-400), result.code);
    }

    /** Keeps what the SDK handed back; the SDK answers on the main thread. */
    private static class Result implements OperationCallback<Object> {
        Object data;
        Integer code;
        /**
         * Written by the callbacks and read by await on the same test thread, because the
         * callbacks run when await idles the main looper.
         */
        boolean done;

        @Override
        public void onSuccess(Object object) {
            data = object;
            done = true;
        }

        @Override
        public void onFailure(int errorCode, String message) {
            code = errorCode;
            done = true;
        }

        void await() {
            // Allows up to 1000 rounds of 10 ms, about ten seconds, and idles the main looper each
            // round so any posted callback runs.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    // The sleep gives the SDK's worker thread time to finish the HTTP call and
                    // post its answer.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Fails with a message, instead of passing silently, when neither callback ran within
            // the rounds.
            assertTrue("no answer from the SDK", done);
        }
    }
}
