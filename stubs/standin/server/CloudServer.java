/*
 * Stand-in for the app's cloud server (not part of the app; the real service cannot be had). It holds
 * accounts, devices and per-account device bindings and groups, and answers the app's binary TCP protocol
 * (frames through the app's own codec) on 127.0.0.1: login salt 0x1107 and login 0x110A/0x110C with a
 * real password check, verification codes 0x110E (it remembers the last one sent to each account, as an
 * SMS or mail would carry it), phone login with a code 0x110B (three refused in a row for an account, and
 * it answers error 20: from then on that login must carry, in the code's place, the code of the captcha
 * image 0x1108 last sent to the phone, until one succeeds), password reset 0x110D, account deletion
 * 0x110F, heartbeat 0x1104, logout 0x1103, device summary/details/state 0x130A/0x130B/0x1314/0x1343,
 * relation upload 0x1204, removal 0x1302/0x1305/0x1306/0x1307, groups 0x1511-0x1515 and the latest app
 * version it holds 0x1F01 (setLatestAppVersion). Its parts keep scenes (CloudScenes), automations
 * (CloudAutomations) and messages with device sharing (CloudMessages). Device commands (codes below 0x1000)
 * are relayed to the device's LAN address and its replies and reports come back to the app; the results the
 * app takes only as pushes come as 0x0103. A device's name and work status are those of its last state answer
 * (0x0301; its link asks on connecting and after each report), so a rename on the LAN is listed too. CloudHttp
 * answers the HTTP JSON paths on the same state.
 * Run: java -Djava.library.path=target/native -cp target/classes:<deps> standin.server.CloudServer [tcpPort] [httpPort]
 */
package standin.server;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.Md5Utils;
import app.util.NativeAesCipher;
import standin.Frames;
import standin.Frames.Frame;
import standin.device.DeviceKind;
import standin.device.DeviceKinds;
import standin.device.LanDevice;

public class CloudServer {

    public static final int DEFAULT_TCP_PORT = 19799;
    public static final int DEFAULT_HTTP_PORT = 18080;
    public static final String DEMO_ACCOUNT = "demo@example.com";
    public static final String DEMO_PASSWORD = "demo1234";
    public static final String SERVER_LIST_PATH = "ServiceNodeConfig/GetConfigList";

    // Header error codes, as DataParserError and the error_code_* strings name them
    public static final int ERROR_DEVICE_OFFLINE = 4;
    public static final int ERROR_ACCOUNT_NOT_REGISTERED = 5;
    public static final int ERROR_NOT_LOGGED_IN = 6;
    public static final int ERROR_NO_DEVICE_ACCESS = 7;
    public static final int ERROR_UNSUPPORTED = 9;
    public static final int ERROR_NO_PERMISSION = 15;
    public static final int ERROR_GROUP_NAME_EXISTS = 34;
    public static final int ERROR_PARAMETER = 136;
    // Login codes as the screens read them: email login 0x110C and phone login 0x110B (LoginActivity), reset 0x110D
    // (RepasswordActivity)
    public static final int ERROR_UNKNOWN_ACCOUNT = 11;
    public static final int ERROR_WRONG_PASSWORD = 13;
    public static final int ERROR_PHONE_NOT_REGISTERED = 10;
    public static final int ERROR_WRONG_VERIFY_CODE = 12;
    public static final int ERROR_RESET_NOT_REGISTERED = 12;
    /** Phone login (LoginActivity): the captcha is needed or was wrong; the screen then loads one (0x1108). */
    public static final int ERROR_CAPTCHA = 20;
    /** Refused phone logins in a row after which an account needs the captcha. */
    static final int LOGINS_BEFORE_CAPTCHA = 3;

    static final int HEARTBEAT_SECONDS = 30;
    /** Device commands whose results the cloud pushes as 0x0103. */
    private static final List<Integer> ASYNC_RESULTS = List.of(0x0201, 0x0202, 0x0209, 0x020A, 0x0301, 0x0E01, 0x0E02, 0x0F11);
    private static final int WORK_STATUS_LENGTH = 32;

    static final class Account {
        int uid;
        String name;
        /** Upper-case hex MD5 of the plain password, as the app sends it. */
        String passwordMd5;
        String nickName;
        String email = "";
        String mobile = "";
        String token;
        final Map<Integer, Binding> devices = new LinkedHashMap<>();
        final List<Group> groups = new ArrayList<>();
        int nextGroupId = 1;
        int version;
    }

    /** An account's link to a device: user type 1 admin, 2 user; its group and place in the list. */
    static final class Binding {
        int userType;
        int groupId;
        int sortNo;
    }

