/*
 * Stand-in cloud server (not part of the app), see CloudServer: the plug and strip records and energy (HTTP
 * PlugApi/Plug/SwitchRecord, MultiSwitchRecord, PowerStatisByDate), from CloudHistory, for a device the asking
 * account holds. The record paths take {UID, Token, DID, StartTime, EndTime (s), PageNumber (from 1), PageSize} and
 * answer {TotalCount, CurrentCount, ControlRecordList}, newest first: a row for each time an outlet (SwitchRecord:
 * the device as a whole) was on, {DID, OpenNumber and CloseNumber (the outlet, 0 the whole), OpenTime and CloseTime
 * (s; 0 when it opened before the range or is still on), OpenType and CloseType 0 (the app), OpeningSecond, RecordType
 * (1: an outlet of a strip), TotalSwitchCount}. PowerStatisByDate {UID, Token, DID, StartTime, EndTime ("yyyy-MM-dd", the end
 * day included)} answers {Power (mW s), OpeningSecond, SwitchCount}.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudPlugRecords extends CloudPart {
    private static final String RECORD_PATH = "PlugApi/Plug/SwitchRecord";
    private static final String MULTI_RECORD_PATH = "PlugApi/Plug/MultiSwitchRecord";
    private static final String POWER_PATH = "PlugApi/Plug/PowerStatisByDate";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    CloudPlugRecords(CloudServer cloud) {
        super(cloud);
    }

    @Override
    Map<String, Object> http(String path, JsonObject json) {
        if (!path.equals(RECORD_PATH) && !path.equals(MULTI_RECORD_PATH) && !path.equals(POWER_PATH)) {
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
        CloudHistory history = cloud.part(CloudHistory.class);
        if (path.equals(POWER_PATH)) {
            long from;
            long to;
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                from = day.parse(json.get("StartTime").getAsString()).getTime();
                to = day.parse(json.get("EndTime").getAsString()).getTime() + DAY_MILLIS;
            } catch (ParseException | RuntimeException e) {
                return CloudHttp.envelope(CloudServer.ERROR_PARAMETER, null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Power", Math.round(history.energyWh(deviceId, from, to) * 3_600_000));
            data.put("OpeningSecond", history.onSeconds(deviceId, 0, from, to));
            data.put("SwitchCount", history.switches(deviceId, from, to).stream().filter(e -> e.branch == 0 && e.on).count());
            return CloudHttp.envelope(0, data);
        }
        boolean outlets = path.equals(MULTI_RECORD_PATH);
        int recordType = outlets && cloud.devices.get(deviceId).productAttribute[0] >= 2 ? 1 : 0;
        List<Map<String, Object>> rows = rows(deviceId, outlets, recordType,
                history.switches(deviceId, number(json, "StartTime") * 1000L, number(json, "EndTime") * 1000L));
        int pageSize = Math.max(1, number(json, "PageSize"));
        int first = Math.max(0, number(json, "PageNumber") - 1) * pageSize;
        List<Map<String, Object>> page = rows.subList(Math.min(first, rows.size()), Math.min(first + pageSize, rows.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("CurrentCount", page.size());
        data.put("ControlRecordList", new ArrayList<>(page));
        return CloudHttp.envelope(0, data);
    }

    /** The on-times of each outlet (or of the whole device) from its switch events, oldest first; rows newest first. */
    private static List<Map<String, Object>> rows(int deviceId, boolean outlets, int recordType, List<CloudHistory.SwitchEvent> events) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<Integer, Map<String, Object>> open = new LinkedHashMap<>();
        for (CloudHistory.SwitchEvent event : events) {
            if ((event.branch != 0) != outlets) {
                continue;
            }
            Map<String, Object> row = open.remove(event.branch);
            if (event.on || row == null) {
                row = new LinkedHashMap<>();
                row.put("DID", deviceId);
                row.put("OpenNumber", event.branch);
                row.put("CloseNumber", event.branch);
                row.put("OpenTime", event.on ? event.time / 1000 : 0L);
                row.put("CloseTime", 0L);
                row.put("OpenType", 0);
                row.put("CloseType", 0);
                row.put("OpeningSecond", 0L);
                row.put("RecordType", recordType);
                rows.add(row);
            }
            if (event.on) {
                open.put(event.branch, row);
            } else {
                long openTime = (long) row.get("OpenTime");
                row.put("CloseTime", event.time / 1000);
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
