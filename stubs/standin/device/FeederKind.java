/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a fish feeder (main type 2, the app's
 * OgeFeedFishModel). Work status as OgeFeedFishModel.parseWorkStatus reads it: Wi-Fi power, feed state (2 idle),
 * dry state (1 drying, 2 not), feeder status, feeds in all (4), feeds today (2). 0x0201 sub-commands as
 * FeedFishPacketBuilder sends them: 1 feed now (result 0 fed, 2 the day's most feeds reached, parameter 0x0C04),
 * 2 camera [kind (1 start, 2 stop, 3 go on), seconds (4), phone IP (4), port (2), fps, width (2), height (2),
 * bit rate (4)], 3 add and 4 update a timing [serial, name (32), enabled, repeat, action, execute time (4)], 5 delete
 * [serial], 6 the timing list; the timing replies carry [length (2), count, 47-byte records: the 40 bytes, modified
 * (4), modified by (4)]. Parameters it holds itself (0x0E02): today's feeds (2822), its factory settings 0x0C01-0x0C09
 * until the app writes them, its camera ids (0x0C0A-0x0C0C) and frame format (0x0C0D-0x0C10), and those every device
 * holds (DeviceKind: information, safety mode); a factory reset forgets what the app wrote and its timings. A feed
 * reports 0x0402 sub 1 and pushes 0x0403 sub 1 [1, feeds left today (4)] and sub 2 [2, feeds in all (4), length (2),
 * gear, its seconds (2)].
 * While its camera runs it sends its own small PNG frames (a bar moving over a gradient) as UDP datagrams
 * [FE FA, device ID (4), time (4), 1, serial (4), length (4), image] to the phone's IP and port, loopback only.
 */
package standin.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.util.ByteReader;
import app.util.ByteUtils;
import standin.Frames;

public class FeederKind extends DeviceKind {
    private static final int FEEDS_TODAY = 2822;
    private static final int MAX_FEEDS = 0x0C04;
    private static final int GEAR = 0x0C06;
    private static final int MAX_TIMINGS = 8;
    private static final int FRAME_WIDTH = 80;
    private static final int FRAME_HEIGHT = 60;
    private static final int FRAME_MILLIS = 200;

    private int feedsInAll;
    private int feedsToday;
    private LocalDate today = LocalDate.now();
    private final List<byte[]> timings = new ArrayList<>();
    private int nextTimingSerial = 1;
    private InetSocketAddress videoTo;
    private long videoUntil;
    private Thread camera;
    private int frameSerial;

    @Override
    public int mainType() {
        return 0x02;
    }

    @Override
    public int subType() {
        return 0x01;
    }

    /** No scenes or automations (byte 7 clear): the app offers no actions for a feeder. */
    @Override
    public byte[] productAttribute() {
        return new byte[8];
    }

    @Override
    public byte[] workStatus() {
        boolean drying = device != null && device.param(0x0C01).length > 0 && device.param(0x0C01)[0] == 1;
        return new Frames.Out().num(80, 1).num(2, 1).num(drying ? 1 : 2, 1).num(0, 1).num(feedsInAll, 4)
                .num(feedsToday, 2).toBytes();
    }

    /** How many times it fed today. */
    public synchronized int feedsToday() {
        return feedsToday;
    }

    /** How many timings it keeps. */
    public synchronized int timingCount() {
        return timings.size();
    }

    @Override
    public byte[] param(int key) {
        switch (key) {
            case FEEDS_TODAY:
                return ByteUtils.intToBytes(feedsToday, 2);
            case 0x0C01: // drying off
            case 0x0C08: // no photos while feeding
                return new byte[1];
            case 0x0C02: // drying starts at 0:00
                return new byte[4];
            case 0x0C03: // drying lasts 1 h
                return ByteUtils.intToBytes(3600, 4);
            case MAX_FEEDS:
                return new byte[]{6};
            case 0x0C05: // feeding lasts 10 s
                return ByteUtils.intToBytes(10, 2);
            case GEAR:
                return new byte[]{1};
            case 0x0C07: // each gear's seconds
                return new Frames.Out().num(10, 2).num(15, 2).num(20, 2).num(25, 2).toBytes();
            case 0x0C09:
                return new byte[]{10};
            case 0x0C0A:
                return ("STANDIN" + device.getDeviceId()).getBytes();
            case 0x0C0B:
                return "admin".getBytes();
            case 0x0C0C:
                return "camera".getBytes();
            case 0x0C0D:
                return new byte[]{(byte) (1000 / FRAME_MILLIS)};
            case 0x0C0E:
                return ByteUtils.intToBytes(FRAME_WIDTH, 2);
            case 0x0C0F:
                return ByteUtils.intToBytes(FRAME_HEIGHT, 2);
            case 0x0C10:
                return ByteUtils.intToBytes(64_000, 4);
            default:
                return super.param(key);
        }
    }

    @Override
    public byte[] control(int sub, int length, ByteReader body, int userId) {
        switch (sub) {
            case 1:
                return new byte[]{1, (byte) feed(userId)};
            case 2:
                camera(body.readUnsignedByte(), body.readInt(), body.readBytes(4), body.readUnsignedShort());
                return new byte[]{2, 0};
            case 3: // add timing
            case 4: { // update timing
                int serial = body.readUnsignedByte();
                byte[] fields = body.readBytes(39); // name, enabled, repeat, action, execute time
                int index = indexOfTiming(timings, serial);
                if (sub == 4 && index < 0 || sub == 3 && timings.size() >= MAX_TIMINGS) {
                    return new byte[]{(byte) sub, 1};
                }
                putTiming(timings, index, sub == 3 ? nextTimingSerial++ : serial, fields, userId);
                return timingReply(sub, timings);
            }
            case 5: {
                int index = indexOfTiming(timings, body.readUnsignedByte());
                if (index < 0) {
                    return new byte[]{5, 1};
                }
                timings.remove(index);
                return timingReply(sub, timings);
            }
            case 6:
                return timingReply(sub, timings);
            default:
                return new byte[]{(byte) sub, 1};
        }
    }

    /** Feeds once: 0, or 2 when it fed the day's most times already. */
    private synchronized int feed(int userId) {
        byte[] max = device.param(MAX_FEEDS);
        int left = (max.length > 0 ? max[0] & 0xFF : 0) - feedsToday;
        if (left <= 0) {
            return 2;
        }
        feedsInAll++;
        feedsToday++;
        int gear = device.param(GEAR).length > 0 ? Math.max(1, Math.min(4, device.param(GEAR)[0])) : 1;
        ByteReader seconds = new ByteReader(device.param(0x0C07));
        seconds.skip(2 * (gear - 1));
        device.push(0x0403, new Frames.Out().num(1, 1).num(left - 1, 4).toBytes());
        device.push(0x0403, new Frames.Out().num(2, 1).num(feedsInAll, 4).num(3, 2).num(gear, 1)
                .num(seconds.readShort(), 2).toBytes());
        device.changed(userId);
        return 0;
    }

    /** Starts (1), stops (2) or goes on (3) sending frames to the phone, for the seconds asked (at least 30). */
    private synchronized void camera(int kind, int seconds, byte[] ip, int port) {
        InetAddress phone;
        try {
            phone = InetAddress.getByAddress(ip);
        } catch (IOException e) {
            return;
        }
        if (kind == 2 || !phone.isLoopbackAddress()) {
            videoTo = null;
            return;
        }
        videoTo = new InetSocketAddress(phone, port);
        videoUntil = System.currentTimeMillis() + Math.max(30, seconds) * 1000L;
        if (camera == null || !camera.isAlive()) {
            camera = new Thread(this::sendFrames, "standin-feeder-camera");
            camera.setDaemon(true);
            camera.start();
        }
    }

    private void sendFrames() {
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(LanDevice.lanAddressOf(device.getDeviceId()), 0))) {
            while (true) {
                InetSocketAddress to;
                int serial;
                synchronized (this) {
                    if (videoTo == null || System.currentTimeMillis() > videoUntil) {
                        videoTo = null;
                        return;
                    }
                    to = videoTo;
                    serial = ++frameSerial;
                }
                byte[] image = frame(serial);
                byte[] packet = new Frames.Out().num(0xFE, 1).num(0xFA, 1).num(device.getDeviceId(), 4)
                        .num(System.currentTimeMillis() / 1000, 4).num(1, 1).num(serial, 4).num(image.length, 4)
                        .bytes(image).toBytes();
                udp.send(new DatagramPacket(packet, packet.length, to));
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (IOException | InterruptedException e) {
            synchronized (this) {
                videoTo = null;
            }
        }
    }

    /** A PNG of its camera's view: a bar that moves a step with each frame over a gradient. */
    private static byte[] frame(int serial) throws IOException {
        BufferedImage image = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        for (int y = 0; y < FRAME_HEIGHT; y += 4) {
            graphics.setColor(new Color(0, 60 + y * 2, 120 + y));
            graphics.fillRect(0, y, FRAME_WIDTH, 4);
        }
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(serial * 4 % FRAME_WIDTH, FRAME_HEIGHT / 2 - 4, 12, 8);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A new day starts with no feeds. */
    @Override
    public boolean tick() {
        if (today.equals(LocalDate.now())) {
            return false;
        }
        today = LocalDate.now();
        boolean changed = feedsToday > 0;
        feedsToday = 0;
        return changed;
    }

    @Override
    public void reset() {
        timings.clear();
    }
}
