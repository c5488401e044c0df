/*
 * Decodes a server information reply into a ResponseData. The reply holds a server ID, a two-part
 * app version, type and flag values, and fixed-width name and extra strings, followed by model and
 * brand strings whose lengths appear inline. All reads share one ByteReader, so their order
 * follows the packet layout.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;
import app.util.ByteUtils;

import com.dalvevio.data.response.ResponseData;

public class DataParser0x1F01 extends AbstractDataParser {
    /**
     * 是否显示log开关
     */
    public static final boolean SHOW_LOG = false;

    public static final String TAG = "DataParser0x1F01";

    @Override
    public ResponseData parse(ProtocolHeader header, byte[] packetData) {

        ResponseData model = new ResponseData();

        ByteReader br = new ByteReader(packetData);
        model.setServerId(br.readString(8));

        short app = br.readShort();
        byte appVesionH = ByteUtils.toBytes(app)[0];
        byte appVesionL = ByteUtils.toBytes(app)[1];
        // concat zero-pads each version byte. For example, bytes 1 and 5 give appVersion 01.05 and
        // version code 0105.
        String appVersion = concat(appVesionH) + "." + concat(appVesionL);
        new StringBuilder().append("服务器的appVesion=" + appVersion);
        model.setAppVersion(appVersion);
        model.setAppVersionCode(concat(appVesionH) + concat(appVesionL));
        int type = br.readInt();
        short falg = br.readShort();
        // This length is read here but used only later for the model string, after the name, price
        // and brand-length fields.
        short modelLenth = br.readShort();
        String model_name = br.readString(32);
        String model_price = br.readString(16);
        model.setType(type);
        model.setFlag(falg);
        model.setName(model_name);
        model.setExtra(model_price);
        short brandLenth = br.readShort();
        String model_model = br.readString(modelLenth);
        String model_brand = br.readString(brandLenth);
        model.setModel(model_model);
        model.setBrand(model_brand);
        new StringBuilder().append("MODEL=" + model.toString());
        return model;
    }

    /**
     * Pads values below 10 with a leading zero: 7 becomes 07, and 12 stays 12.
     */
    public String concat(int s) {
        return s < 10 ? "0" + s : "" + s;
    }
}
