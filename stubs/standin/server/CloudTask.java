/*
 * Stand-in cloud server (not part of the app), see CloudServer: one task of a scene or an automation as the app's
 * bodies carry it: task ID (0 or less: new), device ID, delay (s), action type, branch, then content, description
 * and JSON, each an i16 length and its bytes.
 */
package standin.server;

import app.util.ByteReader;
import standin.Frames;

final class CloudTask {
    int id;
    int deviceId;
    int delay;
    int actionType;
    int branch;
    byte[] content;
    byte[] desp;
    byte[] json;

    static CloudTask read(ByteReader body) {
        CloudTask task = new CloudTask();
        task.id = body.readInt();
        task.deviceId = body.readInt();
        task.delay = body.readUnsignedShort();
        task.actionType = body.readUnsignedByte();
        task.branch = body.readUnsignedByte();
        task.content = body.readField();
        task.desp = body.readField();
        task.json = body.readField();
        return task;
    }

    Frames.Out write(Frames.Out out) {
        return out.num(id, 4).num(deviceId, 4).num(delay, 2).num(actionType, 1).num(branch, 1)
                .num(content.length, 2).bytes(content).num(desp.length, 2).bytes(desp).num(json.length, 2).bytes(json);
    }
}
