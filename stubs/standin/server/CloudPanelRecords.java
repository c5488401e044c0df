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
        Map<String, Object> refusal = refusal(json);
        if (refusal != null) {
            return refusal;
        }
        int id = number(json, "DID");
        long from = number(json, "StartTime") * 1000L;
        long to = number(json, "EndTime") * 1000L;
        CloudHistory history = cloud.part(CloudHistory.class);
        switch (path) {
            case "DimmingPanel/SwitchRecord": {
                List<Map<String, Object>> rows = CloudHistory.runs(id, history.switches(id, from, to), branch -> branch == 0);
                return page(rows, json, rows.size(), "Rows");
            }
            case "DimmingPanel/PowerStatisByDate":
                // the days are picked as dates: the end day counts whole
                return CloudHttp.envelope(0, history.powerStatistics(id, from, to + DAY_SECONDS * 1000));
            default: {
                List<Map<String, Object>> rows = alarmRows(id, history.switches(id, from, to));
                return page(rows, json, rows.size(), "Rows");
            }
        }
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
}
