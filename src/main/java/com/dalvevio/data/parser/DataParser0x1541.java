/*
 * Decodes a list of switch records into OgeSwitchReviseModel objects. The packet holds a short
 * count followed by that many fixed-order records, all read from one ByteReader.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeSwitchReviseModel;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class DataParser0x1541 extends AbstractDataParser<List<OgeSwitchReviseModel>> {

    @Override
    public List<OgeSwitchReviseModel> parse(ProtocolHeader header, byte[] packetData) {

        List<OgeSwitchReviseModel> result = new ArrayList<OgeSwitchReviseModel>();

        ByteReader br = new ByteReader(packetData);

        short applianceCount = br.readShort();
        for (int i = 0; i < applianceCount; i++) {

            OgeSwitchReviseModel model = new OgeSwitchReviseModel();

            // Each record is an int appliance ID, a short id, a short type, then a 32-width name.
            // Reordering these reads would shift every later field.
            model.setApplianceID(br.readInt());

            model.setId(br.readShort());

            model.setApplianceType(br.readShort());

            model.setApplianceName(br.readString(32));

            result.add(model);

        }

        return result;
    }

}
