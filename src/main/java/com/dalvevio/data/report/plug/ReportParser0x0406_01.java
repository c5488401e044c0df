/*
 * Turns a code-set report into a Result0x040601. Three leading ints become did, uid and sessionId.
 * A byte, int and short are then skipped, and a short count gives how many int code sets follow.
 */
package com.dalvevio.data.report.plug;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

public class ReportParser0x0406_01 extends AbstractReportParser<Result0x040601> {

    public static final String TAG = "ReportParser0x0406_01";

    @Override
    public Result0x040601 parser(ProtocolHeader header, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int did = reader.readInt();
        int uid = reader.readInt();
        int sessionId = reader.readInt();

        reader.readByte();
        reader.readInt();
        reader.readShort();

        // The count is a signed short. A count of 3 fills a three-slot array, 0 gives an empty
        // array, and a negative value makes the array allocation throw NegativeArraySizeException.
        short codesetSize = reader.readShort();
        int[] codesets = new int[codesetSize];
        for (int i = 0; i < codesetSize; i++) {
            codesets[i] = reader.readInt();
        }
        Result0x040601 result = new Result0x040601();
        result.setDid(did);
        result.setUid(uid);
        result.setSessionId(sessionId);
        result.setCodesets(codesets);

        return result;
    }
}
