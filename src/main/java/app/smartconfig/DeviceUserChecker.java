/*
 * Reads a device's time zone and gateway host parameters and shows a warning toast when the
 * device's gateway host differs from the server configuration. The check runs in the readParams
 * success callback, and any exception is only logged.
 */
package app.smartconfig;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;

import app.params.ParamKeys;
import app.server.ServerConfig;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备网关检查器 - 检查设备网关地址与服务器配置是否一致
 */
public class DeviceUserChecker {
    
    /**
     * 读取设备网关地址，与服务器配置不一致时提示
     */
    public void checkDeviceUser(final Context context, final OgeCommonDeviceModel mdl) {
        try {
            OgeDeviceOfUser d = OgeDeviceOfUser.findByDeviceAndUid(
                    mdl.getDeviceID(), DeviceManager.getInstance().getUserId());
            
            if (null == d) {
                d = new OgeDeviceOfUser();
                d.setUserType(1);
            }
            
            // Both parameters are requested, but only GATEWAY_HOST is examined in the reply.
            List<Integer> list = new ArrayList<>();
            list.add(ParamKeys.TIME_ZONE);
            list.add(ParamKeys.GATEWAY_HOST);
            
            DeviceManager.readParams(mdl, list, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    try {
                        Map<Integer, byte[]> data = (Map<Integer, byte[]>) response.getData();
                        // Decoded with the platform charset; trim() also removes trailing NUL or
                        // space padding before the comparison.
                        String devGatewayHost = new String(data.get(ParamKeys.GATEWAY_HOST)).trim();
                        String serverGatewayHostServer = ServerConfig.devGatewayHost;
                        
                        // All five conditions must hold: server host non-empty, hosts differ
                        // ignoring case, main and spare ports non-zero, and spare host non-empty.
                        if (!TextUtils.isEmpty(serverGatewayHostServer) 
                                && !serverGatewayHostServer.equalsIgnoreCase(devGatewayHost)
                                && ServerConfig.devGatewayPort != 0
                                && ServerConfig.devGatewaySparePort != 0
                                && !TextUtils.isEmpty(ServerConfig.devGatewaySpareHost)) {
                            // The toast is suppressed when the model's user type is 1.
                            if (mdl.getDeviceUserType() != 1) {
                                Toast.makeText(context, R.string.gateway_mismatch, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A missing GATEWAY_HOST entry ends here as an exception that is only
                        // logged.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
