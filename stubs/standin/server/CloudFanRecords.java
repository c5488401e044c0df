/*
 * Stand-in cloud server (not part of the app), see CloudServer: the fan's records and energy (HTTP Fan/SwitchRecord,
 * Fan/PowerStatisByDate), from CloudHistory (the fan's kind reads branch 0 as the fan on, branch 1-5 as running in that
 * gear), for a device the asking account holds. SwitchRecord {UID, Token, DID, StartTime, EndTime (s), PageNumber
 * (from 1), PageSize} answers {TotalCount, CurrentCount, Rows}, newest first: a row for each time the fan ran in a gear,
 * {DID, SpeedLevel, RecordType 0, OpenNumber and CloseNumber 0 (the fan), OpenTime and CloseTime (s; 0 when it began
 * before the range or still runs), OpenType and CloseType 0 (the app), OpeningSecond, TotalSwitchCount}.
 * PowerStatisByDate {UID, Token, DID, StartTime, EndTime (s, the days' starts; the end day is included)} answers
 * {Power (mW s), OpeningSecond, SwitchCount}.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudFanRecords extends CloudPart {
    private static final String RECORD_PATH = "Fan/SwitchRecord";
    private static final String POWER_PATH = "Fan/PowerStatisByDate";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    CloudFanRecords(CloudServer cloud) {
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
        Map<String, Object> data = new LinkedHashMap<>();
        if (path.equals(POWER_PATH)) {
            to += DAY_MILLIS;
            data.put("Power", Math.round(history.energyWh(deviceId, from, to) * 3_600_000));
            data.put("OpeningSecond", history.onSeconds(deviceId, 0, from, to));
            data.put("SwitchCount", history.switches(deviceId, from, to).stream().filter(e -> e.branch == 0 && e.on).count());
            return CloudHttp.envelope(0, data);
        }
        List<Map<String, Object>> rows = rows(deviceId, history.switches(deviceId, from, to));
        int pageSize = Math.max(1, number(json, "PageSize"));
        int first = Math.max(0, number(json, "PageNumber") - 1) * pageSize;
        List<Map<String, Object>> page = rows.subList(Math.min(first, rows.size()), Math.min(first + pageSize, rows.size()));
        data.put("TotalCount", rows.size());
        data.put("CurrentCount", page.size());
        data.put("Rows", new ArrayList<>(page));
        return CloudHttp.envelope(0, data);
    }

    /** Each gear's runs from the switch events (oldest first), the rows newest first. */
    private static List<Map<String, Object>> rows(int deviceId, List<CloudHistory.SwitchEvent> events) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<Integer, Map<String, Object>> running = new LinkedHashMap<>();
        for (CloudHistory.SwitchEvent event : events) {
            if (event.branch == 0) {
                continue;
            }
            Map<String, Object> row = running.remove(event.branch);
            if (event.on || row == null) {
                row = new LinkedHashMap<>();
                row.put("DID", deviceId);
                row.put("SpeedLevel", event.branch);
                row.put("RecordType", 0);
                row.put("OpenNumber", 0);
                row.put("CloseNumber", 0);
                row.put("OpenTime", event.on ? event.time / 1000 : 0L);
                row.put("CloseTime", 0L);
                row.put("OpenType", 0);
                row.put("CloseType", 0);
                row.put("OpeningSecond", 0L);
                rows.add(row);
            }
            if (event.on) {
                running.put(event.branch, row);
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

    private static int number(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : 0;
    }
}
