/*
 * Stand-in for a smart device on the LAN (not part of the app; the real devices cannot be had), a plug unless
 * given another kind (DeviceKind: the kind's state and commands, in a class of its own such as PlugKind). It holds
 * key/value parameters, its name, admin and user passwords, the scene and automation tasks it was given and each
 * automation's enable state, and answers the app's device protocol on TCP: 0x0201 control sub-commands (its kind's), 0x0202 name, 0x0209 run a scene or automation task (after the task's delay), 0x020A enable
 * or disable an automation, 0x0301 state query, 0x0E01/0x0E02 parameters, 0x0F11 factory reset (admin
 * password), 0x00A4/0x00A5 network mode (it keeps the work type and router name set), and the binding commands
 * 0xA2/0xA3/0xB2 that set its passwords. The app only names a task by its ID when it runs it, so the device
 * keeps each task's action as the cloud stores it there with 0x0208 (a stand-in command between the two
 * stand-ins; the app never sends it). After each change it sends a 0x0402 state
 * report to every connection. It listens twice: on 127.0.0.1 at its TCP port (10000 by default; the cloud's
 * link), and on the LAN at an address of its own, 127 and its ID's low 3 bytes (10001: 127.0.39.17), on port
 * 10000, where the app's LAN link goes; from there it announces itself every 3 s with 0x0002 datagrams
 * (carrying that address) by unicast UDP to loopback addresses only (127.0.0.1:20003, the app's port, by
 * default), never to any other address: the loopback interface takes no multicast, so it sends none to the
 * app's group. When that LAN address and port are taken (another run of a device with this ID) it stays off
 * the LAN and announces nothing.
 * An unbound device put in pairing mode (pair) announces 0x0001 in place of 0x0002: as SmartConfig leaves it,
 * already on the router's LAN (work type 2), or in AP mode (work type 1) with its hotspot's server open at the
 * address it is given (the app's soft-AP setting). The first binding command there or on the LAN binds it; it then
 * joins the router (the SSID sent, if any), closes its hotspot and calls the joined hook (as it makes itself known
 * to the cloud); it announces itself at once when the app, which has taken it in from the binding answer, first
 * reaches it there (its state query on the LAN), not at its next tick.
 * Over Bluetooth (BleDevice hands it the app's frames, bleFrame) the same commands are answered; a device in pairing
 * mode there is not started until the 0xA9 bind gives it a router (SSID), when it joins it as above; the bind with
 * none (the app's Bluetooth recovery) only sets its passwords and leaves it off the LAN.
 * Run: java -Djava.library.path=target/native -cp target/classes:<deps> standin.device.LanDevice [id] [tcpPort]
 */
package standin.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import standin.Frames;
import standin.Frames.Frame;

public class LanDevice {

    public static final int DEFAULT_ID = 10001;
    public static final int DEFAULT_PORT = 10000;
    /** Where the app listens for the devices' UDP packets (DeviceConfigManager.BROADCAST_PORT). */
    public static final int ANNOUNCE_PORT = 20003;
    /** The port the app's LAN link opens on a device's address (OgeCommonDeviceModel.PORT). */
    public static final int LAN_PORT = 10000;
    /** Work type as the network-mode screen names it: 1 its own hotspot, 2 joined to a router, 3 both. */
    private static final int WORK_TYPE_ROUTER = 2;
    private static final int WORK_TYPE_AP = 1;
    public static final String DEFAULT_ADMIN_PASSWORD = "admin001";
    public static final String DEFAULT_USER_PASSWORD = "user0001";
    /** Main type 0x01 with a plain sub type: the app makes an OgeSwitchModel of it. */
    public static final int MAIN_TYPE = 0x01;
    public static final int SUB_TYPE = 0x01;

    // Error codes of the header, as DataParserError names them
    static final int ERROR_UNSUPPORTED = 9;
    static final int ERROR_DEVICE_PASSWORD = 16;
    static final int ERROR_ALREADY_BOUND = 0x1B;

    private static final int COMMAND_PREFIX = 43;

    private final int deviceId;
    private final int tcpPort;
    private final InetAddress lanAddress;
    private final List<InetSocketAddress> announceTo;
    private final byte[] mac;
    private final int sessionId;
    private final SecureRandom random = new SecureRandom();
    private final DeviceKind kind;

