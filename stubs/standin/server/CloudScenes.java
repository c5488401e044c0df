/*
 * Stand-in cloud server (not part of the app), see CloudServer: the account's scenes (0x1501 list, 0x1502 detail,
 * 0x1503 add, 0x1504 modify, 0x1505 delete) and their run reports (0x1507), each posted to the account as a scene
 * run log (CloudMessages, type 411). Every body starts with the account's uid; scenes and tasks get their IDs here
 * (a task sent with an ID of 0 or less is new); a scene name the account already uses is refused (34), as group
 * names are. The app runs a task by naming its ID to the device (0x0209), so each saved task goes to its device
 * with 0x0208 (a stand-in command between the two stand-ins, see LanDevice), and a task that goes away is removed
 * there (action type 0); a device that cannot be reached then keeps what it had.
 */
package standin.server;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;
import app.util.NativeAesCipher;
import standin.Frames;
import standin.Frames.Frame;

final class CloudScenes extends CloudPart {

    static final int MESSAGE_TYPE_SCENE = 411;

    /** One scene as the app sends it (0x1503/0x1504), with its place in the list. */
    static final class Scene {
        int id;
        int type;
        String name;
        int icon;
        boolean msg;
        int sort;
        final List<CloudTask> tasks = new ArrayList<>();
    }

    /** Each account's scenes by uid, in the order they were added. */
    private final Map<Integer, Map<Integer, Scene>> scenes = new LinkedHashMap<>();
    private int nextSceneId = 1;
    private int nextTaskId = 1;

    CloudScenes(CloudServer cloud) {
        super(cloud);
    }

    @Override
    byte[] request(CloudServer.Session session, Frame frame, ByteReader body) {
        int code = frame.code();
        if (code < 0x1501 || code > 0x1507 || code == 0x1506) {
            return null;
        }
        Map<Integer, Scene> own = scenes.computeIfAbsent(session.account.uid, uid -> new LinkedHashMap<>());
        body.readInt();
        if (code == 0x1501) {
            Frames.Out out = new Frames.Out().num(own.size(), 2);
            for (Scene scene : own.values()) {
                out.num(scene.id, 4).num(scene.type, 1).str(scene.name, 32).num(scene.icon, 1).num(scene.msg ? 1 : 0, 1)
                        .num(scene.sort, 2).num(scene.tasks.size(), 2);
                scene.tasks.forEach(task -> out.num(task.id, 4).num(task.deviceId, 4));
            }
            return session.reply(frame, 0, out.toBytes());
        }
        if (code == 0x1507) {
            return report(session, frame, own, body);
        }
        int id = body.readInt();
        Scene scene = own.get(id);
        if (code != 0x1503 && scene == null) {
            return session.reply(frame, CloudServer.ERROR_PARAMETER, new byte[0]);
        }
        if (code == 0x1502) {
            Frames.Out out = new Frames.Out().num(scene.id, 4).num(scene.type, 1).str(scene.name, 32).num(scene.icon, 1)
                    .num(scene.msg ? 1 : 0, 1).num(scene.tasks.size(), 2);
            scene.tasks.forEach(task -> task.write(out));
            return session.reply(frame, 0, out.toBytes());
        }
        if (code == 0x1505) {
            own.remove(id);
            toDevices(scene, scene.tasks, List.of());
            return simpleOk(session, frame);
        }
        int type = body.readUnsignedByte();
        String name = body.readString(32);
        for (Scene other : own.values()) {
            if (other != scene && other.name.equals(name)) {
                return session.reply(frame, CloudServer.ERROR_GROUP_NAME_EXISTS, new byte[0]);
            }
        }
        if (scene == null) {
            scene = new Scene();
            scene.id = nextSceneId++;
            scene.sort = own.size() + 1;
            own.put(scene.id, scene);
        }
        scene.type = type;
        scene.name = name;
        scene.icon = body.readUnsignedByte();
        scene.msg = body.readByte() != 0;
        List<CloudTask> tasks = new ArrayList<>();
        int count = body.readShort();
        for (int i = 0; i < count; i++) {
            CloudTask task = CloudTask.read(body);
            if (task.id <= 0 || scene.tasks.stream().noneMatch(old -> old.id == task.id)) {
                task.id = nextTaskId++;
            }
            tasks.add(task);
        }
        toDevices(scene, scene.tasks, tasks);
        scene.tasks.clear();
        scene.tasks.addAll(tasks);
        return simpleOk(session, frame);
    }

