/*
 * Base for water heater control pages: it views the inherited device as an OgeWaterHeatingModel
 * and builds a connection listener that feeds status replies into it. On connect it calls
 * syncDevice and registers a TCP response listener. Each reply's device name and status bytes are
 * parsed into the model, which is updated, then onStatusRefreshed runs through uiHandler so the
 * subclass can redraw.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.os.Bundle;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.commonModule.BaseControlActivity;

import java.util.Arrays;
import java.util.Map;

/**
 * <p>
 * 热水器控制页的父类
 */
public abstract class BaseWaterHeatingControlActivity extends BaseControlActivity {

    /**
     * Cast once in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected OgeWaterHeatingModel waterHeatingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waterHeatingModel = (OgeWaterHeatingModel) device;
    }

    /**
     * Only assigns the inherited listener; nothing runs until a connection callback fires.
     */
    protected void initStatusListener() {
        listener = new ServiceConnectionListener() {
            @Override
            public void onDisconnected() { }

            @Override
            public void onConnected() {
                syncDevice();
                // A new response listener is registered on each connect.
                tcpConnectService.setListener(new DeviceTcpConnectService.ResponseListener() {
                    @Override
                    public void onResponse(Object 状态) {
                        handleStatus((Map<String, Object>) 状态);
                    }

                    public void handleStatus(Map<String, Object> 状态) {
                        // The reply must be a map with a "device_name" string and a "status" byte
                        // array; any other shape fails with a ClassCastException.
                        String deviceName = (String) 状态.get("device_name");
                        byte[] status = (byte[]) 状态.get("status");
                        new StringBuilder().append("0x0301 查询的工作状态:").append(Arrays.toString(status));

                        waterHeatingModel.setDeviceName(deviceName);
                        waterHeatingModel.parseWorkStatus(status);
                        waterHeatingModel.update(waterHeatingModel.getId());
                        // The model is updated on the calling thread, and only the subclass
                        // callback is posted to uiHandler.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStatusRefreshed();
                            }
                        });
                    }
                });
            }
        };
    }

    protected abstract void onStatusRefreshed();

    @Override
    public void onDeviceStatusChanged(OgeCommonDeviceModel 状态) {
        // Subclasses must override this; reaching the base version throws IllegalStateException.
        throw new IllegalStateException("子类需重写该方法");
    }
}
