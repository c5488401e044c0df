/*
 * Stand-in cloud server (not part of the app), see CloudServer: the hybrid switches' records and energy (HTTP
 * HybridSwitch/SwitchRecord, PowerStatisByDate), from CloudHistory, for a device the asking account holds.
 * SwitchRecord {UID, Token, DID, StartTime, EndTime (s, the end not included), PageNumber (from 1), PageSize} answers
 * {TotalCount, CurrentCount, Rows}, newest first: a row for each time a branch (1..n, as the device's kind reads its
 * work status) was on, {DID, OpenNumber and CloseNumber (the branch), OpenTime and CloseTime (s; 0 when it opened
 * before the range or is still on), OpenType and CloseType 0 (the app), OpeningSecond, TotalSwitchCount (its number
 * among the rows)}; a curtain's rows are its roads' moves instead, a row for each time a road stopped at a new
 * position, {DID, OpenNumber and CloseNumber (the road), OpenTime (s) when it opened further, else CloseTime, the
 * other 0, OpenType and CloseType 0, Ratio (the position, 0 closed to 100 open), RecordType 1 (a road's),
 * TotalSwitchCount}. PowerStatisByDate {UID, Token, DID, StartTime, EndTime (s, the days' starts; the end day is
 * included)} answers {Power (mW s), OpeningSecond (the device as a whole), SwitchCount (times it was switched on)}.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.device.CurtainKind;
import standin.device.DeviceKinds;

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
        CloudServer.Device device = cloud.devices.get(deviceId);
        if (DeviceKinds.of(device.mainType, device.subType) instanceof CurtainKind) {
            return page(moves(deviceId, history.switches(deviceId, from, to)), json, 1, "Rows");
        }
        return page(CloudHistory.runs(deviceId, history.switches(deviceId, from, to), branch -> branch != 0), json, 1, "Rows");
    }

    /** A row for each move of a curtain's road (oldest first), the rows newest first. */
    private static List<Map<String, Object>> moves(int deviceId, List<CloudHistory.SwitchEvent> events) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CloudHistory.SwitchEvent event : events) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DID", deviceId);
            row.put("OpenNumber", event.branch);
            row.put("CloseNumber", event.branch);
            row.put("OpenTime", event.on ? event.time / 1000 : 0L);
            row.put("CloseTime", event.on ? 0L : event.time / 1000);
            row.put("OpenType", 0);
            row.put("CloseType", 0);
            row.put("Ratio", event.ratio);
            row.put("RecordType", 1);
            row.put("TotalSwitchCount", rows.size() + 1);
            rows.add(0, row);
        }
        return rows;
    }
}
