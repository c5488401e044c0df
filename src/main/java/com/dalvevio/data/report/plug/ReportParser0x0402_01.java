package com.dalvevio.data.report.plug;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * Plugs keep the shared 0x0402_01 raw state bytes, read them into the plug's own model as its
 * control screens do, and tell the device list that the plug changed.
 */
public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {
    @Override
    public OgeCommonDeviceModel parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        super.parser(info, data, model);
        ((OgeSwitchModel) model).parse0402_01Report(model.getReportStates());
        DeviceManager.getInstance().notifyDeviceListChanged();
        return model;
    }
}
