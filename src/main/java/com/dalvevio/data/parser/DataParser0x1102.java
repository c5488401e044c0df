/*
 * Handles the login reply from the server. parse delegates to phoneLogin, which matches the reply
 * to its pending Request by header serial and reads the session, keys, server addresses and token
 * in a fixed byte order. It stores them on the DeviceManager singleton and in persisted storage.
 * It then rebuilds the cached device list when the account changed and records the account as the
 * last user. Finally it starts the upload queue and unread-message sending, marks the session
 * logged in and shows a success toast; generateLBInfoModel builds the address bean that is
 * returned and saved.
 */
package com.dalvevio.data.parser;

import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.bean.OgeUserLoginBean;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.Phone;

import app.sync.UploadQueueThread;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.SerializeUtils;
import app.util.SharedPrefsUtils;
import app.util.TaskRunner;

import dalvevio.request.Request;

import app.server.dispatch.RequestRegistry;

import org.simple.eventbus.EventBus;

import java.util.List;

public class DataParser0x1102 extends AbstractDataParser<OgeUserLoginBean> {
    public static final boolean SHOW_LOG = true;
    private static final String TAG = "DataParser0x1102";

    /**
     * Copies the eleven address and timing arguments into a new bean; adjacent int parameters must
     * be passed in setter order or values swap without error.
     */
    private OgeUserLoginBean generateLBInfoModel(String gatewayServerIp, int gatewayServerPort, int gatewayServerType, String standbyGatewayServerIp,
                                                 int standbyByGatewayServerPort, int standbyByGatewayServerType, String tcpServerIp, int tcpServerPort, int tcpServerType, int heartBeatTime, int replyTimeoutTime) {
        OgeUserLoginBean clientLoginBean = new OgeUserLoginBean();
        clientLoginBean.setGatewayServerIp(gatewayServerIp);
        clientLoginBean.setGatewayServerPort(gatewayServerPort);
        clientLoginBean.setGatewayServerType(gatewayServerType);
        clientLoginBean.setStandbyGatewayServerIp(standbyGatewayServerIp);
        clientLoginBean.setStandbyByGatewayServerPort(standbyByGatewayServerPort);
        clientLoginBean.setStandbyByGatewayServerType(standbyByGatewayServerType);
        clientLoginBean.setTcpServerIp(tcpServerIp);
        clientLoginBean.setTcpServerPort(tcpServerPort);
        clientLoginBean.setTcpServerType(tcpServerType);
        clientLoginBean.setHeartBeatTime(heartBeatTime);
        clientLoginBean.setReplyTimeoutTime(replyTimeoutTime);
        return clientLoginBean;
    }


