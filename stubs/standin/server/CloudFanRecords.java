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
        Map<String, Object> refusal = refusal(json);
        if (refusal != null) {
            return refusal;
        }
        int deviceId = number(json, "DID");
        long from = number(json, "StartTime") * 1000L;
        long to = number(json, "EndTime") * 1000L;
        CloudHistory history = cloud.part(CloudHistory.class);
        if (path.equals(POWER_PATH)) {
            return CloudHttp.envelope(0, history.powerStatistics(deviceId, from, to + DAY_MILLIS));
        }
        List<Map<String, Object>> rows = CloudHistory.runs(deviceId, history.switches(deviceId, from, to), branch -> branch != 0);
        for (Map<String, Object> row : rows) {
            row.put("SpeedLevel", row.get("OpenNumber"));
            row.put("RecordType", 0);
            row.put("OpenNumber", 0);
            row.put("CloseNumber", 0);
        }
        return page(rows, json, 1, "Rows");
    }
}
