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
        return page(CloudHistory.runs(deviceId, history.switches(deviceId, from, to), branch -> branch != 0), json, 1, "Rows");
    }
}
