/*
 * Handles an asynchronous control result. It acknowledges the frame and matches it by serial to
 * the pending Request in RequestRegistry. On success it rebuilds the carried reply as a full frame
 * for the original command code and enqueues it, so it is processed like a direct reply. The
 * result is true only when that frame is enqueued.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.assembly.ServerDatagramFactory;

import app.util.ByteReader;
import app.util.ByteUtils;

import dalvevio.request.Request;

import app.server.dispatch.RequestRegistry;

/**
 * 控制结果异步推送解析类
 */
public class DataParser0x0103 extends AbstractDataParser<Boolean> {
    /**
     * 记录日志时需要
     */
    public static final String TAG = "DataParser0x0103";

    public static final String EVENT_TAG = "0x0103";

    public static final boolean SHOW_LOG = false;

    @Override
    public Boolean parse(ProtocolHeader header, byte[] commandData) {
        ByteReader reader = new ByteReader(commandData);
        int errcode = header.getErrcode();
        // The body starts with the original command code, followed by the serial of the original
        // request.
        int cmdcode = reader.readShort();
        //流水号
        short session = reader.readShort();

        // The acknowledgement goes out before the lookup, so it is sent even when no matching
        // request exists.
        byte[] packet = ServerDatagramFactory.buildShortCommandPacket(header.getBusinessCode(), header.getSerial());
        DeviceManager.getConnection().sendData(packet);

        final Request request =   RequestRegistry.getRequest(session);

        if (request == null) {
            if (SHOW_LOG){
                new Exception("DataParser0x0103 没有找到对应流水号的业务信息----" + session+"原业务代码=="+String.format("%04x",cmdcode)).printStackTrace();
            }
            return false;
        }else {
            if (SHOW_LOG){
                new Exception("DataParser0x0103 对应流水号的业务信息----" + session+"原业务代码=="+String.format("%04x",cmdcode)).printStackTrace();
            }
        }

        //收到通知
        request.setAsyncResponseFlag(true);
        // The request is marked as answered before the result byte is checked, so a failed result
        // still counts as a received response.
        request.setReceiverAsyncResponseTime(System.currentTimeMillis());

        //保留字段
        reader.readReserved();
        int result = reader.readByte() & 0xff;

        // 0 表示操作成功
        if (result != 0) {
            if (SHOW_LOG){
                new Exception("DataParser0x0103 异步结果出错信息--控制失败=+0x" + String.format("%04x", cmdcode) + "result=" + result).printStackTrace();
            }
            return false;
        }
        short messLen = reader.readShort();
        // A negative length, or fewer bytes than announced, returns false.
        if (messLen < 0) {
            return false;
        }
        byte[] data = reader.readBytes(messLen);
        if (data == null || data.length < messLen) {
            return false;
        }

        // The rebuilt frame is messLen plus bufferMinLength bytes; for messLen 20 that total,
        // bufferMinLength + 20, goes into the two length bytes.
        byte[] serverPacket = new byte[messLen + ProtocolConstants.bufferMinLength];
        // The two opening marker bytes appear again in reverse order at the end flag positions.
        serverPacket[0] = -2;
        serverPacket[1] = -16;
        serverPacket[ProtocolConstants.firstEndFlag] = -16;
        serverPacket[ProtocolConstants.secondEndFlag] = -2;
        serverPacket[ProtocolConstants.firstLength] = ByteUtils.intToBytes(serverPacket.length, 2)[0];
        serverPacket[ProtocolConstants.secondLength] = ByteUtils.intToBytes(serverPacket.length, 2)[1];
        // The command code and serial are the original ones from the body, not this frame's, so
        // the rebuilt frame pairs with the waiting request.
        serverPacket[ProtocolConstants.firstCMD] = ByteUtils.intToBytes(cmdcode, 2)[0];
        serverPacket[ProtocolConstants.secondCMD] = ByteUtils.intToBytes(cmdcode, 2)[1];

        // The cast keeps only the low 8 bits of the header error code.
        serverPacket[ProtocolConstants.errorCodePositon] = (byte) errcode;
        serverPacket[ProtocolConstants.requestCodePositon] = 2;

        serverPacket[ProtocolConstants.firstSerial] = ByteUtils.shortToBytes(session)[0];
        serverPacket[ProtocolConstants.secondSerial] = ByteUtils.shortToBytes(session)[1];

        // The body is placed right after the header, at headerLength.
        System.arraycopy(data, 0, serverPacket, ProtocolConstants.headerLength, messLen);
        RequestRegistry.enqueueData(serverPacket);

        return true;
    }
}
