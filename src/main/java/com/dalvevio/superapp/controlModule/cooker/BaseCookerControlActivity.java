/*
 * Shared base for cooker control screens. onCreate views the inherited device as an
 * OgeCookerModel. setupStatusCallback builds a connection listener: on connect it runs the
 * onBeforeStatusQuery hook, calls syncDevice, then sends each TCP status response into that model
 * and schedules refreshView. Subclasses supply refreshView, replace onDeviceUpdated, and call
 * setupStatusCallback themselves after onCreate has set cookerModel.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.os.Bundle;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.commonModule.BaseControlActivity;

import java.util.Arrays;
import java.util.Map;

public abstract class BaseCookerControlActivity extends BaseControlActivity {

    protected OgeCookerModel cookerModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cookerModel and device are the same object, so status parsed into cookerModel is also
        // seen through device.
        cookerModel = (OgeCookerModel) device;
    }

    protected  void setupStatusCallback() {

        listener = new ServiceConnectionListener() {
            @Override
            public void onConnected() {
                // The hook runs before syncDevice and before the TCP listener is set, so
                // subclasses can start other links first.
                onBeforeStatusQuery();
                syncDevice();
                // With no TCP service no listener is set, and responses never reach cookerModel by
                // this path.
                if(tcpConnectService != null) {
                    tcpConnectService.setListener(new DeviceTcpConnectService.ResponseListener() {
                        public void handleStatus(Map data) {
                            String deviceName = (String) data.get("device_name");
                            byte[] bytes = (byte[]) data.get("status");
                            String bytesStr = "0x0301 查询的工作状态:" + Arrays.toString(bytes);
                            cookerModel.setDeviceName(deviceName);
                            cookerModel.parseWorkStatus(bytes);
                            String status = String.format("0x0301 查询的工作状态:当前加热状态:%d 设置水温:%d 设置时长:%d  当前水温：%d  当前时长:%d  当前温度显示方式:%d"
                                    , cookerModel.getHeatingStatus()
                                    , cookerModel.getHeatingTemperature()
                                    , cookerModel.getHeatingDurationTime()
                                    , cookerModel.getCurrentTemperature()
                                    , cookerModel.getRemainTime(),
                                    cookerModel.getTemperatureDisplayType()
                            );
                            // Saves the freshly parsed state under the model's own id before the
                            // view is refreshed.
                            cookerModel.update(cookerModel.getId());

                            // refreshView is posted to uiHandler rather than called here, so view
                            // work runs on that handler's thread, not the one that delivered the
                            // response.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshView();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Object data) {
                            handleStatus((Map) data);
                        }
                    });
                }
            }

            @Override
            public void onDisconnected() {

            }
        };
    }

    protected void onBeforeStatusQuery() {

    }

    protected abstract void refreshView();

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel device) {
        // Any subclass that gets device updates must override this, or the update throws.
        throw new IllegalStateException("子类需重写该方法");
    }
}
