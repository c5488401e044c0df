/*
 * Stand-in cloud server (not part of the app), see CloudServer: the fish feeder's feeding records (CAPI
 * FeedingFish/FeedingRecord), from what each feeder reported: a 0x0402 sub 1 whose feeds in all (work status bytes
 * 4-7) went up is a feeding by the user it names (0: its own timing), at the gear and seconds of its last 0x0403
 * sub 2 [2, feeds in all (4), length (2), gear, seconds (2)]; its state answers (0x0301)
 * give the count it started from. The request is a form {UID, Token, DID, StartTime,
 * EndTime (s, both included), PageNumber (from 1), PageSize} of an account holding the feeder; the answer
 * {Code 200, Msg, Result {TotalCount, FeedingRecordList}}, newest first, each {DID, OperationTime, OperationType
 * (0 the app, 1 a timing), OperationUID, OperationAccount, OperationNick, OperationHeadImgUrl, FeedingLevel (the
 * app's order: 4 the first gear, 1-3 the second to fourth), FeedingSecond, ImgUrl (none: it takes no photos)}.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;
import standin.Frames.Frame;

final class CloudFeeding extends CloudPart {
    static final String RECORD_PATH = "FeedingFish/FeedingRecord";
    private static final int CODE_OK = 200;

    /** Each feeder's feedings, oldest first. */
    private final Map<Integer, List<Map<String, Object>>> records = new HashMap<>();
    private final Map<Integer, Integer> feedsInAll = new HashMap<>();
    /** Each feeder's last 0x0403 sub 2: gear, seconds. */
    private final Map<Integer, int[]> lastFeed = new HashMap<>();

    CloudFeeding(CloudServer cloud) {
        super(cloud);
    }

    @Override
    void fromDevice(CloudServer.Device device, Frame frame) {
        if (device.mainType != 0x02 || frame.body.length < 1) {
            return;
        }
        ByteReader body = new ByteReader(frame.body);
        if (!frame.header.isRequest()) {
            if (frame.code() == 0x0301 && frame.header.getErrcode() == 0 && frame.body.length >= 43) {
                body.skip(39);
                feedsInAll.put(device.id, body.readInt());
            }
            return;
        }
        int sub = body.readUnsignedByte();
        if (frame.code() == 0x0403 && sub == 2 && frame.body.length >= 10) {
            body.skip(6);
            lastFeed.put(device.id, new int[]{body.readUnsignedByte(), body.readUnsignedShort()});
        } else if (frame.code() == 0x0402 && sub == 1 && frame.body.length >= 15) {
            int userId = body.readInt();
            body.skip(6);
            int count = body.readInt();
            Integer last = feedsInAll.put(device.id, count);
            if (count > (last == null ? 0 : last)) {
                records.computeIfAbsent(device.id, id -> new ArrayList<>()).add(record(device.id, userId,
                        lastFeed.getOrDefault(device.id, new int[]{1, 0})));
            }
        }
    }

    private Map<String, Object> record(int deviceId, int userId, int[] feed) {
        CloudServer.Account account = null;
        for (CloudServer.Account candidate : cloud.accounts.values()) {
            account = candidate.uid == userId ? candidate : account;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("DID", deviceId);
        record.put("OperationTime", System.currentTimeMillis() / 1000);
        record.put("OperationType", account == null ? 1 : 0);
        record.put("OperationUID", userId);
        record.put("OperationAccount", account == null ? "" : account.name);
        record.put("OperationNick", account == null ? "" : account.nickName);
        record.put("OperationHeadImgUrl", "");
        record.put("FeedingLevel", feed[0] <= 1 ? 4 : feed[0] - 1);
        record.put("FeedingSecond", feed[1]);
        record.put("ImgUrl", List.of());
        return record;
    }

    @Override
    Map<String, Object> http(String path, JsonObject json) {
        if (!path.equals(RECORD_PATH)) {
            return null;
        }
        CloudServer.Account account = cloud.http.accountOf(json);
        int deviceId = number(json, "DID");
        if (account == null || !account.devices.containsKey(deviceId)) {
            return answer(account == null ? CloudServer.ERROR_NOT_LOGGED_IN : CloudServer.ERROR_NO_DEVICE_ACCESS, 0, List.of());
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : records.getOrDefault(deviceId, List.of())) {
            long time = (long) record.get("OperationTime");
            if (time >= number(json, "StartTime") && time <= number(json, "EndTime")) {
                found.add(0, record);
            }
        }
        int pageSize = Math.max(1, number(json, "PageSize"));
        int first = Math.max(0, number(json, "PageNumber") - 1) * pageSize;
        return answer(CODE_OK, found.size(), new ArrayList<>(found.subList(Math.min(first, found.size()),
                Math.min(first + pageSize, found.size()))));
    }

    private static Map<String, Object> answer(int code, int total, List<Map<String, Object>> page) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("TotalCount", total);
        result.put("FeedingRecordList", page);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Code", code);
        answer.put("Msg", code == CODE_OK ? "OK" : "error " + code);
        answer.put("Result", result);
        return answer;
    }
}
