/*
 * Stand-in for a device's Bluetooth LE side (not part of the app; the real devices cannot be had): the radio of a
 * LanDevice, which does the protocol work. Switched on (advertise) it is listed by advertising() under its name and
 * address, for the host's phone radio (standin.host.PhoneRadio) to show to the app's LE scan; a phone's GATT link
 * (connect) reaches its one service SERVICE with a write characteristic WRITE and a notify characteristic NOTIFY.
 * The app writes its frames in pieces of at most 20 bytes (BlueToothService.writeData); the device puts them
 * together into whole frames, found as the LAN side finds them in its TCP stream (Frames.read: FE F0 and the
 * frame's length, whose 40-byte header ends F0 FE), hands each to its LanDevice (bleFrame) and notifies the reply
 * in pieces of at most 20 bytes, in order. Writes with no link are dropped.
 */
package standin.device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import standin.Frames;

public class BleDevice {

    /** The one GATT service, of the common 0xFFF0 pattern (the app names no UUIDs: it takes the first it finds). */
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * Notify characteristic: replies in values of at most 20 bytes. The host gives it the client configuration
     * descriptor 00002902-0000-1000-8000-00805f9b34fb, which the app writes to switch notifications on.
     */
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** Write characteristic: the app writes its frames in pieces of at most 20 bytes. */
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /** ATT default MTU 23 less the 3-byte notification header, as the app's writes are cut. */
    private static final int CHUNK_SIZE = 20;
    private static final List<BleDevice> ADVERTISING = new ArrayList<>();

    private final LanDevice device;
    private final String name;
    private final String address;
    private Consumer<byte[]> notifier;
    private Runnable dropped;
    /** Written bytes not yet a whole frame. */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public BleDevice(LanDevice device, String name, String address) {
        this.device = device;
        this.name = name;
        this.address = address;
    }

    public LanDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Switched on: listed by advertising(). */
    public BleDevice advertise() {
        synchronized (ADVERTISING) {
            if (!ADVERTISING.contains(this)) {
                ADVERTISING.add(this);
            }
        }
        return this;
    }

    /** Switched off: no longer advertised, any link dropped (the phone hears it is lost). */
    public void stop() {
        synchronized (ADVERTISING) {
            ADVERTISING.remove(this);
        }
        Runnable lost = dropped;
        disconnect();
        if (lost != null) {
            lost.run();
        }
    }

    /** The devices now advertising, in the order they were switched on. */
    public static List<BleDevice> advertising() {
        synchronized (ADVERTISING) {
            return new ArrayList<>(ADVERTISING);
        }
    }

    /** A phone's GATT link: each notification value goes to notifier; dropped runs if the device goes off. */
    public synchronized void connect(Consumer<byte[]> notifier, Runnable dropped) {
        this.notifier = notifier;
        this.dropped = dropped;
        pending.reset();
    }

    public synchronized void disconnect() {
        notifier = null;
        dropped = null;
        pending.reset();
    }

    /** One write on WRITE: each frame it completes goes to the device, its reply back in notifications. */
    public synchronized void write(byte[] value) {
        if (notifier == null) {
            return;
        }
        pending.writeBytes(value);
        byte[] buffered = pending.toByteArray();
        ByteArrayInputStream in = new ByteArrayInputStream(buffered);
        List<byte[]> frames = new ArrayList<>();
        int used = 0;
        try {
            byte[] frame;
            while ((frame = Frames.read(in)) != null) {
                frames.add(frame);
                used += frame.length;
            }
        } catch (IOException e) {
            used = buffered.length; // not a frame start: dropped, as the app's own reader drops it
        }
        pending.reset();
        pending.write(buffered, used, buffered.length - used);
        Consumer<byte[]> to = notifier;
        for (byte[] frame : frames) {
            byte[] reply = device.bleFrame(frame);
            for (int i = 0; reply != null && i < reply.length; i += CHUNK_SIZE) {
                to.accept(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + CHUNK_SIZE)));
            }
        }
    }
}
