/*
 * Stand-in cloud server (not part of the app), see CloudServer: the account's automations (0x1521 list, 0x1522 detail,
 * 0x1523 add, 0x1524 modify, 0x1525 delete), in the layouts of the app's DataParser0x1521/0x1522 and
 * ServerDatagramFactory.buildAutomationPacket. An automation's enable switch follows the 0x020A its condition device
 * accepted (toDevice, then the device's reply). It fires when its condition device reports (0x0402) a switch state
 * that newly meets a switch condition (type 1) while it is enabled and within its active days and hours; then, if
 * its messages are on, it posts a run log (421). It runs no tasks itself: each task's ResultStatus in the log says
 * whether the cloud had its device online.
 */
package standin.server;

import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;
import standin.Frames;
import standin.Frames.Frame;

final class CloudAutomations extends CloudPart {

    private static final class Automation {
        int id;
        String name;
        boolean enable;
        int period;
        int start;
        int end;
        boolean msg;
        int mainDevice;
        int conditionType;
        int branch;
        byte[] condition;
        byte[] desp;
        byte[] json;
        List<CloudTask> tasks;
        /** Whether the condition device's last known state met the condition. */
        boolean met;
    }

    /** An accepted 0x020A waits for the device's reply: account, automation ID, enable. */
    private static final class Switch {
        CloudServer.Account account;
        int automationId;
        boolean enable;
    }

    private final Map<Integer, Map<Integer, Automation>> byAccount = new HashMap<>();
    private final Map<Short, Switch> switching = new HashMap<>();
    private int nextId = 1;
    private int nextTaskId = 1;

    CloudAutomations(CloudServer cloud) {
        super(cloud);
    }

    @Override
    byte[] request(CloudServer.Session session, Frame frame, ByteReader body) {
        int code = frame.code();
        if (code < 0x1521 || code > 0x1525) {
            return null;
        }
        body.readInt();
        Map<Integer, Automation> automations = byAccount.computeIfAbsent(session.account.uid, uid -> new LinkedHashMap<>());
        if (code == 0x1521) {
            Frames.Out out = new Frames.Out().num(automations.size(), 2);
            for (Automation automation : automations.values()) {
                head(out, automation).num(automation.tasks.size(), 2);
                automation.tasks.forEach(task -> out.num(task.deviceId, 4));
            }
            return session.reply(frame, 0, out.toBytes());
        }
        if (code == 0x1523 || code == 0x1524) {
            Automation automation = read(body);
            Automation old = automations.get(automation.id);
            if (code == 0x1524 && old == null) {
                return session.reply(frame, CloudServer.ERROR_PARAMETER, new byte[0]);
            }
            if (!session.account.devices.containsKey(automation.mainDevice)) {
                return session.reply(frame, CloudServer.ERROR_NO_DEVICE_ACCESS, new byte[0]);
            }
            for (CloudTask task : automation.tasks) {
                if (!session.account.devices.containsKey(task.deviceId)) {
                    return session.reply(frame, CloudServer.ERROR_NO_DEVICE_ACCESS, new byte[0]);
                }
                task.id = task.id > 0 ? task.id : nextTaskId++;
            }
            automation.id = old == null ? nextId++ : old.id;
            CloudServer.Device device = cloud.devices.get(automation.mainDevice);
            automation.met = device != null && met(automation, device.workStatus);
            automations.put(automation.id, automation);
            return simpleOk(session, frame);
        }
        Automation automation = automations.get(body.readInt());
        if (automation == null) {
            return session.reply(frame, CloudServer.ERROR_PARAMETER, new byte[0]);
        }
        if (code == 0x1525) {
            automations.remove(automation.id);
            return simpleOk(session, frame);
        }
        Frames.Out out = head(new Frames.Out(), automation);
        field(field(field(out, automation.condition), automation.desp), automation.json).num(automation.tasks.size(), 2);
        automation.tasks.forEach(task -> task.write(out));
        return session.reply(frame, 0, out.toBytes());
    }

    /** 0x020A on its way to the device: device ID, user ID, password (32), automation ID, enable. */
    @Override
    void toDevice(CloudServer.Session session, Frame frame) {
        if (frame.code() == 0x020A && frame.body.length >= 45) {
            ByteReader body = new ByteReader(frame.body);
            body.skip(40);
            Switch change = new Switch();
            change.account = session.account;
            change.automationId = body.readInt();
            change.enable = body.readBoolean();
            switching.put(frame.serial(), change);
        }
    }

