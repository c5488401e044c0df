/*
 * Stand-in cloud server (not part of the app), see CloudServer: branch and channel names of each device, as the app
 * asks them (0x1541: uid, device ID; answers a count and 40-byte rows: device ID, row ID (2), branch (2), name (32))
 * and sets them (0x1542: uid, device ID, count, the same rows). Until set, a device with outlets ([0] of its product
 * attribute, 2 or more) has a row per outlet named by its number, as the app names a branch without one; other
 * devices have none. A device the account does not hold is refused.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;
import standin.Frames;
import standin.Frames.Frame;

final class CloudBranchNames extends CloudPart {
    /** Each device's rows as the app reads them (40 bytes each), by device ID. */
    private final Map<Integer, List<byte[]>> names = new LinkedHashMap<>();

    CloudBranchNames(CloudServer cloud) {
        super(cloud);
    }

    @Override
    byte[] request(CloudServer.Session session, Frame frame, ByteReader body) {
        if (frame.code() != 0x1541 && frame.code() != 0x1542) {
            return null;
        }
        body.readInt();
        int id = body.readInt();
        CloudServer.Device device = cloud.devices.get(id);
        if (device == null || !session.account.devices.containsKey(id)) {
            return session.reply(frame, CloudServer.ERROR_NO_DEVICE_ACCESS, new byte[0]);
        }
        if (frame.code() == 0x1542) {
            List<byte[]> rows = new ArrayList<>();
            for (int i = body.readShort(); i > 0; i--) {
                rows.add(body.readBytes(40));
            }
            names.put(id, rows);
            return simpleOk(session, frame);
        }
        List<byte[]> rows = names.computeIfAbsent(id, key -> defaults(device));
        Frames.Out out = new Frames.Out().num(rows.size(), 2);
        rows.forEach(out::bytes);
        return session.reply(frame, 0, out.toBytes());
    }

    private static List<byte[]> defaults(CloudServer.Device device) {
        List<byte[]> rows = new ArrayList<>();
        int outlets = device.productAttribute[0];
        for (int branch = 1; outlets >= 2 && branch <= outlets; branch++) {
            rows.add(new Frames.Out().num(device.id, 4).num(branch, 2).num(branch, 2).str(String.valueOf(branch), 32)
                    .toBytes());
        }
        return rows;
    }
}
