/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a Wi-Fi repeater plug (main type 1, an
 * OgeSwitchModel whose product attribute marks a repeater), a plug (PlugKind) with a hotspot of its own: its SSID,
 * password and hidden flag (0x0201 sub 0x0A), the router it repeats (sub 0x0B) and the clients on its hotspot (sub 9),
 * as parameters 0x0601/0x0603 (router), 0x0801/0x0802/0x0805 (hotspot) and 0x0C0D-0x0C0F (signal, clients, joined).
 * Its sub type is a plain one: the app reads sub types 0xA1, 0xA7 and 0xA8 as another plug's (splug parsers).
 */
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import standin.Frames;

public class RepeaterKind extends PlugKind {
    /** One outlet, a meter, the repeater flag, a delay, scenes and automations (see ProductAttributes). */
    private static final byte[] ATTRIBUTE = {1, 0, 0, 1, 0x04, 0, 0, 0x03};
    /**
     * The signal parameter 0x0C0D always answers this fixed -50 in this stub, where a real
     * repeater reports the strength it measures from its router.
     */
    private static final int SIGNAL = -50;

    private String ssid = "STPlugRe";
    private String password = "";
    private int hidden;
    private String routerSsid = "";
    private String routerPassword = "";
    /** Each client on its hotspot: MAC (6), IP (4), name (32). */
    private final List<byte[]> clients = new CopyOnWriteArrayList<>();

    public RepeaterKind() {
        super(0x04);
    }

    @Override
    public byte[] productAttribute() {
        return ATTRIBUTE.clone();
    }

    /** A phone or computer joins its hotspot. */
    public void join(String mac, String ip, String name) {
        Frames.Out client = new Frames.Out().bytes(ByteUtils.macToBytes(mac));
        for (String part : ip.split("\\.")) {
            client.num(Integer.parseInt(part), 1);
        }
        clients.add(client.str(name, 32).toBytes());
    }

    public String ssid() {
        return ssid;
    }

    public String routerSsid() {
        return routerSsid;
    }

    /** Sub-command 9: its clients; 0x0A: hotspot SSID (32), password (32, encrypted), hidden, roaming; 0x0B: router SSID, password. */
    @Override
    public byte[] control(int sub, int length, ByteReader payload, int userId) {
        if (sub == 9) {
            Frames.Out list = new Frames.Out().num(clients.size(), 1);
            clients.forEach(list::bytes);
            byte[] body = list.toBytes();
            return new Frames.Out().num(sub, 1).num(0, 1).num(body.length, 2).bytes(body).toBytes();
        }
        if (sub == 0x0A && length >= 65 || sub == 0x0B && length >= 64) {
            String name = payload.readString(32);
            String secret = NativeAesCipher.decryptNative(payload.readBytes(32));
            if (name.isEmpty() || secret == null) {
                return new byte[]{(byte) sub, 1};
            }
            if (sub == 0x0A) {
                ssid = name;
                password = secret;
                hidden = payload.readUnsignedByte();
            } else {
                routerSsid = name;
                routerPassword = secret;
            }
            device.changed(userId);
            return new byte[]{(byte) sub, 0};
        }
        return super.control(sub, length, payload, userId);
    }

    @Override
    public byte[] param(int key) {
        switch (key) {
            case 0x0601:
                return bytes(routerSsid);
            case 0x0603:
                return bytes(routerPassword);
            case 0x0801:
                return bytes(ssid);
            case 0x0802:
                return bytes(password);
            case 0x0805:
                return new byte[]{(byte) hidden};
            case 0x0C0D:
                return new byte[]{(byte) (SIGNAL >> 8), (byte) SIGNAL};
            case 0x0C0E:
                return new byte[]{(byte) clients.size()};
            case 0x0C0F:
                return new byte[]{(byte) (routerSsid.isEmpty() ? 0 : 1)};
            default:
                return super.param(key);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
