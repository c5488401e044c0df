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
        Map<String, Object> refusal = refusal(json);
        if (refusal != null) {
            return refusal;
        }
        int deviceId = number(json, "DID");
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
            return CloudHttp.envelope(0, history.powerStatistics(deviceId, from, to));
        }
        boolean outlets = path.equals(MULTI_RECORD_PATH);
        int recordType = outlets && cloud.devices.get(deviceId).productAttribute[0] >= 2 ? 1 : 0;
        List<Map<String, Object>> rows = CloudHistory.runs(deviceId,
                history.switches(deviceId, number(json, "StartTime") * 1000L, number(json, "EndTime") * 1000L),
                branch -> (branch != 0) == outlets);
        rows.forEach(row -> row.put("RecordType", recordType));
        return page(rows, json, 1, "ControlRecordList");
    }
}
