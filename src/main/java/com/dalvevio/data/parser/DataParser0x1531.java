/*
 * Decodes a reply listing infrared appliances into OgeIRDeviceModel objects. The packet holds a
 * short count followed by that many records, and each record is read field by field from one
 * shared ByteReader.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeIRDeviceModel;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class DataParser0x1531 extends AbstractDataParser<List<OgeIRDeviceModel>> {

    @Override
    public List<OgeIRDeviceModel> parse(ProtocolHeader header, byte[] packetData) {

        List<OgeIRDeviceModel> result = new ArrayList<OgeIRDeviceModel>();

        ByteReader br = new ByteReader(packetData);

        // The count is a signed short, so a count read as zero or negative makes the loop run zero
        // times and returns an empty list.
        short applianceCount = br.readShort();
        for (int i = 0; i < applianceCount; i++) {

            OgeIRDeviceModel model = new OgeIRDeviceModel();

            // The reader's position carries across fields and records, so these reads must keep
            // this exact order: int, short, three 32-width strings, int, then a 14-width string.
            model.setApplianceID(br.readInt());

            model.setApplianceType(br.readShort());

            model.setApplianceModel(br.readString(32));

            model.setBrandName(br.readString(32));

            model.setApplianceName(br.readString(32));

            model.setCodesetID(br.readInt());

            model.setCodeSetVersion(br.readString(14));

            result.add(model);
        }

        return result;
    }

}
