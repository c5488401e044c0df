/*
 * Reads a count byte and then that many pairs of a short message type and an unread-count byte.
 * The pairs are collected into a SparseIntArray keyed by type, and a count of zero gives an empty
 * array.
 */
package com.dalvevio.data.parser;

import android.util.SparseIntArray;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

import app.protocol2.MessageType;

/**
 * 通知 用户各种消息的未读数据量
 */
public class DataParser0x1407 extends AbstractDataParser<SparseIntArray> {


    private static final String TAG = "DataParser0x1407";

    @Override
    public SparseIntArray parse(ProtocolHeader protocolHeader, byte[] data) {
        MessageType[] messageTypes = MessageType.values();
        for (int i = 0; i < messageTypes.length; i++) {
            messageTypes[i].getCode();
        }

        ByteReader mByteReader = new ByteReader(data);
        int count = mByteReader.readByte() & 0xFF;
        SparseIntArray messageNum = new SparseIntArray();
        if (count == 0) {
            return new SparseIntArray();
        } else {
            for (int i = 0; i < count; i++) {
                int type = (int) mByteReader.readShort();
                int noticeNum = mByteReader.readByte() & 0xFF;
                // put overwrites, so if a type repeats, the last count read wins.
                messageNum.put(type, noticeNum);
            }
        }
        return messageNum;
    }

}