    /**
     * 0x1507: report time (s), scene ID, then (task ID, result 0 done / 1 failed) for each task run; kept as the
     * scene's run log message with the tasks' descriptions and results.
     */
    private byte[] report(CloudServer.Session session, Frame frame, Map<Integer, Scene> own, ByteReader body) {
        long time = body.readInt() & 0xFFFFFFFFL;
        Scene scene = own.get(body.readInt());
        if (scene == null) {
            return session.reply(frame, CloudServer.ERROR_PARAMETER, new byte[0]);
        }
        Map<Integer, Integer> results = new LinkedHashMap<>();
        int count = body.readShort();
        for (int i = 0; i < count; i++) {
            results.put(body.readInt(), body.readUnsignedByte());
        }
        List<Map<String, Object>> taskList = new ArrayList<>();
        for (CloudTask task : scene.tasks) {
            CloudServer.Device device = cloud.devices.get(task.deviceId);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("TaskNumber", task.id);
            entry.put("DID", task.deviceId);
            entry.put("DeviceName", device != null ? device.name : "");
            entry.put("DelayTime", task.delay);
            entry.put("ExcuteTime", time + task.delay);
            entry.put("ActionDescribe", new String(task.desp, StandardCharsets.UTF_8));
            // a task the app could not send (its device is not in the app's list) has no result: failed
            entry.put("Result", results.getOrDefault(task.id, 1));
            taskList.add(entry);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("EventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000)));
        content.put("ScenesID", scene.id);
        content.put("ScenesName", scene.name);
        content.put("TaskList", taskList);
        cloud.part(CloudMessages.class).post(session.account, MESSAGE_TYPE_SCENE, scene.id, scene.name,
                new GsonBuilder().disableHtmlEscaping().create().toJson(content));
        return session.reply(frame, 0, new byte[0]);
    }

    /**
     * Stores the scene's new tasks on their devices and removes the old ones that are gone or moved to another
     * device: 0x0208 after the device command prefix (device ID, uid 0, the device's encrypted password), [kind 1
     * scene, scene ID, task ID, delay, action type (0 removes), branch, content field].
     */
    private void toDevices(Scene scene, List<CloudTask> before, List<CloudTask> after) {
        Map<Integer, List<byte[]>> bodies = new LinkedHashMap<>();
        for (CloudTask old : before) {
            if (after.stream().noneMatch(task -> task.id == old.id && task.deviceId == old.deviceId)) {
                CloudTask removed = new CloudTask();
                removed.id = old.id;
                removed.deviceId = old.deviceId;
                removed.content = new byte[0];
                bodies.computeIfAbsent(old.deviceId, id -> new ArrayList<>()).add(taskBody(scene, removed));
            }
        }
        after.forEach(task -> bodies.computeIfAbsent(task.deviceId, id -> new ArrayList<>()).add(taskBody(scene, task)));
        bodies.forEach((deviceId, list) -> {
            CloudServer.Device device = cloud.devices.get(deviceId);
            if (device != null && device.lan != null) {
                send(device, list);
            }
        });
    }

    private byte[] taskBody(Scene scene, CloudTask task) {
        CloudServer.Device device = cloud.devices.get(task.deviceId);
        return new Frames.Out().num(task.deviceId, 4).num(0, 4)
                .bytes(NativeAesCipher.encryptNative(device != null ? device.adminPassword : ""), 32)
                .num(1, 1).num(scene.id, 4).num(task.id, 4).num(task.delay, 2).num(task.actionType, 1).num(task.branch, 1)
                .num(task.content.length, 2).bytes(task.content).toBytes();
    }

    /** The frames on a connection of their own to the device's LAN address, waiting for each answer. */
    private static void send(CloudServer.Device device, List<byte[]> bodies) {
        try (Socket socket = new Socket()) {
            socket.connect(device.lan, 500);
            socket.setSoTimeout(2000);
            OutputStream out = socket.getOutputStream();
            for (byte[] body : bodies) {
                out.write(Frames.build(0x0208, true, (short) 0, 0, Frames.idBytes(0), 0, body, false, null));
            }
            out.flush();
            InputStream in = socket.getInputStream();
            int answers = 0;
            byte[] raw;
            while (answers < bodies.size() && (raw = Frames.read(in)) != null) {
                Frame answer = Frames.parse(raw);
                answers += answer != null && !answer.header.isRequest() ? 1 : 0;
            }
        } catch (IOException ignored) {
            // not reachable: it keeps the tasks it had
        }
    }
}
