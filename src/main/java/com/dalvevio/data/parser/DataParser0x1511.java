/*
 * Delegates wholly to parseOgeUserGroupModelList, passing header and packetData through; the
 * layout in the class comment is read there.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserGroupModel;

import java.util.List;

/**
 * 获取用户分组列表：short 个数，每组 short 组ID、short 排序号、32字节组名
 */
public class DataParser0x1511 extends AbstractDataParser<List<OgeUserGroupModel>> {

    @Override
    public List<OgeUserGroupModel> parse(ProtocolHeader header, byte[] packetData) {
        return parseOgeUserGroupModelList(header, packetData);
    }
}