    /** A captcha sent: its code and the image that shows it. */
    public static final class Captcha {
        public final String code;
        public final byte[] image;

        Captcha(String code, byte[] image) {
            this.code = code;
            this.image = image;
        }
    }

    static final class Group {
        int id;
        int sortNum;
        String name;
    }

    static final class Device {
        int id;
        int mainType;
        int subType;
        String mac = "00:00:00:00:00:00";
        String name;
        String adminPassword = "";
        String userPassword = "";
        int resetVersion = 1;
        byte[] workStatus = new byte[WORK_STATUS_LENGTH];
        byte[] productAttribute = new byte[8];
        InetSocketAddress lan;
        DeviceLink link;
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** The parts that keep groups of requests, asked before the server's own handling. */
    final List<CloudPart> parts = List.of(new CloudScenes(this), new CloudAutomations(this), new CloudMessages(this),
            new CloudHistory(this), new CloudBranchNames(this), new CloudPlugRecords(this), new CloudFanRecords(this),
            new CloudPanelRecords(this), new CloudHybridRecords(this), new CloudRecipes(this), new CloudFeeding(this),
            new CloudInfrared(this));
    private final Map<String, String> verifyCodes = new LinkedHashMap<>();
    /** Refused phone logins in a row, by account. */
    private final Map<String, Integer> refusedLogins = new LinkedHashMap<>();
    /** By phone (the MAC its pre-login requests carry): the account it last tried and the captcha sent to it. */
    private final Map<String, String> loginTries = new LinkedHashMap<>();
    private final Map<String, Captcha> captchas = new LinkedHashMap<>();
    /** The latest app version held, as 0x1F01 carries it: major in the high byte, minor in the low one. */
    private int latestAppVersion = 1 << 8;
    private final SecureRandom random = new SecureRandom();
    private final int requestedTcpPort;
    private final int requestedHttpPort;
    private int nextUid = 1001;
    private int nextSessionId = 1;
    private ServerSocket server;
    CloudHttp http;

    /** Ports on 127.0.0.1; 0 takes a free one (see getTcpPort/getHttpPort). start() opens them. */
    public CloudServer(int tcpPort, int httpPort) {
        this.requestedTcpPort = tcpPort;
        this.requestedHttpPort = httpPort;
    }

    /** The part of this class. */
    <T extends CloudPart> T part(Class<T> type) {
        for (CloudPart part : parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    public synchronized int addAccount(String name, String password, String nickName) {
        Account account = new Account();
        account.uid = nextUid++;
        account.name = name;
        account.passwordMd5 = Md5Utils.md5String(password);
        account.nickName = nickName;
        if (name.contains("@")) {
            account.email = name;
        } else {
            account.mobile = name;
        }
        accounts.put(account.uid, account);
        return account.uid;
    }

    /** A device the server knows, reachable at lan (null: never online). */
    public synchronized void addDevice(int id, int mainType, int subType, String mac, String name,
                                       String adminPassword, String userPassword, InetSocketAddress lan) {
        Device device = new Device();
        device.id = id;
        device.mainType = mainType;
        device.subType = subType;
        device.mac = mac;
        device.name = name;
        device.adminPassword = adminPassword;
        device.userPassword = userPassword;
        device.lan = lan;
        device.productAttribute = ProductAttributes.of(mainType, subType);
        DeviceKind kind = DeviceKinds.of(mainType, subType);
        device.workStatus = kind != null ? kind.workStatus() : device.workStatus; // its layout before it first answers
        devices.put(id, device);
    }

    public synchronized void bindDevice(String accountName, int deviceId, int userType) {
        Account account = findAccount(accountName);
        Binding binding = new Binding();
        binding.userType = userType;
        binding.sortNo = account.devices.size() + 1;
        account.devices.put(deviceId, binding);
        account.version++;
    }

    /** A group of the account holding these of its devices. */
    public synchronized void addGroup(String accountName, String name, int... deviceIds) {
        Account account = findAccount(accountName);
        Group group = new Group();
        group.id = account.nextGroupId++;
        group.sortNum = account.groups.size() + 1;
        group.name = name;
        account.groups.add(group);
        for (int id : deviceIds) {
            account.devices.get(id).groupId = group.id;
        }
        account.version++;
    }

    /** Posts a message to the account as the scene, automation and SOS paths do. */
    public synchronized void postMessage(String accountName, int type, int relationId, String title, String content) {
        part(CloudMessages.class).post(findAccount(accountName), type, relationId, title, content);
    }

    /** The admin account offers these of its devices to another account, as its 0x1301 share does. */
    public synchronized void offerDevices(String fromAccount, String toAccount, int... deviceIds) {
        part(CloudMessages.class).offer(findAccount(fromAccount), findAccount(toAccount),
                Arrays.stream(deviceIds).boxed().collect(Collectors.toList()));
    }

    /** The last verification code sent to this account (phone number or email), or null. */
    public synchronized String lastVerifyCode(String accountName) {
        return verifyCodes.get(accountName.trim().toLowerCase());
    }

    /** The captcha last sent to the phone that last tried to log in to this account and not used yet, or null. */
    public synchronized Captcha lastCaptcha(String accountName) {
        Captcha captcha = null;
        for (Map.Entry<String, String> entry : loginTries.entrySet()) { // the last try is the last entry
            if (entry.getValue().equals(accountName.trim().toLowerCase())) {
                captcha = captchas.get(entry.getKey());
            }
        }
        return captcha;
    }

    /** The app version this server offers as the latest (0x1F01): major and minor, e.g. 2, 0 for "2.0". */
    public synchronized void setLatestAppVersion(int major, int minor) {
        latestAppVersion = major << 8 | minor;
    }

    Account findAccount(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equalsIgnoreCase(name.trim())) {
                return account;
            }
        }
        return null;
    }