    private String name;
    private int resetVersion = 1;
    private String adminPassword;
    private String userPassword;
    private String wifiSsid = "";
    /** Its network mode as set with 0x00A4 (WORK_TYPE_ROUTER until then). */
    private int workType = WORK_TYPE_ROUTER;
    private byte[] authCode = new byte[32];
    private final Map<Integer, byte[]> params = new TreeMap<>();
    /** Scene (kind 1) and automation (kind 2) tasks by kind and task ID. */
    private final Map<Long, Task> tasks = new TreeMap<>();
    /** Automations switched by 0x020A, by automation ID; one not named yet is enabled. */
    private final Map<Integer, Boolean> automationsEnabled = new TreeMap<>();
    private int stateQueries;
    private int cloudControls;
    /** The user whose command changed the state, until the report is sent; -1 when nothing changed. */
    private int changedByUser = -1;
    /** While pairing, the work type it announces in 0x0001 (WORK_TYPE_AP or WORK_TYPE_ROUTER); else 0. */
    private int pairing;
    private InetSocketAddress softAp;
    private ServerSocket softApServer;
    private Consumer<LanDevice> joined;
    /** Set when it has joined the router, until the app first reaches it there (see serve). */
    private boolean justJoined;

    private ServerSocket server;
    private ServerSocket lanServer;
    private DatagramSocket udp;
    private ScheduledExecutorService timer;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    /**
     * @param announceTo where the 0x0002 announcements go; loopback addresses only (none given: 127.0.0.1:20003,
     *                   the port the app listens on)
     */
    public LanDevice(int deviceId, String name, int tcpPort, InetSocketAddress... announceTo) {
        this(deviceId, name, tcpPort, new PlugKind(), announceTo);
    }

