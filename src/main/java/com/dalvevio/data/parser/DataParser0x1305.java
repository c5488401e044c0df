/*
 * Reads a count byte followed by that many user records, each holding a user ID, a readString(32)
 * email, a readString(32) nickname and an authority byte. Each record becomes an OgeUserOfDevice,
 * kept in wire order.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserOfDevice;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备的用户列表
 */
public class DataParser0x1305 extends AbstractDataParser<List<OgeUserOfDevice>> {

    @Override
    public List<OgeUserOfDevice> parse(ProtocolHeader protocolHeader, byte[] data) {
        ByteReader mByteReader = new ByteReader(data);
        int userCount = mByteReader.readByte() & 0xFF;

        List<OgeUserOfDevice> users = new ArrayList<OgeUserOfDevice>();

        // A zero count returns an empty list, not null.
        for (int i = 0; i < userCount; i++) {
            int userId = mByteReader.readInt();
            String email = mByteReader.readString(32);
            String nickName = mByteReader.readString(32);
            int authority = mByteReader.readByte() & 0xFF;
            OgeUserOfDevice user = new OgeUserOfDevice(userId, email, nickName, authority);
            users.add(user);
        }
        return users;
    }

}