    @Override
    void fromDevice(CloudServer.Device device, Frame frame) {
        if (!frame.header.isRequest()) {
            Switch change = frame.code() == 0x020A ? switching.remove(frame.serial()) : null;
            Automation automation = change == null ? null
                    : byAccount.getOrDefault(change.account.uid, Map.of()).get(change.automationId);
            if (automation != null && frame.header.getErrcode() == 0) {
                automation.enable = change.enable;
            }
            return;
        }
        if (frame.code() != 0x0402) {
            return;
        }
        for (CloudServer.Account account : cloud.accounts.values()) {
            for (Automation automation : byAccount.getOrDefault(account.uid, Map.of()).values()) {
                if (automation.mainDevice != device.id) {
                    continue;
                }
                boolean met = met(automation, device.workStatus);
                if (met && !automation.met && automation.enable && automation.msg && active(automation)) {
                    cloud.part(CloudMessages.class).post(account, 421, automation.id, automation.name, runLog(automation, device));
                }
                automation.met = met;
            }
        }
    }

    /** The 0x1523/0x1524 body after the user ID. */
    private static Automation read(ByteReader body) {
        Automation automation = new Automation();
        automation.id = body.readInt();
        automation.name = body.readString(32);
        automation.enable = body.readBoolean();
        automation.period = body.readUnsignedByte();
        automation.start = body.readInt();
        automation.end = body.readInt();
        automation.msg = body.readBoolean();
        automation.mainDevice = body.readInt();
        automation.conditionType = body.readUnsignedByte();
        automation.branch = body.readUnsignedByte();
        automation.condition = body.readField();
        automation.desp = body.readField();
        automation.json = body.readField();
        int count = body.readShort();
        automation.tasks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            automation.tasks.add(CloudTask.read(body));
        }
        return automation;
    }

    /** The fields a 0x1521 row and the 0x1522 detail start with. */
    private static Frames.Out head(Frames.Out out, Automation automation) {
        return out.num(automation.id, 4).str(automation.name, 32).num(automation.enable ? 1 : 0, 1).num(automation.period, 1)
                .num(automation.start, 4).num(automation.end, 4).num(automation.msg ? 1 : 0, 1).num(automation.mainDevice, 4)
                .num(automation.conditionType, 1).num(automation.branch, 1);
    }

    private static Frames.Out field(Frames.Out out, byte[] value) {
        return out.num(value.length, 2).bytes(value);
    }

    /** A switch condition (type 1): the branch's switch byte (after the signal byte) equals the wanted state. */
    private static boolean met(Automation automation, byte[] workStatus) {
        return automation.conditionType == 1 && automation.condition.length == 1 && workStatus.length > 1 + automation.branch
                && workStatus[1 + automation.branch] == automation.condition[0];
    }

    /** Today's weekday bit (0x02 Monday ... 0x40 Saturday, 0x80 Sunday) is set and now lies in start..end by time of day. */
    private static boolean active(Automation automation) {
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime now = ZonedDateTime.now(zone);
        int day = now.getDayOfWeek().getValue();
        if ((automation.period & (day == 7 ? 0x80 : 1 << day)) == 0) {
            return false;
        }
        if (automation.end - automation.start >= 24 * 3600) {
            return true;
        }
        int from = Instant.ofEpochSecond(automation.start).atZone(zone).toLocalTime().toSecondOfDay();
        int to = Instant.ofEpochSecond(automation.end).atZone(zone).toLocalTime().toSecondOfDay();
        int time = now.toLocalTime().toSecondOfDay();
        return from <= to ? from <= time && time < to : time >= from || time < to;
    }

    /** The run log's content, as the app's AutomationMessageContent reads it. */
    private String runLog(Automation automation, CloudServer.Device device) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (CloudTask task : automation.tasks) {
            CloudServer.Device target = cloud.devices.get(task.deviceId);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("TaskID", task.id);
            entry.put("DID", task.deviceId);
            entry.put("DeviceName", target != null ? target.name : "");
            entry.put("ActionContent", task.content.length == 1 ? String.valueOf(task.content[0]) : text(task.content));
            entry.put("ActionDescribe", text(task.desp));
            entry.put("ActionStructure", text(task.json));
            entry.put("DelayTime", task.delay);
            entry.put("ResultStatus", target != null && target.link != null && !target.link.isClosed() ? 0 : 1);
            tasks.add(entry);
        }
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("AutomationID", automation.id);
        log.put("AutomationName", automation.name);
        log.put("ConditionType", automation.conditionType);
        log.put("ConditionStructure", text(automation.json));
        log.put("ConditionDescribe", text(automation.desp));
        log.put("DID", device.id);
        log.put("DeviceName", device.name);
        log.put("EffectiveStart", automation.start);
        log.put("EffectiveEnd", automation.end);
        log.put("EffectiveCycle", automation.period);
        log.put("EventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        log.put("TaskList", tasks);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(log);
    }

    private static String text(byte[] value) {
        return new String(value, StandardCharsets.UTF_8);
    }
}
