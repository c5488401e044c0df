/*
 * Encodes the configuration bytes once, at construction. Each executeForResults call then blocks
 * its calling thread while it sends them as one-byte UDP packets whose destination addresses carry
 * the data. interrupt may be called from any other thread. Each call hands one result to the
 * listener, if one is set, and then returns a list holding that same result.
 */
package com.dalvevio.smartconfig4;

import android.content.Context;

import com.dalvevio.smartconfig4.util.OgeByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the Wi-Fi name and password to a device that waits for configuration. The data
 * (OgeByteUtils.getdata) is cut into groups (OgeByteUtils.protocol), and each group travels in a
 * multicast destination 239.index.value1.value2, which the device reads from the frames it
 * overhears. The rounds repeat until the run is interrupted or its time is up. The configured
 * device announces itself on the LAN (DeviceConfigManager), so a run ends cancelled, or without
 * success when nobody stopped it.
 */
public class EsptouchTask implements IEsptouchTask {
    private final byte[] data;
    /**
     * Volatile so that a flag set by interrupt on another thread is seen by the sending loop.
     */
    private volatile boolean interrupted;
    private IEsptouchListener listener;

    public EsptouchTask(String ssid, String password, byte[] userData, byte command, Context context) {
        this.data = OgeByteUtils.getdata(ssid, password, userData, command);
    }

    @Override
    public IEsptouchResult executeForResult() {
        // executeForResults always builds a one-entry list, so index 0 always exists.
        return executeForResults(1).get(0);
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        int[][] groups = OgeByteUtils.protocol(data, data.length);
        long end = System.currentTimeMillis() + Config.SEND_TIMEOUT;
        byte[] payload = new byte[1];
        try (DatagramSocket socket = new DatagramSocket()) {
            // Checked only before each round, so an interrupt or the deadline takes effect after
            // the current round and its 100 ms pause.
            while (!interrupted && System.currentTimeMillis() < end) {
                for (int[] group : groups) {
                    InetAddress address = InetAddress.getByAddress(new byte[]{
                            (byte) 239, (byte) (group[0] & 0x7F), (byte) group[1], (byte) group[2]});
                    socket.send(new DatagramPacket(payload, payload.length, address, Config.TARGET_PORT));
                }
                Thread.sleep(Config.ROUND_INTERVAL);
            }
        } catch (IOException | InterruptedException e) {
            // A send or sleep failure ends the sending early; a result is still built, reported
            // and returned.
            e.printStackTrace();
        }
        // Captured now, so a later interrupt call does not change what this result reports.
        final boolean cancelled = interrupted;
        IEsptouchResult result = new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public byte[] getUserData() {
                return null;
            }
        };
        if (listener != null) {
            listener.onResultAdded(result);
        }
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(result);
        return results;
    }

    @Override
    public boolean isCancelled() {
        return interrupted;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }
}
