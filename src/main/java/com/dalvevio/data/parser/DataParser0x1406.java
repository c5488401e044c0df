/*
 * Applies a list of message status changes to locally stored OgeUserMessage rows. Each entry holds
 * a message sid, an update time and an operation result.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserMessage;

import app.util.ByteReader;

import java.util.Date;

/**
 * 后台用户发送的消息 推送变更通知
 */
public class DataParser0x1406 extends AbstractDataParser<Boolean> {
    private static final String TAG = "DataParser0x1406";
    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] data) {
        ByteReader mByteReader = new ByteReader(data);
        int count = (int) mByteReader.readShort();
        boolean updateUIFlag = false;
        for (int i = 0; i < count; i++) {
            int sid = mByteReader.readInt();
            Date updateTime = mByteReader.readDate();
            byte operateResult = mByteReader.readByte();
            OgeUserMessage userMsg = OgeUserMessage.findBySid(sid);
            if (userMsg != null) {
                // Only a known message whose stored result differs is updated, e.g. stored 0 and
                // received 1; unknown sids are skipped, and true is returned when at least one row
                // changed.
                if (userMsg.getOperateResult() != operateResult) {
                    userMsg.setOperateResult(operateResult);
                    userMsg.setUpdateTime(updateTime);
                    userMsg.update(userMsg.getId());
                    updateUIFlag = true;

                }
            }
        }
        return updateUIFlag;
    }

}
