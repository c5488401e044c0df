/*
 * Stand-in cloud server (not part of the app), see CloudServer: the account's messages: it keeps them and pushes them (0x1402), marks them read, accepted or rejected (0x1403) and deletes them (0x1404).
 * It pushes an account's messages to its sessions when one is posted and, all it holds, when the app asks after
 * login (0x1406, whose reply carries the results of the asked ones) or for unread counts (0x1407); 0x1411 fetches
 * those after a sid. A share (0x1301) is an offer: a 108 message to the target, who gets the devices on accept
 * (the sharer then gets a 109, or a 110 on reject). An SOS device's 0x0402 report posts a 521 to its users when
 * its alarm starts and a 522 when it ends.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;
import standin.Frames;
import standin.Frames.Frame;

final class CloudMessages extends CloudPart {

    private static final int SHARE = 108;
    private static final int SHARE_ACCEPTED = 109;
    private static final int SHARE_REJECTED = 110;
    private static final int SOS_ALARM = 521;
    private static final int SOS_ALARM_ENDED = 522;
    private static final int READ = 1;
    private static final int REJECT = 4;
    private static final int ACCEPT = 5;
    private static final int SOS_MAIN_TYPE = 0x14;

    /** One message as the app stores it; a share also keeps its sharer and devices. */
    private static final class Message {
        int sid;
        int type;
        int relationId;
        int result;
        int emergence;
        long created;
        long updated;
        String title;
        String content;
        CloudServer.Account sharer;
        List<Integer> devices;
    }

    /** Each account's messages by uid, oldest first; sids run over all accounts (the app keeps them unique). */
    private final Map<Integer, List<Message>> held = new LinkedHashMap<>();
    /** The last alarm state each SOS device reported. */
    private final Map<Integer, Integer> alarms = new HashMap<>();
    private int nextSid = 1;

    CloudMessages(CloudServer cloud) {
        super(cloud);
    }

    /**
     * Keeps a message for the account and pushes it to the account's sessions (0x1402). Types as the app reads
     * them: 411 scene, 421 automation, 521/522 SOS, 108 share, 101 notice.
     */
    void post(CloudServer.Account account, int type, int relationId, String title, String content) {
        add(account, type, relationId, title, content);
    }

    private Message add(CloudServer.Account account, int type, int relationId, String title, String content) {
        Message message = new Message();
        message.sid = nextSid++;
        message.type = type;
        message.relationId = relationId;
        message.emergence = type == SOS_ALARM ? 2 : 0;
        message.created = message.updated = System.currentTimeMillis() / 1000;
        message.title = title;
        message.content = content;
        held.computeIfAbsent(account.uid, uid -> new ArrayList<>()).add(message);
        for (CloudServer.Session session : cloud.sessions) {
            if (session.account == account) {
                push(session, List.of(message));
            }
        }
        return message;
    }

    @Override
    byte[] request(CloudServer.Session session, Frame frame, ByteReader body) {
        List<Message> messages = held.getOrDefault(session.account.uid, new ArrayList<>());
        switch (frame.code()) {
            case 0x1301:
                return share(session, frame, body);
            case 0x1403: {
                body.readInt();
                int count = body.readShort();
                for (int i = 0; i < count; i++) {
                    Message message = find(messages, body.readInt());
                    int result = body.readUnsignedByte();
                    if (message != null) {
                        answer(session.account, message, result);
                    }
                }
                return session.reply(frame, 0, new byte[0]);
            }
            case 0x1404: {
                body.readInt();
                int count = body.readShort();
                for (int i = 0; i < count; i++) {
                    messages.remove(find(messages, body.readInt()));
                }
                return session.reply(frame, 0, new byte[0]);
            }
            case 0x1406: {
                // the results of the messages the app still has open, then all the account's messages
                body.readInt();
                int count = body.readShort();
                List<Message> asked = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Message message = find(messages, body.readInt());
                    if (message != null) {
                        asked.add(message);
                    }
                }
                Frames.Out out = new Frames.Out().num(asked.size(), 2);
                asked.forEach(message -> out.num(message.sid, 4).num(message.updated, 4).num(message.result, 1));
                push(session, messages);
                return session.reply(frame, 0, out.toBytes());
            }
            case 0x1407: {
                Map<Integer, Integer> unread = new LinkedHashMap<>();
                messages.stream().filter(message -> message.result == 0)
                        .forEach(message -> unread.merge(message.type, 1, Integer::sum));
                Frames.Out out = new Frames.Out().num(unread.size(), 1);
                unread.forEach((type, count) -> out.num(type, 2).num(Math.min(count, 255), 1));
                push(session, messages);
                return session.reply(frame, 0, out.toBytes());
            }
            case 0x1411: {
                body.readInt();
                int after = body.readInt();
                List<Message> newer = new ArrayList<>();
                messages.stream().filter(message -> message.sid > after).forEach(newer::add);
                return session.reply(frame, 0, list(newer));
            }
            default:
                return null;
        }
    }

    /** 0x1301: user, account type, account (32), count, device IDs: the admin offers them to the account. */
    private byte[] share(CloudServer.Session session, Frame frame, ByteReader body) {
        body.readInt();
        body.readByte();
        CloudServer.Account target = cloud.findAccount(body.readString(32));
        if (target == null) {
            return session.reply(frame, CloudServer.ERROR_ACCOUNT_NOT_REGISTERED, new byte[0]);
        }
        int count = body.readUnsignedByte();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int id = body.readInt();
            CloudServer.Binding binding = session.account.devices.get(id);
            if (binding == null || binding.userType != 1) {
                return session.reply(frame, CloudServer.ERROR_NO_PERMISSION, new byte[0]);
            }
            ids.add(id);
        }
        offer(session.account, target, ids);
        return session.reply(frame, 0, new byte[0]);
    }

    /** The sharer's offer of these devices, those the target does not have yet, as a 108 message to the target. */
    void offer(CloudServer.Account sharer, CloudServer.Account target, List<Integer> ids) {
        List<Integer> offered = new ArrayList<>();
        ids.stream().filter(id -> !target.devices.containsKey(id)).forEach(offered::add);
        if (!offered.isEmpty()) {
            Message offer = add(target, SHARE, sharer.uid, names(offered), sharer.uid + "_" + sharer.nickName);
            offer.sharer = sharer;
            offer.devices = offered;
        }
    }

    /** A result the account gives a message: accepting a share offer binds its devices and tells the sharer. */
    private void answer(CloudServer.Account account, Message message, int result) {
        boolean open = message.result == 0;
        message.result = result;
        message.updated = System.currentTimeMillis() / 1000;
        if (message.sharer == null || !open || (result != ACCEPT && result != REJECT)) {
            return;
        }
        if (result == ACCEPT) {
            for (int id : message.devices) {
                if (!account.devices.containsKey(id) && cloud.devices.containsKey(id)) {
                    cloud.bindDevice(account.name, id, 2);
                }
            }
        }
        if (cloud.accounts.containsValue(message.sharer)) {
            add(message.sharer, result == ACCEPT ? SHARE_ACCEPTED : SHARE_REJECTED, account.uid, message.title,
                    account.uid + "_" + account.nickName);
        }
    }

    /** An SOS device's report (sub, 4 bytes, length, state: Wi-Fi power, [alarm count (4) when 7 bytes,] alarm state, battery). */
    @Override
    void fromDevice(CloudServer.Device device, Frame frame) {
        if (device.mainType != SOS_MAIN_TYPE || !frame.header.isRequest() || frame.code() != 0x0402 || frame.body.length < 7) {
            return;
        }
        ByteReader report = new ByteReader(frame.body);
        report.skip(5);
        int length = report.readUnsignedShort();
        if (frame.body.length < 7 + length || (length != 3 && length != 7 && length != 32)) {
            return;
        }
        byte[] state = report.readBytes(length);
        int alarm = state[length == 7 ? 5 : 1] == 1 ? 1 : 0;
        Integer before = alarms.put(device.id, alarm);
        if (alarm == (before == null ? 0 : before)) {
            return;
        }
        for (CloudServer.Account account : cloud.accounts.values()) {
            if (account.devices.containsKey(device.id)) {
                add(account, alarm == 1 ? SOS_ALARM : SOS_ALARM_ENDED, device.id, device.name, "");
            }
        }
    }

    /** The server's push of these messages to one session: a request frame under the session's ID and key. */
    private void push(CloudServer.Session session, List<Message> messages) {
        if (messages.isEmpty()) {
            return;
        }
        session.send(Frames.build(0x1402, true, (short) 0, session.sessionId, Frames.idBytes(session.account.uid), 0,
                list(messages), false, session.commKey));
    }

    /** Count, then each message: sid, type, relation, operate type, result, emergence, created, updated, valid, valid until, fields. */
    private static byte[] list(List<Message> messages) {
        Frames.Out out = new Frames.Out().num(messages.size(), 2);
        for (Message message : messages) {
            out.num(message.sid, 4).num(message.type, 2).num(message.relationId, 4).num(0, 1).num(message.result, 1)
                    .num(message.emergence, 1).num(message.created, 4).num(message.updated, 4).num(1, 1).num(0, 4);
            for (String field : new String[]{message.title, message.content, "", ""}) {
                byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
                out.num(bytes.length, 2).bytes(bytes);
            }
        }
        return out.toBytes();
    }

    private static Message find(List<Message> messages, int sid) {
        for (Message message : messages) {
            if (message.sid == sid) {
                return message;
            }
        }
        return null;
    }

    private String names(List<Integer> ids) {
        List<String> names = new ArrayList<>();
        ids.forEach(id -> names.add(cloud.devices.containsKey(id) ? cloud.devices.get(id).name : String.valueOf(id)));
        return String.join(", ", names);
    }
}
