/*
 * Stand-in cloud server (not part of the app), see CloudServer: the light panel's switch records and energy (HTTP
 * DimmingPanel/SwitchRecord, DimmingPanel/PowerStatisByDate) and the SOS button's alarm records (PanicBtn/PanicRecord),
 * all read from what the devices reported (CloudHistory). Requests carry {UID, Token, DID, StartTime, EndTime
 * [, PageNumber, PageSize]} (Unix seconds); a device the account does not hold is refused.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudPanelRecords extends CloudPart {
    /** The record and actor types the app reads: the app switched it. */
    private static final int BY_APP = 0;
    private static final int ALARM_RAISED = 1;
    private static final int ALARM_ACKNOWLEDGED = 2;
    private static final long DAY_SECONDS = 24 * 3600;

    CloudPanelRecords(CloudServer cloud) {
        super(cloud);
    }

    @Override
    Map<String, Object> http(String path, JsonObject json) {
        if (!path.equals("DimmingPanel/SwitchRecord") && !path.equals("DimmingPanel/PowerStatisByDate")
                && !path.equals("PanicBtn/PanicRecord")) {
            return null;
        }
        CloudServer.Account account = cloud.http.accountOf(json);
        if (account == null) {
            return CloudHttp.envelope(CloudServer.ERROR_NOT_LOGGED_IN, null);
        }
        int id = number(json, "DID");
        if (!account.devices.containsKey(id)) {
            return CloudHttp.envelope(CloudServer.ERROR_NO_DEVICE_ACCESS, null);
        }
        long from = number(json, "StartTime") * 1000L;
        long to = number(json, "EndTime") * 1000L;
        CloudHistory history = cloud.part(CloudHistory.class);
        switch (path) {
            case "DimmingPanel/SwitchRecord":
                return page(json, switchRows(id, history.switches(id, from, to)));
            case "DimmingPanel/PowerStatisByDate": {
                // the days are picked as dates: the end day counts whole
                long end = to + DAY_SECONDS * 1000;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("Power", Math.round(history.energyWh(id, from, end) * 3_600_000)); // mW·s
                data.put("OpeningSecond", history.onSeconds(id, 0, from, end));
                data.put("SwitchCount", history.switches(id, from, end).stream().filter(event -> event.branch == 0 && event.on).count());
                return CloudHttp.envelope(0, data);
            }
            default:
                return page(json, alarmRows(id, history.switches(id, from, to)));
        }
    }

    /** Each time the panel was on: when it went on and when off (0 while still on), newest first. */
    private static List<Map<String, Object>> switchRows(int id, List<CloudHistory.SwitchEvent> events) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> open = null;
        for (CloudHistory.SwitchEvent event : events) {
            if (event.branch != 0) {
                continue;
            }
            if (event.on || open == null) {
                open = new LinkedHashMap<>();
                open.put("DID", id);
                open.put("OpenTime", event.on ? event.time / 1000 : 0);
                open.put("OpenType", BY_APP);
                open.put("OpenNumber", 0);
                open.put("CloseTime", 0);
                open.put("CloseType", BY_APP);
                open.put("CloseNumber", 0);
                open.put("TotalSwitchCount", rows.size() + 1);
                rows.add(0, open);
            }
            if (!event.on) {
                open.put("CloseTime", event.time / 1000);
                open = null;
            }
        }
        return rows;
    }

    /** Each time the alarm was raised (SwitchType 1) or acknowledged (2), with the alarm's number, newest first. */
    private static List<Map<String, Object>> alarmRows(int id, List<CloudHistory.SwitchEvent> events) {
        List<Map<String, Object>> rows = new ArrayList<>();
        int alarms = 0;
        for (CloudHistory.SwitchEvent event : events) {
            if (event.branch != 0) {
                continue;
            }
            if (event.on) {
                alarms++;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DID", id);
            row.put("EventTime", event.time / 1000);
            row.put("SwitchType", event.on ? ALARM_RAISED : ALARM_ACKNOWLEDGED);
            row.put("TotalCount", alarms);
            rows.add(0, row);
        }
        return rows;
    }

    /** The asked page (PageNumber from 1, PageSize) of the rows: {TotalCount, CurrentCount, Rows}. */
    private static Map<String, Object> page(JsonObject json, List<Map<String, Object>> rows) {
        int size = json.has("PageSize") ? Math.max(1, number(json, "PageSize")) : Math.max(1, rows.size());
        int first = Math.max(0, number(json, "PageNumber") - 1) * size;
        List<Map<String, Object>> shown = rows.subList(Math.min(first, rows.size()), Math.min(first + size, rows.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("CurrentCount", shown.size());
        data.put("Rows", new ArrayList<>(shown));
        return CloudHttp.envelope(0, data);
    }

    private static int number(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsInt() : 0;
    }
}