    /** A device of this kind (see DeviceKinds). */
    public LanDevice(int deviceId, String name, int tcpPort, DeviceKind kind, InetSocketAddress... announceTo) {
        for (InetSocketAddress target : announceTo) {
            if (!target.getAddress().isLoopbackAddress()) {
                throw new IllegalArgumentException("announcements stay on loopback: " + target);
            }
        }
        this.deviceId = deviceId;
        this.name = name;
        this.tcpPort = tcpPort;
        this.announceTo = announceTo.length > 0 ? List.of(announceTo)
                : List.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), ANNOUNCE_PORT));
        this.mac = ByteUtils.macToBytes(macOf(deviceId));
        this.lanAddress = lanAddressOf(deviceId);
        this.sessionId = random.nextInt() & 0x7FFFFFFF;
        this.kind = kind;
        kind.device = this;
    }

    /** The MAC a stand-in device with this ID has: 02:53:54 and the ID's low 3 bytes. */
    public static String macOf(int deviceId) {
        return String.format("02:53:54:%02x:%02x:%02x", deviceId >> 16 & 0xFF, deviceId >> 8 & 0xFF, deviceId & 0xFF);
    }

    /** Its address on the LAN: 127 and the ID's low 3 bytes, a loopback address of its own as a device has on a Wi-Fi. */
    public static InetAddress lanAddressOf(int deviceId) {
        try {
            return InetAddress.getByAddress(new byte[]{127, (byte) (deviceId >> 16), (byte) (deviceId >> 8), (byte) deviceId});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the passwords as a bound device has them. */
    public synchronized LanDevice bind(String admin, String user) {
        adminPassword = admin;
        userPassword = user;
        random.nextBytes(authCode);
        return this;
    }

    /**
     * Pairing mode (before start): in AP mode when given its hotspot's address, else as SmartConfig leaves it; joined
     * is called once the app has bound it and it has joined the router.
     */
    public synchronized LanDevice pair(InetSocketAddress softAp, Consumer<LanDevice> joined) {
        this.pairing = softAp != null ? WORK_TYPE_AP : WORK_TYPE_ROUTER;
        this.softAp = softAp;
        this.joined = joined;
        return this;
    }

    /** The reset button: forgets passwords, timings and parameters and counts a new reset version. */
    public synchronized void reset() {
        adminPassword = null;
        userPassword = null;
        kind.reset();
        params.clear();
        tasks.clear();
        automationsEnabled.clear();
        resetVersion++;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /** The TCP port it listens on (the one asked for, or the free one taken for 0). */
    public int getPort() {
        return server.getLocalPort();
    }

    public String getMac() {
        return ByteUtils.bytesToMac(mac);
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getAdminPassword() {
        return adminPassword;
    }

    public synchronized String getUserPassword() {
        return userPassword;
    }

    /** Whether a branch (outlet; 0: the device as a whole) is on. */
    public synchronized boolean isOn(int outlet) {
        return kind.isOn(outlet);
    }

    public DeviceKind getKind() {
        return kind;
    }

    public int getMainType() {
        return kind.mainType();
    }

    public int getSubType() {
        return kind.subType();
    }

    public byte[] getProductAttribute() {
        return kind.productAttribute();
    }

    /** A command changed its state: the report goes out after the reply (kinds call it). */
    void changed(int userId) {
        changedByUser = userId;
    }

    /** A frame of its own (a push such as 0x0403 or 0x0406) to every connection, as its kind sends one. */
    void push(int code, byte[] body) {
        byte[] frame = Frames.build(code, true, (short) 0, sessionId, Frames.idBytes(deviceId), 0, body, false, null);
        for (Connection connection : connections) {
            connection.send(frame);
        }
    }

    /** A parameter as the app last wrote it (0x0E01), else as its kind holds it (DeviceKind.param). */
    public synchronized byte[] param(int key) {
        return params.getOrDefault(key, kind.param(key));
    }

    /** Whether the automation runs its tasks here: false once 0x020A disabled it. */
    public synchronized boolean isAutomationEnabled(int automationId) {
        return automationsEnabled.getOrDefault(automationId, true);
    }

    /** How many 0x0201 control commands came over the cloud's link (its TCP port), not from the app on the LAN. */
    public synchronized int getCloudControls() {
        return cloudControls;
    }

    /** How many 0x0301 state queries it has answered. */
    public synchronized int getStateQueries() {
        return stateQueries;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), tcpPort));
        try {
            // On the LAN: the app's link comes to its own address on the app's port, its packets go out from there.
            lanServer = new ServerSocket();
            lanServer.bind(new InetSocketAddress(lanAddress, LAN_PORT));
            udp = new DatagramSocket(new InetSocketAddress(lanAddress, 0));
        } catch (IOException e) {
            // taken by another run of a device with this ID: this one stays off the LAN, reached through the cloud
            close(lanServer);
            lanServer = null;
            System.err.println("stand-in device " + deviceId + " not on the LAN: " + lanAddress + ":" + LAN_PORT + " " + e);
        }
        if (softAp != null) {
            softApServer = new ServerSocket();
            softApServer.setReuseAddress(true);
            softApServer.bind(softAp);
            daemon(() -> acceptLoop(softApServer, true), "standin-device-ap-accept").start();
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-device-timer"));
        timer.scheduleWithFixedDelay(this::tick, 0, 3, TimeUnit.SECONDS);
        daemon(() -> acceptLoop(server, false), "standin-device-accept").start();
        if (lanServer != null) {
            daemon(() -> acceptLoop(lanServer, true), "standin-device-lan-accept").start();
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
        }
        close(server);
        close(lanServer);
        close(softApServer);
        if (udp != null) {
            udp.close();
        }
        for (Connection connection : connections) {
            close(connection.socket);
        }
        connections.clear();
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop(ServerSocket listening, boolean lan) {
        while (!listening.isClosed()) {
            try {
                Connection connection = new Connection(listening.accept(), lan);
                connections.add(connection);
                daemon(() -> serve(connection), "standin-device-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Connection connection) {
        try (InputStream in = connection.socket.getInputStream()) {
            byte[] raw;
            while ((raw = Frames.read(in)) != null) {
                Frame frame = Frames.parse(raw);
                if (frame != null && frame.header.isRequest()) {
                    byte[] reply;
                    int changedBy;
                    boolean announceNow;
                    synchronized (this) {
                        if (!connection.lan && frame.code() == 0x0201) {
                            cloudControls++;
                        }
                        reply = handle(frame);
                        changedBy = changedByUser;
                        changedByUser = -1;
                        // just joined the router: it announces itself at once when the app, which has taken it in
                        // from its binding answer, first reaches it there (its state query), not at its next tick
                        announceNow = justJoined && connection.lan && frame.code() == 0x0301;
                        justJoined &= !announceNow;
                    }
                    connection.send(reply);
                    if (changedBy >= 0) {
                        report(changedBy);
                    } else if (announceNow) {
                        announce();
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            connections.remove(connection);
            close(connection.socket);
        }
    }

    /** Runs every 3 s: its kind's own changes (an elapsed countdown), else an announcement. */
    private void tick() {
        boolean changed;
        synchronized (this) {
            changed = kind.tick();
        }
        if (changed) {
            report(0);
        } else {
            announce();
        }
    }

    // ---------- commands ----------

    synchronized byte[] handle(Frame frame) {
        ByteReader body = new ByteReader(frame.body);
        switch (frame.code()) {
            case 0x0201:
            case 0x0202:
            case 0x0208:
            case 0x0209:
            case 0x020A:
            case 0x0E01:
            case 0x0E02:
            case 0x0F11:
            default: { // the commands with [device ID, user ID, password (32)] first; others are its kind's
                if (frame.body.length < 40 || body.readInt() != deviceId) {
                    return answer(frame, ERROR_UNSUPPORTED, new byte[0]);
                }
                int userId = body.readInt();
                byte[] token = body.readBytes(32);
                // the password comes AES-encrypted, or plain in the builders that also carry the session
                if (adminPassword == null || !(isPassword(NativeAesCipher.decryptNative(token))
                        || isPassword(ByteUtils.bytesToString(token)))) {
                    return answer(frame, ERROR_DEVICE_PASSWORD, new byte[0]);
                }
                if (frame.code() == 0x0F11) {
                    // factory reset, for the admin only: it forgets its passwords and settings
                    if (!isAdminPassword(token)) {
                        return answer(frame, ERROR_DEVICE_PASSWORD, new byte[0]);
                    }
                    reset();
                    return answer(frame, 0, new byte[0]);
                } else if (frame.code() == 0x0201) {
                    return control(frame, body, userId);
                } else if (frame.code() == 0x0202) {
                    name = ByteUtils.bytesToString(body.readBytes(frame.body.length - 40));
                    changedByUser = userId;
                    return answer(frame, 0, new byte[0]);
                } else if (frame.code() == 0x0208) {
                    return storeTask(frame, body);
                } else if (frame.code() == 0x0209) {
                    return runTask(frame, body, userId);
                } else if (frame.code() == 0x020A) {
                    if (frame.body.length < 45) {
                        return answer(frame, ERROR_UNSUPPORTED, new byte[0]);
                    }
                    int automationId = body.readInt();
                    automationsEnabled.put(automationId, body.readBoolean());
                    changedByUser = userId;
                    return answer(frame, 0, new Frames.Out().num(deviceId, 4).num(automationId, 4).num(1, 1).toBytes());
                } else if (frame.code() == 0x0E01) {
                    int count = body.readShort();
                    int[] keys = new int[count];
                    int[] lengths = new int[count];
                    for (int i = 0; i < count; i++) {
                        keys[i] = body.readUnsignedShort();
                    }
                    for (int i = 0; i < count; i++) {
                        lengths[i] = body.readUnsignedShort();
                    }
                    for (int i = 0; i < count; i++) {
                        params.put(keys[i], body.readBytes(lengths[i]));
                    }
                    return answer(frame, 0, new byte[0]);
                } else if (frame.code() == 0x0E02) {
                    int count = body.readShort();
                    Frames.Out keys = new Frames.Out().num(count, 2);
                    Frames.Out lengths = new Frames.Out();
                    Frames.Out values = new Frames.Out();
                    for (int i = 0; i < count; i++) {
                        int key = body.readUnsignedShort();
                        byte[] value = param(key);
                        keys.num(key, 2);
                        lengths.num(value.length, 2);
                        values.bytes(value);
                    }
                    return answer(frame, 0, keys.bytes(lengths.toBytes()).bytes(values.toBytes()).toBytes());
                }
                byte[] reply = kind.command(frame.code(), body, userId);
                return answer(frame, reply == null ? ERROR_UNSUPPORTED : 0, reply == null ? new byte[0] : reply);
            }
            case 0x0301: {
                stateQueries++;
                byte[] status = kind.workStatus();
                return answer(frame, 0, new Frames.Out().str(name, 32).num(1, 1)
                        .num(status.length, 2).bytes(status).toBytes());
            }
            case 0x00A2:
            case 0x00A3:
            case 0x00B2:
            case 0x00A9:
                return bindCommand(frame, body);
            case 0x00A7:
                // its passwords, to a phone on the LAN while its owner shares it (security 0): user type 2, no
                // admin password, the user password and the auth code
                if (adminPassword == null || security() != 0) {
                    return answer(frame, ERROR_DEVICE_PASSWORD, new byte[0]);
                }
                return answer(frame, 0, new Frames.Out().num(2, 1).bytes(new byte[32])
                        .bytes(NativeAesCipher.encryptNative(userPassword)).bytes(authCode).toBytes());
            case 0x00A4: {
                // network mode set: [user ID, password (32), work type, the lengths of hotspot password (0 or 32),
                // router name and router password (0 or 32), then the values]; it keeps the work type and router name
                body.readInt();
                if (adminPassword == null || !isPassword(NativeAesCipher.decryptNative(body.readBytes(32)))) {
                    return answer(frame, ERROR_DEVICE_PASSWORD, new byte[0]);
                }
                workType = body.readUnsignedByte();
                int hotspotPasswordLength = body.readUnsignedByte();
                int routerLength = body.readUnsignedByte();
                body.readUnsignedByte();
                body.readBytes(hotspotPasswordLength);
                wifiSsid = body.readString(routerLength);
                return answer(frame, 0, new byte[0]);
            }
            case 0x00A5: {
                // network mode: work type, the lengths of hotspot name, hotspot password, router name and router
                // password, then the values; it keeps no hotspot and no router password
                byte[] router = Arrays.copyOf(wifiSsid.getBytes(StandardCharsets.UTF_8),
                        Math.min(32, wifiSsid.getBytes(StandardCharsets.UTF_8).length));
                return answer(frame, 0, new Frames.Out().num(workType, 1).num(0, 1).num(0, 1)
                        .num(router.length, 1).num(0, 1).bytes(router).toBytes());
            }
        }
    }

    /** 1 while it is bound and its owner has turned sharing on the LAN off (parameter 0x0901 set to 1), else 0. */
    private int security() {
        return adminPassword != null && Arrays.equals(params.get(0x0901), new byte[]{1}) ? 1 : 0;
    }

    private boolean isAdminPassword(byte[] token) {
        return adminPassword.equals(NativeAesCipher.decryptNative(token)) || adminPassword.equals(ByteUtils.bytesToString(token));
    }

    private boolean isPassword(String password) {
        return password != null && !password.isEmpty() && (password.equals(adminPassword) || password.equals(userPassword));
    }

    /**
     * 0x0201 for its kind: as a whole when the kind takes it (DeviceKind.command), else [sub-command, payload length,
     * payload] after the 40-byte prefix (DeviceKind.control); replies [sub-command, result, ...].
     */
    private byte[] control(Frame frame, ByteReader body, int userId) {
        byte[] own = kind.command(0x0201, new ByteReader(Arrays.copyOfRange(frame.body, 40, frame.body.length)), userId);
        if (own != null) {
            return answer(frame, 0, own);
        }
        int sub = body.readUnsignedByte();
        int length = body.readUnsignedShort();
        if (frame.body.length < COMMAND_PREFIX + length) {
            return answer(frame, 0, new byte[]{(byte) sub, 1});
        }
        return answer(frame, 0, kind.control(sub, length, body, userId));
    }

    /**
     * 0x0208 from the cloud: [kind (1 scene, 2 automation), scene or automation ID, task ID, delay (s),
     * action type (0 removes the task), branch, content length (2), content] after the 40-byte prefix, the
     * task as the app's scene and automation bodies carry it; replies [kind, task ID, result].
     */
    private byte[] storeTask(Frame frame, ByteReader body) {
        if (frame.body.length < 55) {
            return answer(frame, ERROR_UNSUPPORTED, new byte[0]);
        }
        int kind = body.readUnsignedByte();
        Task task = new Task();
        task.ownerId = body.readInt();
        int taskId = body.readInt();
        task.delaySeconds = body.readUnsignedShort();
        task.actionType = body.readUnsignedByte();
        task.branch = body.readUnsignedByte();
        task.content = body.readBytes(Math.min(body.readUnsignedShort(), frame.body.length - 55));
        if (task.actionType == 0) {
            tasks.remove(taskKey(kind, taskId));
        } else {
            tasks.put(taskKey(kind, taskId), task);
        }
        return answer(frame, 0, new Frames.Out().num(kind, 1).num(taskId, 4).num(0, 1).toBytes());
    }

    /**
     * 0x0209: [kind (1 scene, 2 automation), task ID] after the 40-byte prefix; replies [device ID, kind,
     * task ID, result: 0 done or started (a delayed task acts and reports when its delay ends), 1 unknown task,
     * disabled automation or an action a plug does not take].
     */
    private byte[] runTask(Frame frame, ByteReader body, int userId) {
        if (frame.body.length < 45) {
            return answer(frame, ERROR_UNSUPPORTED, new byte[0]);
        }
        int kind = body.readUnsignedByte();
        int taskId = body.readInt();
        Task task = tasks.get(taskKey(kind, taskId));
        boolean runs = task != null && (kind != 2 || isAutomationEnabled(task.ownerId));
        if (runs && task.delaySeconds == 0) {
            runs = this.kind.runTask(task.actionType, task.branch, task.content, userId);
        } else if (runs) {
            timer.schedule(() -> {
                int changedBy;
                synchronized (this) {
                    this.kind.runTask(task.actionType, task.branch, task.content, userId);
                    changedBy = changedByUser;
                    changedByUser = -1;
                }
                if (changedBy >= 0) {
                    report(changedBy);
                }
            }, task.delaySeconds, TimeUnit.SECONDS);
        }
        return answer(frame, 0, new Frames.Out().num(deviceId, 4).num(kind, 1).num(taskId, 4).num(runs ? 0 : 1, 1)
                .toBytes());
    }

    private static long taskKey(int kind, int taskId) {
        return (long) kind << 32 | taskId & 0xFFFFFFFFL;
    }

    /** Binding: [user ID, admin password, user password, ...] sets the passwords of an unbound device. */
    private byte[] bindCommand(Frame frame, ByteReader body) {
        if (adminPassword != null) {
            // over Bluetooth (0xA9) the refusal says which device it is, as its bind answer does; the app then asks
            // its passwords with 0xA7
            return answer(frame, ERROR_ALREADY_BOUND, frame.code() == 0x00A9 ? identity() : new byte[0]);
        }
        body.readInt();
        String admin = NativeAesCipher.decryptNative(body.readBytes(32));
        String user = NativeAesCipher.decryptNative(body.readBytes(32));
        if (admin == null || admin.isEmpty() || user == null) {
            return answer(frame, ERROR_DEVICE_PASSWORD, new byte[0]);
        }
        if (frame.code() == 0x00A2 || frame.code() == 0x00A9) {
            wifiSsid = body.readString(32);
        } else if (frame.code() == 0x00B2) {
            name = body.readString(32);
        }
        bind(admin, user);
        // over Bluetooth (0xA9) it joins the router only when given one; with none it stays off the LAN
        if (pairing != 0 && (frame.code() != 0x00A9 || !wifiSsid.isEmpty())) {
            pairing = 0;
            close(softApServer);
            if (server == null) {
                try {
                    start(); // a Bluetooth device was off the network until now
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            joined.accept(this);
            justJoined = true;
        }
        return answer(frame, 0, identity());
    }

    /** The bind answer's body: auth code, reset version, name, types, security, IP, MAC, attributes, router, work status. */
    private byte[] identity() {
        byte[] status = kind.workStatus();
        return new Frames.Out().bytes(authCode).num(resetVersion, 2).str(name, 32)
                .num(kind.mainType(), 1).num(kind.subType(), 1).num(1, 1).bytes(lanAddress.getAddress()).bytes(mac)
                .bytes(kind.productAttribute()).num(0, 1).str(wifiSsid, 32).num(0, 4)
                .num(status.length, 2).bytes(status).toBytes();
    }

    /**
     * A whole frame (FE F0 … F0 FE, the same framing as on TCP) the app wrote over Bluetooth; the reply frame to
     * notify, or null. A Bluetooth device is put in pairing mode (pair(null, joined)) and not started: the 0xA9
     * bind [user ID, admin and user password (AES, 32 each), SSID (32), Wi-Fi password (AES, 32), new-device flag]
     * takes the passwords and, with an SSID, starts it on the router's LAN and calls joined (as 0xA2 does); a bound
     * device refuses it with error 27 (already bound) and its identity, and 0xA7 gives its passwords (the app asks next).
     */
    public byte[] bleFrame(byte[] frame) {
        Frame request = Frames.parse(frame);
        if (request == null || !request.header.isRequest()) {
            return null;
        }
        byte[] reply;
        int changedBy;
        synchronized (this) {
            reply = handle(request);
            changedBy = changedByUser;
            changedByUser = -1;
        }
        if (changedBy >= 0) {
            report(changedBy);
        }
        return reply;
    }

    /** A reply from this device: its own session and ID. */
    private byte[] answer(Frame request, int errcode, byte[] body) {
        return Frames.build(request.code(), false, request.serial(), sessionId, Frames.idBytes(deviceId), errcode,
                body, request.encrypted, null);
    }

    // ---------- reports and announcements ----------

    /** Its kind's 0x0402 reports (sub-command 1: [1, user ID, length, work status]) to every connection; then an announcement. */
    private void report(int userId) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (this) {
            for (byte[] body : kind.reports(userId)) {
                frames.add(Frames.build(0x0402, true, (short) 0, sessionId, Frames.idBytes(deviceId), 0, body, false, null));
            }
        }
        for (byte[] frame : frames) {
            for (Connection connection : connections) {
                connection.send(frame);
            }
        }
        announce();
    }

    /**
     * 0x0002 (0x0001 while pairing): reset version, name, types, security, IP, MAC, attributes, work pattern, AP SSID,
     * config status, work status.
     */
    private void announce() {
        if (udp == null) {
            return;
        }
        byte[] frame;
        synchronized (this) {
            byte[] status = kind.workStatus();
            byte[] body = new Frames.Out().num(resetVersion, 2).str(name, 32).num(kind.mainType(), 1).num(kind.subType(), 1)
                    .num(security(), 1).text(lanAddress.getHostAddress()).bytes(mac)
                    .bytes(kind.productAttribute()).num(pairing, 1).str(wifiSsid, 32).num(adminPassword != null ? 1 : 0, 4)
                    .num(status.length, 2).bytes(status).toBytes();
            frame = Frames.build(pairing != 0 ? 0x0001 : 0x0002, true, (short) 0, sessionId, Frames.idBytes(deviceId), 0, body, false, null);
        }
        for (InetSocketAddress target : announceTo) {
            try {
                udp.send(new DatagramPacket(frame, frame.length, target));
            } catch (IOException ignored) {
            }
        }
    }

    /** A task as the cloud stored it: its action, which the device's kind applies. */
    private static final class Task {
        int ownerId;
        int delaySeconds;
        int actionType;
        int branch;
        byte[] content;
    }

    private static final class Connection {
        final Socket socket;
        /** From the app on the LAN, or else the cloud's link. */
        final boolean lan;
        private OutputStream out;

        Connection(Socket socket, boolean lan) throws IOException {
            this.socket = socket;
            this.lan = lan;
            this.out = socket.getOutputStream();
        }

        synchronized void send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int id = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_ID;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        LanDevice device = new LanDevice(id, "Plug " + id, port,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 20003))
                .bind(DEFAULT_ADMIN_PASSWORD, DEFAULT_USER_PASSWORD);
        device.start();
        System.out.println("stand-in device " + id + " (" + device.getMac() + ") on 127.0.0.1:" + port
                + ", on the LAN at " + lanAddressOf(id).getHostAddress() + ":" + LAN_PORT + ", announcing to 127.0.0.1:20003");
        Thread.currentThread().join();
    }
}