    private OgeUserLoginBean phoneLogin(ProtocolHeader header, byte[] src) {
        ByteReader reader = new ByteReader(src);

        // The serial in the header ties this reply to the Request that was sent; its tag carries
        // the OgeLoginInfoBean used further down.
        Request request = RequestRegistry.getRequest(header.getSerial());

        // A reply with no matching request is dropped with null, unless the current sequence is
        // LOGIN_TYPE_UID.
        if (DeviceManager.getInstance().getSequence() != Phone.LOGIN_TYPE_UID
                && request == null) {
            return null;
        }

        int sessionId = reader.readInt();

        int userId = reader.readInt();

        // Both keys are fixed 32-byte fields; only commKey is handed to DeviceManager, while
        // appKey is read to move past it and for the summary.
        byte[] commKey = reader.readBytes(32);
        byte[] appKey = reader.readBytes(32);

        // Session, user and key reach DeviceManager as soon as they are read, before the rest of
        // the reply is parsed.
        DeviceManager.getInstance().setKey(commKey);
        DeviceManager.getInstance().setSessionId(sessionId);
        DeviceManager.getInstance().setUserId(userId);


        int commType = reader.readByte() & 0xff;

        int appType = reader.readByte() & 0xff;
        String replyTime = reader.readString();

        int len = reader.readShort();
        // Each id and each length takes two bytes, so a count of 3 skips 6 + 6 = 12 bytes before
        // the gateway fields.
        len = len * 2;
        // parameter ids and value lengths are skipped
        reader.readBytes(len);
        reader.readBytes(len);

        // From here the fields have fixed widths: a 32-byte gateway name, a port and a type byte,
        // then the same three for the standby gateway.
        String gatewayServerIp = reader.readFixedString(32);
        int gatewayServerPort = reader.readShort();
        int gatewayServerType = reader.readByte() & 0xff;
        String standbyGatewayServerIp = reader.readFixedString(32);
        int standbyByGatewayServerPort = reader.readShort();
        int standbyByGatewayServerType = reader.readByte() & 0xff;

        // The TCP server address is the only variable-length string in this block, so every field
        // after it depends on where readUtf8String stops.
        String tcpServerIp = reader.readUtf8String();

        int tcpServerPort = reader.readShort();
        int tcpServerType = reader.readByte() & 0xff;
        int heartBeatTime = reader.readShort();
        int replyTimeoutTime = reader.readShort();
        // Token and nick name are both fixed 32-byte fields; the nick name is the last field read
        // and is persisted under "nick_name".
        String token = reader.readFixedString(32);
        String nickName = reader.readFixedString(32);
        SharedPrefsUtils.put(DeviceManager.getInstance().getApplication(),
                "nick_name", nickName);
        logLoginReply(sessionId, userId, commKey, appKey, commType, appType, replyTime, gatewayServerIp,
                gatewayServerPort, gatewayServerType, standbyGatewayServerIp,
                standbyByGatewayServerPort, standbyByGatewayServerType, tcpServerIp,
                tcpServerPort, tcpServerType, heartBeatTime, replyTimeoutTime, token);
        DeviceManager.getInstance().setUserId(userId);
        DeviceManager.getInstance().setToken(token);
        DeviceManager.getInstance().setKey(commKey);
        OgeUserLoginBean clientLoginBean = generateLBInfoModel(gatewayServerIp,
                gatewayServerPort, gatewayServerType, standbyGatewayServerIp,
                standbyByGatewayServerPort, standbyByGatewayServerType, tcpServerIp,
                tcpServerPort, tcpServerType, heartBeatTime, replyTimeoutTime);
        // The address bean is saved under "OgeUserLoginBean" before the connection is told about
        // it.
        SerializeUtils.saveObject(DeviceManager.getInstance().getApplication(),
                "OgeUserLoginBean", clientLoginBean);

        // The request tag is cast to OgeLoginInfoBean; it receives the server-assigned uid and
        // becomes the DeviceManager login info.
        OgeLoginInfoBean ogeLoginInfoBean = (OgeLoginInfoBean) request.getTag();
        ogeLoginInfoBean.setUid(userId);

        DeviceManager.getConnection().onLoginInfoReceived(clientLoginBean);
        DeviceManager.getInstance().setLoginInfo(ogeLoginInfoBean);
        OgeLoginInfoBean lastLoginInfoBean = (OgeLoginInfoBean) SerializeUtils.loadObject(
                DeviceManager.getInstance().getApplication(), "LAST_USER");


        // Devices are reloaded from local storage when receiving is on, when no previous user was
        // saved, or when that user's uid differs; a repeat login by the same user keeps the
        // devices already in memory.
        if (DeviceManager.getInstance().isReceiving()
                || lastLoginInfoBean == null || lastLoginInfoBean.getUid() != userId) {
            List<OgeDeviceOfUser> dids = OgeDeviceOfUser.findAllByUid(DeviceManager.getInstance()
                    .getUserId());
            List<OgeCommonDeviceModel> models = OgeCommonDeviceModel.findByDids(dids);
            for (int i = 0; i < models.size(); i++) {
                OgeCommonDeviceModel model = models.get(i);
                // Each model's online state is seeded from its stored server state.
                model.setOnLineState(model.getServerState());
            }

            // Clearing first means the list holds only this user's devices after addDevices.
            DeviceManager.getInstance().getDevices().clear();
            DeviceManager.getInstance().addDevices(models);
        }
        // LAST_USER is overwritten only after the comparison above, so that check always sees the
        // previous login.
        SerializeUtils.saveObject(DeviceManager.getInstance().getApplication(),
                "LAST_USER", request.getTag());
        // For uid logins the uid and the current login info password are stored under
        // "macLoginUID" and "macLoginPWD".
        if (DeviceManager.getInstance().getSequence() == Phone.LOGIN_TYPE_UID) {
            SharedPrefsUtils.put(DeviceManager.getInstance().getApplication(),
                    "macLoginUID",
                    userId);
            SharedPrefsUtils.put(DeviceManager.getInstance().getApplication(),
                    "macLoginPWD",
                    DeviceManager.getInstance().getLoginInfo().getPassword());
        }
        //加载待上传的任务队列
        try {
            // Pending uploads are loaded before the UploadQueueThread is queued on the executor.
            UploadQueueThread.loadPendingUploads();
            DeviceManager.getInstance().getExecutor().execute(new UploadQueueThread());

            DeviceManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceManager.sendUnreadUserMessages();
                }
            });

            // These two flags sit inside the try, so an exception from the upload or executor
            // calls leaves them unchanged.
            DeviceManager.getInstance().setLoggedIn(true);
            DeviceManager.getInstance().setPollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The success toast is posted through TaskRunner instead of being shown from this method
        // directly.
        TaskRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DeviceManager.getInstance().getApplication(),
                        "登录成功",
                        Toast.LENGTH_SHORT).show();
            }
        });

        try {
            // A failure while posting the account-info event is caught, so the parsed bean is
            // still returned.
            EventBus.getDefault().post(1, "get_account_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientLoginBean;
    }


    /**
     * Formats every parsed field into a line-per-field StringBuffer, including both keys as hex
     * and the current sequence as the login type.
     */
    private void logLoginReply(int sessionId, int userId, byte[] commKey, byte[] appKey, int commType,
                        int appType, String replyTime, String gatewayServerIp,
                        int gatewayServerPort, int gatewayServerType, String standbyGatewayServerIp,
                        int standbyByGatewayServerPort, int standbyByGatewayServerType,
                        String tcpServerIp, int tcpServerPort, int tcpServerType,
                        int heartBeatTime, int replyTimeoutTime, String token) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("解析服务器返回的登录数据:");
        buffer.append("会话ID=" + sessionId).append("\n");
        buffer.append("userId=" + userId).append("\n");
        buffer.append("通讯秘钥=" + ByteUtils.bytesToHex(commKey)).append("\n");
        buffer.append("应用密钥=" + ByteUtils.bytesToHex(appKey)).append("\n");

        buffer.append("通讯加密方式=" + commType).append("\n");
        buffer.append("应用加密方式=" + appType).append("\n");
        buffer.append("应答时间=" + replyTime).append("\n");
        buffer.append("网关域名=" + gatewayServerIp).append("\n");
        buffer.append("网关端口号=" + gatewayServerPort).append("\n");
        buffer.append("网关通信协议类型=" + gatewayServerType).append("\n");

        buffer.append("备用网关域名=" + standbyGatewayServerIp).append("\n");
        buffer.append("备用网关端口号=" + standbyByGatewayServerPort).append("\n");
        buffer.append("备用网关通信协议类型=" + standbyByGatewayServerType).append("\n");

        buffer.append("通讯服务IP=" + tcpServerIp).append("\n");
        buffer.append("通讯服务Port=" + tcpServerPort).append("\n");
        buffer.append("通讯服务通信协议类型=" + tcpServerType).append("\n");
        buffer.append("心跳周期=" + heartBeatTime).append("\n");
        buffer.append("应答超时时间=" + replyTimeoutTime).append("\n");
        buffer.append("Token=" + token).append("\n");
        buffer.append("loginType=" + DeviceManager.getInstance().getSequence()).append("\n");
        buffer.append("").append("\n");

    }

    @Override
    public OgeUserLoginBean parse(ProtocolHeader protocolHeader, byte[] src) {
        return phoneLogin(protocolHeader, src);
    }
}
