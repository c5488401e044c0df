/*
 * Reads a device ID and branch number for a removed user-device binding, then asks DeviceManager
 * to record the cached device under that ID with ACTION_DELETE. The relationship object is
 * returned even when reading fails, holding whichever fields were set before the exception.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.bean.NoticUserDeviceRelationshipRemoval;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.util.ByteReader;

import app.sync.NotifyType;

/**
 * 用户与设备解除绑定
 */
public class DataParser0x130D extends AbstractDataParser<NoticUserDeviceRelationshipRemoval> {
    private static final String TAG = "DataParser0x130D";
    public static boolean SHOW_LOG;

    @Override
    public NoticUserDeviceRelationshipRemoval parse(ProtocolHeader protocolHeader, byte[] data) {
        NoticUserDeviceRelationshipRemoval relationship = new NoticUserDeviceRelationshipRemoval();
        try {
            ByteReader mByteReader = new ByteReader(data);
            relationship.setDeviceDID(mByteReader.readInt());
            relationship.setDeviceBranchNo(mByteReader.readByte());
            new StringBuilder().append("0x130D 用户设备关系移除通知  设备did：").append(relationship.getDeviceDID())
                    .append(" branch: ").append(relationship.getDeviceBranchNo());
            // The delete is recorded with the locally cached model for this ID, not with data
            // taken from this message.
            OgeCommonDeviceModel device = DeviceManager.getInstance().getDevice(relationship.getDeviceDID());
            DeviceManager.getInstance().recordDeviceState(device, NotifyType.ACTION_DELETE);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("0x130D 用户设备关系移除通知 异常：").append(e);
        }
        return relationship;
    }

}