    public synchronized void start() throws IOException {
        server = bindLoopback(requestedTcpPort);
        http = new CloudHttp(this, requestedHttpPort);
        Thread accept = new Thread(this::acceptLoop, "standin-cloud-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The app reads the port back as a signed 16-bit number, so port 0 takes a free one below 32768. */
    private ServerSocket bindLoopback(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            ServerSocket socket = new ServerSocket();
            try {
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        port != 0 ? port : 20000 + random.nextInt(12000)));
                return socket;
            } catch (BindException e) {
                socket.close();
                if (port != 0 || attempt == 50) {
                    throw e;
                }
            }
        }
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        if (http != null) {
            http.stop();
        }
        for (Session session : sessions) {
            session.close();
        }
        for (Device device : devices.values()) {
            if (device.link != null) {
                device.link.close();
            }
        }
    }

    public int getTcpPort() {
        return server.getLocalPort();
    }

    public int getHttpPort() {
        return http.getPort();
    }

    /** How many times the HTTP side has answered this path (such as SERVER_LIST_PATH). */
    public int timesServed(String path) {
        return http.served.getOrDefault(path, 0);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Session session = new Session(server.accept());
                sessions.add(session);
                Thread thread = new Thread(() -> serve(session), "standin-cloud-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Session session) {
        try (InputStream in = session.socket.getInputStream()) {
            byte[] raw;
            while ((raw = Frames.read(in)) != null) {
                Frame frame = Frames.parse(raw);
                if (frame != null && frame.header.isRequest()) {
                    byte[] reply = handle(session, frame);
                    if (reply != null) {
                        session.send(reply);
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            sessions.remove(session);
            session.close();
        }
    }

    /** One app connection: its login salts, and after login its account, session ID and keys. */
    final class Session {
        final Socket socket;
        private final OutputStream out;
        final List<byte[]> salts = new ArrayList<>();
        Account account;
        int sessionId;
        byte[] commKey;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        byte[] reply(Frame request, int errcode, byte[] body) {
            return Frames.reply(request, errcode, body, commKey);
        }
    }

    // ---------- commands ----------

    synchronized byte[] handle(Session session, Frame frame) {
        int code = frame.code();
        ByteReader body = new ByteReader(frame.body);
        switch (code) {
            case 0x1107: {
                byte[] salt = new byte[32];
                random.nextBytes(salt);
                session.salts.add(salt);
                if (session.salts.size() > 4) {
                    session.salts.remove(0);
                }
                return session.reply(frame, 0, salt);
            }
            case 0x110A:
            case 0x110C:
                return login(session, frame, body);
            case 0x110B:
                return phoneLogin(session, frame, body);
            case 0x1108: {
                String captchaCode = String.format("%04d", random.nextInt(10_000));
                Captcha captcha = new Captcha(captchaCode, captchaImage(captchaCode));
                captchas.put(ByteUtils.toHexString(frame.header.getRelationId()), captcha);
                // DataParser0x1108 reads the image back: its length (2), then the image
                return preLoginReply(frame, 0, new Frames.Out().num(captcha.image.length, 2).bytes(captcha.image).toBytes());
            }
            case 0x110D:
                return resetPassword(frame, body);
            case 0x110E: {
                body.skip(4);
                String verifyCode = String.format("%06d", random.nextInt(1_000_000));
                verifyCodes.put(body.readString(32).trim().toLowerCase(), verifyCode);
                // DataParser0x1106 reads the code back: length 6, then the code
                return preLoginReply(frame, 0, new Frames.Out().num(6, 2).str(verifyCode, 6).toBytes());
            }
            case 0x1103:
                session.account = null;
                return null;
            default:
        }
        Account account = session.account;
        if (account == null) {
            return session.reply(frame, ERROR_NOT_LOGGED_IN, new byte[0]);
        }
        if (code < 0x1000) {
            for (CloudPart part : parts) {
                part.toDevice(session, frame);
            }
            return relay(session, frame);
        }
        for (CloudPart part : parts) {
            byte[] reply = part.request(session, frame, new ByteReader(frame.body));
            if (reply != null) {
                return reply;
            }
        }
        switch (code) {
            case 0x1104:
                return session.reply(frame, 0, new byte[0]);
            case 0x110F:
                return deleteAccount(session, frame, body);
            case 0x1204:
                return uploadRelation(session, frame, body);
            case 0x1302:
                return removeUsers(session, frame, body);
            case 0x1305:
                return deviceUsers(session, frame, body);
            case 0x1306:
            case 0x1307: {
                body.readInt();
                int count = body.readUnsignedByte();
                for (int i = 0; i < count; i++) {
                    account.devices.remove(body.readInt());
                }
                account.version++;
                return session.reply(frame, 0, new byte[0]);
            }
            case 0x130A:
                return summary(session, frame);
            case 0x130B:
                return details(session, frame, body);
            case 0x1314:
                return states(session, frame);
            case 0x1343:
                return deviceListJson(session, frame);
            case 0x1511:
            case 0x1512:
            case 0x1513:
            case 0x1514:
            case 0x1515:
                return groups(session, frame, body);
            case 0x1F01:
                return session.reply(frame, 0, new Frames.Out().str("STANDIN", 8).num(latestAppVersion, 2).num(0, 4).num(0, 2)
                        .num(0, 2).str("", 32).str("", 16).num(0, 2).toBytes());
            default:
                return session.reply(frame, ERROR_UNSUPPORTED, new byte[0]);
        }
    }

    /**
     * Login body: platform, OS version (16), client type, 5, short app ID (8), app version (2), phone MAC,
     * BSSID, IP, login type, account (32), password (32) = upper-case hex MD5(salt + upper-case hex MD5(plain)), ...
     */
    private byte[] login(Session session, Frame frame, ByteReader body) {
        body.skip(45);
        body.readByte();
        Account account = findAccount(body.readString(32));
        if (account == null) {
            return preLoginReply(frame, ERROR_UNKNOWN_ACCOUNT, new byte[0]);
        }
        String password = body.readString(32);
        byte[] passwordMd5 = account.passwordMd5.getBytes(StandardCharsets.UTF_8);
        // each salt given on this link serves one login (the app may run two logins at once)
        byte[] salt = null;
        for (byte[] given : session.salts) {
            if (Md5Utils.md5Bytes(concat(given, passwordMd5)).equals(password)) {
                salt = given;
            }
        }
        if (salt == null) {
            return preLoginReply(frame, ERROR_WRONG_PASSWORD, new byte[0]);
        }
        session.salts.remove(salt);
        return loginReply(session, frame, account);
    }

    /**
     * 0x110B, phone login with a code (the register v2 body): after the login body's first 46 bytes, account
     * (32), upper-case hex MD5 of the password (32), the code (6), ... The code is the texted one, or once
     * the account needs the captcha, the code of the captcha image last sent to this phone (each serves once).
     */
    private byte[] phoneLogin(Session session, Frame frame, ByteReader body) {
        body.skip(46);
        String name = body.readString(32).trim().toLowerCase();
        String passwordMd5 = body.readString(32);
        String code = body.readString(6);
        Account account = findAccount(name);
        if (account == null) {
            return preLoginReply(frame, ERROR_PHONE_NOT_REGISTERED, new byte[0]);
        }
        String phone = ByteUtils.toHexString(frame.header.getRelationId());
        loginTries.remove(phone);
        loginTries.put(phone, name);
        int refused = refusedLogins.getOrDefault(name, 0);
        String expected = verifyCodes.get(name);
        if (refused >= LOGINS_BEFORE_CAPTCHA) {
            Captcha captcha = captchas.remove(phone);
            expected = captcha == null ? null : captcha.code;
        }
        boolean codeRight = code.equals(expected);
        if (!codeRight || !account.passwordMd5.equals(passwordMd5)) {
            refusedLogins.put(name, ++refused);
            int error = refused >= LOGINS_BEFORE_CAPTCHA ? ERROR_CAPTCHA
                    : !codeRight ? ERROR_WRONG_VERIFY_CODE : ERROR_WRONG_PASSWORD;
            return preLoginReply(frame, error, new byte[0]);
        }
        refusedLogins.remove(name);
        verifyCodes.remove(name);
        return loginReply(session, frame, account);
    }

    /** A grey-scale PNG of the code's digits (5x7 dots, each 3x3 pixels) on white, with a few random dark dots. */
    private byte[] captchaImage(String code) {
        int scale = 3;
        int width = (code.length() * 6 + 1) * scale;
        int height = 9 * scale;
        byte[] rows = new byte[(width + 1) * height];
        for (int y = 0; y < height; y++) {
            rows[y * (width + 1)] = 0; // no filter
            for (int x = 0; x < width; x++) {
                int dotX = x / scale - 1;
                int dotY = y / scale - 1;
                boolean ink = dotY >= 0 && dotY < 7 && dotX >= 0 && dotX % 6 < 5
                        && (DIGITS[code.charAt(dotX / 6) - '0'][dotY] >> (4 - dotX % 6) & 1) == 1;
                rows[y * (width + 1) + 1 + x] = (byte) (ink || random.nextInt(40) == 0 ? 0x20 : 0xF0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buffer = new byte[rows.length + 64];
        byte[] data = Arrays.copyOf(buffer, deflater.deflate(buffer));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 0)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        pngChunk(png, "IDAT", data);
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeAndData = concat(type.getBytes(StandardCharsets.US_ASCII), data);
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(typeAndData);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Digits 0-9, seven rows of five dots each, the leftmost dot in the high bit. */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};

    /** 0x110D: account type, account (32), upper-case hex MD5 of the new password (32), the code (6), ... */
    private byte[] resetPassword(Frame frame, ByteReader body) {
        body.readByte();
        String name = body.readString(32).trim().toLowerCase();
        String passwordMd5 = body.readString(32);
        String code = body.readString(6);
        Account account = findAccount(name);
        if (account == null) {
            return preLoginReply(frame, ERROR_RESET_NOT_REGISTERED, new byte[0]);
        }
        if (!code.equals(verifyCodes.get(name))) {
            return preLoginReply(frame, ERROR_PARAMETER, new byte[0]);
        }
        verifyCodes.remove(name);
        account.passwordMd5 = passwordMd5;
        return preLoginReply(frame, 0, new byte[0]);
    }

    /** 0x110F, account deletion: after 37 bytes of phone details, upper-case hex MD5(uid + MD5(password)) (32), ... */
    private byte[] deleteAccount(Session session, Frame frame, ByteReader body) {
        body.skip(37);
        Account account = session.account;
        if (!Md5Utils.md5String(account.uid + account.passwordMd5).equals(body.readString(32))) {
            return session.reply(frame, ERROR_WRONG_PASSWORD, new byte[0]);
        }
        accounts.remove(account.uid);
        for (Session other : sessions) {
            if (other.account == account) {
                other.account = null;
            }
        }
        return session.reply(frame, 0, new byte[0]);
    }

    /** Requests before login carry the phone MAC as their key; their replies do too. */
    private static byte[] preLoginReply(Frame frame, int errcode, byte[] body) {
        return Frames.reply(frame, errcode, body, frame.header.getRelationId());
    }

    private byte[] loginReply(Session session, Frame frame, Account account) {
        session.account = account;
        session.sessionId = nextSessionId++;
        session.commKey = new byte[32];
        random.nextBytes(session.commKey);
        byte[] appKey = new byte[32];
        random.nextBytes(appKey);
        byte[] token = new byte[16];
        random.nextBytes(token);
        account.token = ByteUtils.toHexString(token);
        String host = session.socket.getLocalAddress().getHostAddress();
        int port = session.socket.getLocalPort();
        byte[] reply = new Frames.Out().num(session.sessionId, 4).num(account.uid, 4).bytes(session.commKey).bytes(appKey)
                .num(0, 1).num(0, 1).text(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).num(0, 2)
                .str(host, 32).num(port, 2).num(1, 1).str(host, 32).num(port, 2).num(1, 1)
                .text(host).num(port, 2).num(1, 1).num(HEARTBEAT_SECONDS, 2).num(6, 2).str(account.token, 32)
                .toBytes();
        return preLoginReply(frame, 0, reply);
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    /** 0x1204: user, device, main and sub type, version, security, user type, admin and user password (native AES), ... */
    private byte[] uploadRelation(Session session, Frame frame, ByteReader body) {
        body.readInt();
        int id = body.readInt();
        int mainType = body.readUnsignedByte();
        int subType = body.readUnsignedByte();
        int resetVersion = body.readUnsignedShort();
        body.readByte();
        int userType = body.readUnsignedByte();
        String admin = NativeAesCipher.decryptNative(body.readBytes(32));
        String user = NativeAesCipher.decryptNative(body.readBytes(32));
        Device device = devices.get(id);
        if (device == null) {
            addDevice(id, mainType, subType, "00:00:00:00:00:00", "Device " + id, "", "", null);
            device = devices.get(id);
        }
        if (userType == 1) {
            device.adminPassword = admin == null ? "" : admin;
        }
        if (user != null && !user.isEmpty()) {
            device.userPassword = user;
        }
        device.resetVersion = Math.max(device.resetVersion, resetVersion);
        Binding binding = session.account.devices.get(id);
        if (binding == null) {
            bindDevice(session.account.name, id, userType);
        } else {
            binding.userType = userType;
        }
        return session.reply(frame, 0, new byte[0]);
    }

    /** 0x1302: user, device, count, user IDs the admin takes the device from. */
    private byte[] removeUsers(Session session, Frame frame, ByteReader body) {
        body.readInt();
        int id = body.readInt();
        if (!isAdmin(session.account, id)) {
            return session.reply(frame, ERROR_NO_PERMISSION, new byte[0]);
        }
        int count = body.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            Account user = accounts.get(body.readInt());
            if (user != null && user != session.account && user.devices.remove(id) != null) {
                user.version++;
            }
        }
        return session.reply(frame, 0, new byte[0]);
    }

    private static boolean isAdmin(Account account, int deviceId) {
        Binding binding = account.devices.get(deviceId);
        return binding != null && binding.userType == 1;
    }

    /** 0x1305: the device's users, count then {user ID, account (32), nickname (32), user type}. */
    private byte[] deviceUsers(Session session, Frame frame, ByteReader body) {
        int id = body.readInt();
        if (!session.account.devices.containsKey(id)) {
            return session.reply(frame, ERROR_NO_DEVICE_ACCESS, new byte[0]);
        }
        List<Account> users = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.devices.containsKey(id)) {
                users.add(account);
            }
        }
        Frames.Out out = new Frames.Out().num(users.size(), 1);
        for (Account user : users) {
            out.num(user.uid, 4).str(user.name, 32).str(user.nickName, 32).num(user.devices.get(id).userType, 1);
        }
        return session.reply(frame, 0, out.toBytes());
    }

    /** 0x130A: count, then {device ID, branch, sort number, group ID (4)}. */
    private byte[] summary(Session session, Frame frame) {
        Frames.Out out = new Frames.Out().num(session.account.devices.size(), 2);
        session.account.devices.forEach((id, binding) -> out.num(id, 4).num(0, 1).num(binding.sortNo, 2).num(binding.groupId, 4));
        return session.reply(frame, 0, out.toBytes());
    }

    /** 0x130B: asked IDs (count, IDs) the account has, in the layout DataParser0x130B reads. */
    private byte[] details(Session session, Frame frame, ByteReader body) {
        int asked = body.readShort();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < asked; i++) {
            int id = body.readInt();
            if (session.account.devices.containsKey(id) && devices.containsKey(id)) {
                ids.add(id);
            }
        }
        Frames.Out out = new Frames.Out().num(ids.size(), 2);
        for (int id : ids) {
            Device device = devices.get(id);
            Binding binding = session.account.devices.get(id);
            out.num(id, 4).num(device.mainType, 1).num(device.subType, 1).num(0, 1).num(0, 2).num(binding.sortNo, 2)
                    .bytes(ByteUtils.macToBytes(device.mac)).num(binding.groupId, 2).num(onlineState(device), 1)
                    .str(device.name, 32).num(binding.userType, 1).bytes(passwordFor(session, device, binding))
                    .num(device.resetVersion, 2).str("STANDIN", 8).num(1, 1).num(0, 1).bytes(device.productAttribute)
                    .bytes(new byte[32]).str("", 32).str("", 32).num(device.workStatus.length, 2).bytes(device.workStatus);
        }
        return session.reply(frame, 0, out.toBytes());
    }

    /** The binding's device password, AES-256/ECB/NoPadding with the session key, as the parsers decrypt it. */
    private byte[] passwordFor(Session session, Device device, Binding binding) {
        String password = binding.userType == 1 ? device.adminPassword : device.userPassword;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session.commKey, "AES"));
            return cipher.doFinal(ByteUtils.stringToBytes(password, 32));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 1 online through the cloud, 2 offline. */
    private int onlineState(Device device) {
        return link(device) != null ? 1 : 2;
    }

    /** 0x1314: count, all device IDs, all online states, all 32-byte work states. */
    private byte[] states(Session session, Frame frame) {
        Map<Integer, Binding> bound = session.account.devices;
        Frames.Out out = new Frames.Out().num(bound.size(), 2);
        bound.keySet().forEach(id -> out.num(id, 4));
        bound.keySet().forEach(id -> out.num(devices.containsKey(id) ? onlineState(devices.get(id)) : 2, 1));
        bound.keySet().forEach(id -> out.bytes(devices.containsKey(id) ? devices.get(id).workStatus : null, WORK_STATUS_LENGTH));
        return session.reply(frame, 0, out.toBytes());
    }

    /** 0x1343: the account's devices as the JSON of DevicesResponse. */
    private byte[] deviceListJson(Session session, Frame frame) {
        List<Map<String, Object>> list = new ArrayList<>();
        Base64.Encoder base64 = Base64.getEncoder();
        session.account.devices.forEach((id, binding) -> {
            Device device = devices.get(id);
            if (device == null) {
                return;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("DeviceType", String.format("%02X%02X", device.mainType, device.subType));
            entry.put("DID", id);
            entry.put("DMAC", device.mac);
            entry.put("LineNo", 0);
            entry.put("LineType", 0);
            entry.put("SortNo", binding.sortNo);
            entry.put("GroupID", binding.groupId);
            entry.put("OnlineStatus", onlineState(device));
            entry.put("DeviceName", device.name);
            entry.put("WorkStatus", base64.encodeToString(device.workStatus));
            entry.put("UserType", binding.userType);
            entry.put("VisitPwd", base64.encodeToString(passwordFor(session, device, binding)));
            entry.put("ResetVersion", device.resetVersion);
            entry.put("FirmwareMark", "STANDIN");
            entry.put("FirmwareVersion", "0100");
            entry.put("ProductFeatures", base64.encodeToString(device.productAttribute));
            entry.put("IdentifyExtendParam", base64.encodeToString(new byte[32]));
            entry.put("APSSID", "");
            entry.put("APPwd", "");
            list.add(entry);
        });
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("VersionNo", session.account.version);
        response.put("DevList", list);
        return session.reply(frame, 0, new GsonBuilder().disableHtmlEscaping().create().toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /** 0x1511 list, 0x1512 add, 0x1513 modify, 0x1514 delete, 0x1515 move one device. */
    private byte[] groups(Session session, Frame frame, ByteReader body) {
        Account account = session.account;
        body.readInt();
        if (frame.code() == 0x1511) {
            Frames.Out out = new Frames.Out().num(account.groups.size(), 2);
            account.groups.forEach(group -> out.num(group.id, 2).num(group.sortNum, 2).str(group.name, 32));
            return session.reply(frame, 0, out.toBytes());
        }
        if (frame.code() == 0x1515) {
            int deviceId = body.readInt();
            int groupId = body.readShort();
            Binding binding = account.devices.get(deviceId);
            if (binding == null || (groupId != 0 && findGroup(account, groupId) == null)) {
                return session.reply(frame, ERROR_PARAMETER, new byte[0]);
            }
            binding.groupId = groupId;
            account.version++;
            return session.reply(frame, 0, new byte[0]);
        }
        int groupId = body.readShort();
        Group group = findGroup(account, groupId);
        if (frame.code() != 0x1512 && group == null) {
            return session.reply(frame, ERROR_PARAMETER, new byte[0]);
        }
        account.version++;
        if (frame.code() == 0x1514) {
            account.groups.remove(group);
            account.devices.values().forEach(binding -> binding.groupId = binding.groupId == groupId ? 0 : binding.groupId);
            return session.reply(frame, 0, new byte[0]);
        }
        String name = body.readString(32);
        for (Group other : account.groups) {
            if (other != group && other.name.equals(name)) {
                return session.reply(frame, ERROR_GROUP_NAME_EXISTS, new byte[0]);
            }
        }
        if (group == null) {
            group = new Group();
            group.id = account.nextGroupId++;
            group.sortNum = account.groups.size() + 1;
            account.groups.add(group);
        }
        group.name = name;
        int id = group.id;
        account.devices.values().forEach(binding -> binding.groupId = binding.groupId == id ? 0 : binding.groupId);
        int count = body.readShort();
        for (int i = 0; i < count; i++) {
            Binding binding = account.devices.get(body.readInt());
            if (binding != null) {
                binding.groupId = id;
            }
        }
        return session.reply(frame, 0, frame.code() == 0x1512 ? new Frames.Out().num(id, 2).toBytes() : new byte[0]);
    }

    private static Group findGroup(Account account, int groupId) {
        for (Group group : account.groups) {
            if (group.id == groupId) {
                return group;
            }
        }
        return null;
    }

    // ---------- relay to devices ----------

    /** A device command goes to the device named by its first 4 body bytes, if the account has it. */
    private byte[] relay(Session session, Frame frame) {
        int id = frame.leadingId();
        Device device = devices.get(id);
        if (device == null || !session.account.devices.containsKey(id)) {
            return session.reply(frame, ERROR_NO_DEVICE_ACCESS, new byte[0]);
        }
        DeviceLink link = link(device);
        if (link == null || !link.send(frame, session)) {
            return session.reply(frame, ERROR_DEVICE_OFFLINE, new byte[0]);
        }
        return null;
    }

    /** The device's open link, connecting when needed; null when it cannot be reached. */
    private DeviceLink link(Device device) {
        if (device.lan == null) {
            return null;
        }
        if (device.link == null || device.link.isClosed()) {
            try {
                device.link = new DeviceLink(this, device);
            } catch (IOException e) {
                device.link = null;
            }
        }
        return device.link;
    }

    /**
     * From a device: reports go to every session of its users, replies to the session that asked (none for
     * the link's own state query); both update the state the server keeps.
     */
    void fromDevice(Device device, Frame frame, Session asker) {
        if (frame.header.isRequest()) {
            if (frame.code() == 0x0402 && frame.body.length > 7 && frame.body[0] == 1) {
                ByteReader report = new ByteReader(frame.body);
                report.skip(5);
                synchronized (this) {
                    device.workStatus = report.readBytes(report.readUnsignedShort());
                }
            }
            for (Session session : sessions) {
                Account account = session.account;
                if (account != null && account.devices.containsKey(device.id)) {
                    session.send(frame.raw);
                }
            }
            toParts(device, frame);
            return;
        }
        if (frame.code() == 0x0301 && frame.header.getErrcode() == 0 && frame.body.length > 34) {
            ByteReader state = new ByteReader(frame.body);
            String name = state.readString(32);
            state.skip(1);
            synchronized (this) {
                device.name = name;
                device.workStatus = state.readBytes(state.readUnsignedShort());
            }
        }
        if (asker != null) {
            asker.send(frame.raw);
            if (ASYNC_RESULTS.contains(frame.code())) {
                asker.send(asyncResult(asker, device, frame));
            }
        }
        toParts(device, frame);
    }

    /**
     * 0x0103, a device's result pushed to the session that sent the command: the command, its serial, 4 reserved
     * bytes, the delivery result (0) and the device's reply body, with the device's error code in the header. The
     * app takes the results of these commands only this way (it passes over their direct replies).
     */
    private static byte[] asyncResult(Session asker, Device device, Frame reply) {
        byte[] body = new Frames.Out().num(reply.code(), 2).num(reply.serial(), 2).num(0, 4).num(0, 1)
                .num(reply.body.length, 2).bytes(reply.body).toBytes();
        return Frames.build(0x0103, true, (short) 0, asker.sessionId, Frames.idBytes(device.id),
                reply.header.getErrcode(), body, false, asker.commKey);
    }

    private synchronized void toParts(Device device, Frame frame) {
        for (CloudPart part : parts) {
            part.fromDevice(device, frame);
        }
    }

    /** The demo server (not started): the demo account, holding the stand-in plug at 127.0.0.1:10000. */
    public static CloudServer demo(int tcpPort, int httpPort) {
        CloudServer server = new CloudServer(tcpPort, httpPort);
        server.addAccount(DEMO_ACCOUNT, DEMO_PASSWORD, "Demo");
        server.addDevice(LanDevice.DEFAULT_ID, LanDevice.MAIN_TYPE, LanDevice.SUB_TYPE, LanDevice.macOf(LanDevice.DEFAULT_ID),
                "Plug " + LanDevice.DEFAULT_ID, LanDevice.DEFAULT_ADMIN_PASSWORD, LanDevice.DEFAULT_USER_PASSWORD,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), LanDevice.DEFAULT_PORT));
        server.bindDevice(DEMO_ACCOUNT, LanDevice.DEFAULT_ID, 1);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_TCP_PORT;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTP_PORT;
        CloudServer server = demo(tcpPort, httpPort);
        server.start();
        System.out.println("stand-in cloud on 127.0.0.1: TCP " + server.getTcpPort() + ", HTTP " + server.getHttpPort()
                + "; account " + DEMO_ACCOUNT + " / " + DEMO_PASSWORD);
        Thread.currentThread().join();
    }
}
