/*
 * Stand-in cloud server (not part of the app), see CloudServer: the hybrid switches' records and energy (HTTP
 * HybridSwitch/SwitchRecord, PowerStatisByDate), from CloudHistory, for a device the asking account holds.
 * SwitchRecord {UID, Token, DID, StartTime, EndTime (s, the end not included), PageNumber (from 1), PageSize} answers
 * {TotalCount, CurrentCount, Rows}, newest first: a row for each time a branch (1..n, as the device's kind reads its
 * work status) was on, {DID, OpenNumber and CloseNumber (the branch), OpenTime and CloseTime (s; 0 when it opened
 * before the range or is still on), OpenType and CloseType 0 (the app), OpeningSecond, TotalSwitchCount (its number
 * among the rows)}. PowerStatisByDate {UID, Token, DID, StartTime, EndTime (s, the days' starts; the end day is
 * included)} answers {Power (mW s), OpeningSecond (the device as a whole), SwitchCount (times it was switched on)}.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudHybridRecords extends CloudPart {
    static final String RECORD_PATH = "HybridSwitch/SwitchRecord";
    static final String POWER_PATH = "HybridSwitch/PowerStatisByDate";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    CloudHybridRecords(CloudServer cloud) {
        super(cloud);
    }

    @Override
    Map<String, Object> http(String path, JsonObject json) {
        if (!path.equals(RECORD_PATH) && !path.equals(POWER_PATH)) {
            return null;
        }
        CloudServer.Account account = cloud.http.accountOf(json);
        if (account == null) {
            return CloudHttp.envelope(CloudServer.ERROR_NOT_LOGGED_IN, null);
        }
        int deviceId = number(json, "DID");
        if (!account.devices.containsKey(deviceId)) {
            return CloudHttp.envelope(CloudServer.ERROR_NO_DEVICE_ACCESS, null);
        }
        long from = number(json, "StartTime") * 1000L;
        long to = number(json, "EndTime") * 1000L;
        CloudHistory history = cloud.part(CloudHistory.class);
        if (path.equals(POWER_PATH)) {
            to += DAY_MILLIS;
            int switchedOn = 0;
            for (CloudHistory.SwitchEvent event : history.switches(deviceId, from, to)) {
                switchedOn += event.branch == 0 && event.on ? 1 : 0;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Power", Math.round(history.energyWh(deviceId, from, to) * 3_600_000));
            data.put("OpeningSecond", history.onSeconds(deviceId, 0, from, to));
            data.put("SwitchCount", switchedOn);
            return CloudHttp.envelope(0, data);
        }
        List<Map<String, Object>> rows = rows(deviceId, history.switches(deviceId, from, to));
        int pageSize = Math.max(1, number(json, "PageSize"));
        int first = Math.max(0, number(json, "PageNumber") - 1) * pageSize;
        List<Map<String, Object>> page = rows.subList(Math.min(first, rows.size()), Math.min(first + pageSize, rows.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("CurrentCount", page.size());
        data.put("Rows", new ArrayList<>(page));
        return CloudHttp.envelope(0, data);
    }

    /** Each branch's on-times from its switch events (oldest first), the rows newest first. */
    private static List<Map<String, Object>> rows(int deviceId, List<CloudHistory.SwitchEvent> events) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<Integer, Map<String, Object>> open = new LinkedHashMap<>();
        for (CloudHistory.SwitchEvent event : events) {
            if (event.branch == 0) {
                continue;
            }
            Map<String, Object> row = open.remove(event.branch);
            if (event.on || row == null) {
                row = row(deviceId, event.branch, event.on ? event.time / 1000 : 0);
                rows.add(row);
            }
            if (event.on) {
                open.put(event.branch, row);
            } else {
                row.put("CloseTime", event.time / 1000);
                long openTime = (long) row.get("OpenTime");
                row.put("OpeningSecond", openTime == 0 ? 0 : event.time / 1000 - openTime);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("TotalSwitchCount", i + 1);
        }
        Collections.reverse(rows);
        return rows;
    }

    private static Map<String, Object> row(int deviceId, int branch, long openTime) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DID", deviceId);
        row.put("OpenNumber", branch);
        row.put("CloseNumber", branch);
        row.put("OpenTime", openTime);
        row.put("CloseTime", 0L);
        row.put("OpenType", 0);
        row.put("CloseType", 0);
        row.put("OpeningSecond", 0L);
        return row;
    }

    private static int number(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : 0;
    }
}
