/*
 * Acts as the process-wide hub between the app and its devices. Static helpers encode an action
 * into protocol bytes, through ServerDatagramFactory or the device model, wrap them with
 * RequestBuilder, and hand them to sendRequest or sendDeviceRequest. sendRequest writes to the
 * shared server link; sendDeviceRequest routes by the model's online state to the LAN manager, the
 * server, BLE or an immediate error. Local datagrams come back through onDataReceived, are parsed
 * by protocol version, merged into the devices list and pushed to listeners with time-based
 * throttling. init must run first, since sendRequest returns without sending while the link is
 * null.
 */
package com.dalvevio.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.ServerConfigInit.ServerDomainInitTasK;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeSosModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.data.model.Phone;
import com.dalvevio.data.parser.DataParser0x0001_2_50;
import com.dalvevio.data.parser.DataParser0x0002;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.http.GetVirtualDeviceTypeTask;
import com.dalvevio.http.ResultCallback;
import com.dalvevio.server.PhoneNetworkStatusManager;
import com.dalvevio.server.ServerConnectionManager;

import app.config.ConnectionConfig;
import app.listener.DeviceListChangeListener;
import app.listener.DeviceStateChangeListener;
import app.listener.OgeListener;
import app.listener.SmartConfigListener;
import app.local.DeviceConfigManager;
import app.local.DeviceStateManager;
import app.server.ServerConfig;
import app.server.dispatch.RequestRegistry;
import app.server.dispatch.ServerDataHandler;
import app.smartconfig.EsptouchConfigManager;
import app.sync.DeviceSyncScheduler;
import app.sync.MessageOperationTask;
import app.sync.NotifyType;
import app.sync.MessageTimeoutEvictor;
import app.util.ByteUtils;
import app.util.HexAesCrypto;
import app.util.LogUtils;
import app.util.Md5Utils;
import app.util.SerializeUtils;
import app.util.SharedPrefsUtils;
import app.util.WifiHelper;

import dalvevio.request.Request;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.Response;
import dalvevio.request.ResponseCallback;
import dalvevio.request.SocketClient;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//设备的管理类
public class DeviceManager implements DeviceConfigManager.ConfigCallback,
        PhoneNetworkStatusManager.NetworkStatusListener {
    /**
     * Timeout in milliseconds given to the token request that login sends first; being static and
     * public, a change here affects every later login.
     */
    public static int requestTimeout = 4000;
    /**
     * Single shared manager, created on first use by getInstance and never replaced afterwards in
     * this class.
     */
    private static DeviceManager instance = null;
    /**
     * Shared server link, assigned only by initConnection. While it is null, sendRequest returns
     * at once and the request's callback gets no call.
     */
    private static SocketClient connection;
    /**
     * Application handed to init; addDevice, loginByPhone, persistLoginInfo and getAppContext read
     * it, so they must not run before init.
     */
    private static Application application;
    /**
     * Static guard that makes init run its setup once per process; later calls do nothing, even
     * with another Application.
     */
    private static boolean initialized = false;
    /**
     * Created lazily by recordDeviceState on the first device state it queues.
     */
    private NotifyType deviceStateCache;
    /**
     * Cached thread pool created lazily by getExecutor; it runs startUpdateTask, the message
     * evictor started in init, and runAsync work.
     */
    private ExecutorService executor;
    /**
     * sessionId, userId and token belong to the signed-in session; reset clears sessionId and
     * token but leaves userId as it was.
     */
    private int sessionId;
    private int userId;
    private String token;
    private List userGroups;
    private List virtualDevices;
    private UserInfoResponse userInfo;
    private int defaultTimeout = 3000;
    private int retryCount = 10;
    /**
     * 32-byte session key buffer; setKey replaces the array reference, and reset installs a fresh
     * 32-byte array.
     */
    private byte[] key = new byte[32];
    /**
     * Six-byte phone MAC, replaced by loadPhoneMac during init with the stored or Wi-Fi value.
     */
    private byte[] macAddress = new byte[6];
    /**
     * 无符号 短整型流水号
     */
    private int index = 0;
    /**
     * Volatile so flag changes made on network threads are seen by the UI thread; reset sets it
     * back to false.
     */
    private volatile boolean loggedIn = false;
    /**
     * 是否正在同步
     */
    private volatile boolean syncing = false;
    /**
     * 开启同步成功，开始执行查询任务
     */
    private volatile boolean ready = false;
    /**
     * Created on demand by getLoginInfo, set to null by reset, and written to storage by
     * persistLoginInfo when it carries a username.
     */
    private OgeLoginInfoBean loginInfo = null;
    /**
     * 本地保存的设备列表
     */
    private List<OgeCommonDeviceModel> devices = new ArrayList<OgeCommonDeviceModel>();
    /**
     * Devices seen on the LAN with safety rank 0 while share mode is on; onDeviceTimeout removes
     * an entry when its device goes quiet.
     */
    private List<OgeCommonDeviceModel> sharedDevices = new ArrayList<>();
    private List<OgeCommonDeviceModel> pendingDevices = new ArrayList<>();
    //查询设备状态定时器状态,默认开启查询设备状态的定时器
    private volatile boolean receiving = true;
    /**
     * 是否开启了共享设备模式
     */
    private volatile boolean shareEnabled = false;
    /**
     * 是否处理本地收到的设备数据
     */
    private volatile boolean enabled = true;
    /**
     * Named listeners held weakly, so a listener whose only other holder is gone disappears and
     * getListener then returns null for its key.
     */
    private Map<String, WeakReference<OgeListener>> listeners = new HashMap<>();
    /**
     * Time of the last device-list notification from onDataReceived; it throttles both the
     * per-device and the list callbacks there.
     */
    private long lastNotifyTime = 0;
    private long lastRefreshTime = 0;
    /**
     * Listeners held strongly, unlike the named map: each must be removed with
     * removeDeviceListener, and one added twice is called twice.
     */
    private List<DeviceStateChangeListener> deviceListeners = new ArrayList<>();
    /**
     * Main device types the app accepts; an empty list means every type is accepted, see
     * setDeviceTypeFilter and isDeviceTypeAllowed.
     */
    private List<Integer> deviceTypeFilter = new ArrayList<>();
    /**
     * The three timeouts start at 6000 ms; their setters ignore values under 3000 and their
     * getters report 6000 for anything under 3000.
     */
    private int primaryTimeout = 6000;
    private int secondaryTimeout = 6000;
    private int tertiaryTimeout = 6000;
    private int state = 0;
    /**
     * Held softly, so the system may clear it under memory pressure and getActivity then returns
     * null.
     */
    private SoftReference<Activity> activityRef;
    /**
     * Scheduler started by startUpdateTask; stopUpdateTask stops the most recent one only.
     */
    private DeviceSyncScheduler updateTask;
    private String platform = "Plat";
    private String appName = "";
    private boolean autoRefresh = true;

    /**
     * Private so the one instance comes from getInstance.
     */
    private DeviceManager() {
    }

    /**
     * Reports the ids of the current user's unhandled messages to the server; an empty message
     * list still sends a packet with no ids.
     */
    public static void sendUnreadUserMessages() {
        try {
            List<OgeUserMessage> messages = OgeUserMessage.findUserMessageByUidUnDeal(getInstance().getUserId());
            // Copies each message's sid in list order, so the packet keeps the same order as the
            // local query result.
            int[] messageIds = new int[messages.size()];
            for (int i = 0; i < messages.size(); i++) {
                messageIds[i] = messages.get(i).getSid();
            }
            byte[] cmd = ServerDatagramFactory.buildCountedIdsPacket(messageIds);
            // The server answer needs no handling here, so success is left empty and other
            // outcomes use ResponseCallback's own handling.
            ResponseCallback listener = new ResponseCallback() {
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                }
            };
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one device command per task of a user scene, routing each through sendDeviceRequest so
     * each device takes its own path.
     */
    public static void triggerUserScene(OgeUserSceneModel userScene,
                                        RequestCallback requestListener) {
        try {
            // Task ids and device ids are parallel arrays: entry i of each describes the same
            // task.
            int[] tid = ByteUtils.parseIntArray(userScene.getTaskIDs());
            int[] did = ByteUtils.parseIntArray(userScene.getTaskDIDs());
            new StringBuilder().append("triggerUserScene 任务数=").append(userScene.getTaskIDs()).append(" dids = ").append(userScene.getTaskDIDs());
            // With no device ids the method returns before sending anything, and requestListener
            // gets no call.
            if (did.length == 0) {
                new StringBuilder().append("triggerUserScene 任务数为0").append(userScene.getTaskIDs()).append(" dids = ").append(userScene.getTaskDIDs());
                return;
            }
            // The loop runs over task ids and reads did[i] as well; if there are more task ids
            // than device ids, the index goes out of range, the catch below ends the loop, and
            // later tasks are not sent.
            for (int i = 0; i < tid.length; i++) {
                int taskDid = did[i];
                OgeCommonDeviceModel model = DeviceManager.getInstance()
                        .getDevice(taskDid);
                // A task whose device is not in the local list is skipped, so the listener gets
                // fewer callbacks than there are tasks.
                if (model == null) {
                    new StringBuilder().append("triggerUserScene DID=").append(taskDid).append("设备不存在");
                } else {
                    //设备存在才发送命令
                    OgeUserSceneTaskModel taskModel = new OgeUserSceneTaskModel();
                    taskModel.setDeviceID(did[i]);
                    taskModel.setTaskID(tid[i]);
                    byte[] cmd = model.getSendSceneCMD(taskModel);
                    new StringBuilder().append("情景触发=").append(ByteUtils.toHexString(cmd));
                    Request request = new RequestBuilder().data(cmd)
                            .callback(requestListener).build();
                    // The task id rides in the request's extra, so one shared listener can tell
                    // which task each answer belongs to.
                    request.setExtra(tid[i]);
                    DeviceManager.sendDeviceRequest(model, request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other device helpers, the model builds the bytes and sendDeviceRequest picks local,
     * server or BLE delivery; if building throws, the exception is printed and the listener gets
     * no call.
     */
    public static void sendAutomaticTemperature(OgeWaterHeatingModel model, RequestCallback requestListener) {
        try {
            byte[] cmd = model.getAutomaticTemperatureCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置工作模式
    public static void writeWorkType(int type, String dailyStartTime, String dailyEndTime, String monthDate, OgeCommonDeviceModel model, RequestCallback requestListener) {
        try {
            // The model encodes the work type and the three time strings; their format is left to
            // the model.
            byte[] cmd = model.writeWorkType(type, dailyStartTime, dailyEndTime, monthDate);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server-side query with a single-int packet built from 0, answered through requestListener.
     */
    public static void queryAutomations(RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildSingleIntPacketB(0);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the request with the state of switch branch 0, so the callback can compare it with what
     * the device reports.
     */
    public static void controlFan(OgeFanModel fan,
                                  RequestCallback requestListener) {
        try {
            byte[] cmd = fan.getControlCMD();
            Request request = new RequestBuilder().data(cmd)
                    .tag(fan.getSwitchStateByIndex(0)).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(fan, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryAutomationDetail(int automationId, RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIdPairPacketB(0, automationId);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a hybrid fan command whose tag is the switch state the command is meant to reach.
     */
    public static void controlHybridFan(OgeFenmeVanModel fan
            , RequestCallback requestListener) {
        try {
            byte[] cmd = fan.getControlCMD();
            new StringBuilder().append("混合风扇sw050x0201_0x01：").append(ByteUtils.toHexString(cmd));
            // With updateBranch 0 or negative the tag is the overall switch as 1 or 0; otherwise
            // branches are counted from 1, so updateBranch 2 reads branch index 1.
            int state = 0;
            if (fan.getUpdateBranch() <= 0) {
                if (fan.isSwitchState()) {
                    state = 1;
                }
            } else {
                state = fan.getSwitchStateByIndex(fan.getUpdateBranch() - 1);
            }
            Request request = new RequestBuilder().data(cmd).tag(state)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(fan, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the edited automation with the modify packet; saveAutomation uses the add packet and
     * deleteAutomation the id-pair packet.
     */
    public static void sendAutomation(OgeAutomationModel automation,
                                      RequestCallback askListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildModifyAutomationPacket(0, automation);
            Request request = new RequestBuilder().data(cmd)
                    .callback(askListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the short IR-device packet; saveIrDevice sends the full one and deleteIrDevice the
     * id-only one.
     */
    public static void sendIrDevice(OgeIRDeviceModel irDeviceModel, RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIrDeviceShortPacket(irDeviceModel);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the voice and voice-sleep settings for a light.
     */
    public static void setLightVoiceSleep(OgeLightModel light, boolean voiceFuc,
                                          boolean voiceSleepFuc, long voiceSleepStart, long voiceSleepEnd,
                                          RequestCallback requestListener) {
        try {
            // The new settings go on a copy, so the shared model keeps its current values until
            // the device answers; the request is still routed with the original light.
            OgeLightModel model = light.copy();
            model.setVoiceFuc(voiceFuc);
            model.setVoiceSleepFuc(voiceSleepFuc);
            model.setVoiceSleepStart(voiceSleepStart);
            model.setVoiceSleepEnd(voiceSleepEnd);
            byte[] cmd = model.setVoiceSleepFunctionCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update form of the code-set packet; saveIrCodeSet builds the add form for the same pair of
     * arguments.
     */
    public static void sendIrCodeSet(OgeIRDeviceModel irDeviceModel, OgeInfraredCodeSet irCodeSet, RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIrCodeSetUpdatePacket(irDeviceModel, irCodeSet);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds, deletes or updates an IR appliance timer for action 0, 1 or 2 and sends it to the
     * device.
     */
    public static void handleIrTiming(OgeCommonDeviceModel model, int action, OgeIrApplianceTiming irApplianceTiming,
                                      RequestCallback requestListener) {
        try {
            byte[] cmd;
            switch (action) {
                case 0://添加定时
                    cmd = irApplianceTiming.getAddTimingCMD(model);
                    break;
                case 1://删除定时
                    cmd = irApplianceTiming.getDeleteTimingCMD(model);
                    break;
                case 2://修改定时
                    cmd = irApplianceTiming.getUpdateTimingCMD(model);
                    break;
                default:
                    // Any other action still sends a request, made of a zeroed buffer of
                    // bufferMinLength bytes, instead of failing.
                    cmd = new byte[ProtocolConstants.bufferMinLength];
                    break;
            }

            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the human-body sensor control command.
     */
    public static void controlHumanBodySensor(OgeHumanBodyInductionModel sensor,
                                              RequestCallback requestListener) {
        try {
            byte[] cmd = sensor.getControlCMD();
            new StringBuilder().append("人体感应0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            // The tag is the sensor model itself rather than a switch state, so the callback
            // receives the whole model.
            Request request = new RequestBuilder().data(cmd).tag(sensor)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(sensor, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modify form of the group packet; saveUserGroup adds and deleteUserGroup removes.
     */
    public static void sendUserGroup(OgeUserGroupModel group,
                                     RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildModifyGroupPacket(0, group);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for details of the given device ids.
     */
    public static void requestDeviceDetails(List<Integer> list, ResponseCallback responseCallback) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIntListPacket(list);
            // The id list is also the request tag, so the response handler can match answers to
            // the ids asked for.
            Request request = new RequestBuilder().data(cmd)
                    .tag(list).callback(responseCallback).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The light model encodes the scene list into one command, sent to that light.
     */
    public static void addLightScenes(OgeLightModel light, List sceneList, RequestCallback requestListener) {
        try {
            byte[] cmd = light.getAddScenesCMD(sceneList);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cooker control goes straight from the model's command to sendDeviceRequest, without a tag.
     */
    public static void controlCooker(OgeCookerModel cooker
            , RequestCallback requestListener) {
        try {
            byte[] cmd = cooker.getControlCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(cooker, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modify form of the scene packet; addScene adds and deleteScene deletes by scene id.
     */
    public static void sendUserScene(OgeUserSceneModel userScene,
                                     RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildModifyScenePacket(0, userScene);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server request with no body; the answer goes to listener.
     */
    public static void sendAppInfoRequest(ResponseCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildEmptyRequestC();
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param device      设备
     * @param action      0 添加，1删除，2修改
     * @param commonTimer 添加定时的实体类
     */
    public static void handleTiming(OgeCommonDeviceModel device, int action, OgeCommonTiming commonTimer, RequestCallback listener) {
        try {
            byte[] cmd;
            // Same action numbering as handleIrTiming, but the timer object builds the bytes for a
            // generic device.
            switch (action) {
                case 0://添加定时
                    cmd = commonTimer.getAddTimingCMD(device);
                    break;
                case 1://删除定时
                    cmd = commonTimer.getDeleteTimingCMD(device);
                    break;
                case 2://修改定时
                    cmd = commonTimer.getUpdateTimingCMD(device);
                    break;
                default:
                    // An unknown action sends a zeroed buffer of bufferMinLength bytes rather than
                    // throwing.
                    cmd = new byte[ProtocolConstants.bufferMinLength];
                    break;
            }
            new StringBuilder().append("完整的定时命令：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendDeviceRequest(device, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sensor builds its timing command from its own fields, passed back to it as the argument.
     */
    public static void updateHumanBodyTiming(OgeHumanBodyInductionModel hsensor,
                                             RequestCallback requestListener) {
        try {
            byte[] cmd = hsensor.getUpdateTimingCMD(hsensor);
            new StringBuilder().append("人体感应0x0201_0x02：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(hsensor, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the branch names of one device on the server, one revise entry per branch.
     */
    public static void saveBranchNames(int deviceId, List<OgeSwitchReviseModel> list, ResponseCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildSwitchReviseListPacket(deviceId, list);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the device list on the server; sid and id go into the packet as given.
     */
    public static void queryDeviceList(int sid, int id, ResponseCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory
                    .buildEmptyRequestB(0, sid, id);
            Request request = new RequestBuilder().data(cmd).callback(listener)
                    .build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer encodes itself against the water-heating model, and the command is sent to that
     * model.
     */
    public static void setWaterHeatingTiming(OgeWaterHeatingModel model, OgeWaterHeatingTiming timer, RequestCallback requestListener) {
        try {
            byte[] cmd = timer.setTimingCMD(model);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the calibration command of a two-road curtain.
     */
    public static void calibrateCurtainTwoRoad(OgeHybridCurtainTwoRoadModel curtain,
                                               RequestCallback requestListener) {
        try {
            byte[] cmd = curtain.getCalibrationCMD();

            new StringBuilder().append("双路窗帘0x0201_0x08：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(curtain, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The password goes into the delete-account packet together with the context; the server
     * answer goes to askListener.
     */
    public static void deleteAccount(Context context,
                                          String password, RequestCallback askListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildDeleteAccountPacket(context, password, 0);
            Request request = new RequestBuilder().data(cmd)
                    .callback(askListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询防冻
     */
    public static void queryAntifreezing(OgeWaterHeatingModel model, RequestCallback requestListener) {
        try {
            // Asks the water heater for its antifreeze setting; setAntifreezing writes it.
            byte[] cmd = model.getQueryAntifreezingCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the calibration command of a one-road curtain, built by the model.
     */
    public static void calibrateCurtainOne(OgeHybridCurtainOneModel curtain,
                                           RequestCallback requestListener) {
        try {
            byte[] cmd = curtain.getCalibrationCMD();

            new StringBuilder().append("双路窗帘0x0201_0x08：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(curtain, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request type is the only input of the packet built by buildMacAddressPacket.
     */
    public static void requestCaptcha(int requestType, RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildMacAddressPacket(requestType);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the light's auto shut-down settings; setAutoShutDown writes them.
     */
    public static void queryAutoShutDown(OgeLightModel light,
                                         RequestCallback requestListener) {
        try {
            byte[] cmd = light.queryAutoShutDownDetail();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the one-road curtain control command, built by the model from its current fields.
     */
    public static void controlCurtainOne(OgeHybridCurtainOneModel curtain,
                                         RequestCallback requestListener) {
        try {
            byte[] cmd = curtain.getControlCMD();
            new StringBuilder().append("双路窗帘0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(curtain, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an account check to the server for the given function and relate values.
     */
    public static void sendAccountVerification(int function, int relate, String account, ResponseCallback callback) {
        try {
            // An account containing '@' is sent as type 2, any other as type 1; the phone id comes
            // from the application object.
            byte[] cmd = ServerDatagramFactory.buildAppKeyPacket(function, account.contains("@") ? 2 : 1, relate, account, MyApplication.getInstance().getPhoneId());
            Request request = new RequestBuilder().data(cmd)
                    .callback(callback).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to queryUserGroups with the stored user id; a ResponseCallback works here because
     * it is also a RequestCallback.
     */
    public static void requestUserGroups(ResponseCallback listener) {
        queryUserGroups(getInstance().getUserId(), listener);
    }

    /**
     * Server request with an empty body; the answer goes to listener.
     */
    public static void requestDeviceSummary(ResponseCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildEmptyRequest();
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the clock setting of a light; setTimeToClockLight writes it.
     */
    public static void queryTimeClockLight(OgeLightModel light, RequestCallback requestListener) {
        try {
            byte[] cmd = light.queryTimeClockLightCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the two-road curtain control command, built by the model.
     */
    public static void controlCurtainTwoRoad(OgeHybridCurtainTwoRoadModel curtain,
                                             RequestCallback requestListener) {
        try {
            byte[] cmd = curtain.getControlCMD();
            new StringBuilder().append("双路窗帘0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(curtain, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with two server round trips: a token request first, then a login packet built from
     * the token bytes returned by that first reply.
     */
    public static void login(final String email, final String md5, String verificationInfo, final RequestCallback callback) {
        try {
            // The token packet carries no user data, so the account and password are only used
            // once the token has arrived.
            byte[] cmd = ServerDatagramFactory.buildGetTokenPacket();
            Request request = new RequestBuilder().data(cmd)
                    .callback(new ResponseCallback() {
                        // The caller sees before from the first request and the full lifecycle of
                        // the second one; timeout and error of the first request are forwarded
                        // with an after call.
                        @Override
                        public void before(RequestInfo requestInfo) {
                            // callback may be null; every forward checks it, and the second
                            // request then simply runs without one.
                            if (callback != null) {
                                callback.before(requestInfo);
                            }
                        }

                        // Runs when the token arrives and builds the actual login request.
                        @Override
                        public void success(RequestInfo requestInfo, ResponseInfo response) {
                            try {
                                Phone phone = new Phone();
                                phone.setAccount(email);

                                // The md5 argument is hashed again before it is put into the
                                // packet.
                                String pswdsMd5 = Md5Utils.md5String(md5);
                                // An empty hash stops the login here, and the caller gets neither
                                // a result nor an after call.
                                if (TextUtils.isEmpty(pswdsMd5)) {
                                    return;
                                }
                                phone.setPassword(pswdsMd5);
                                // An account with '@' logs in as type 3, any other account as type
                                // 2.
                                int regType = email.contains("@") ? 3 : 2;
                                OgeLoginInfoBean loginInfo = new OgeLoginInfoBean();
                                loginInfo.setUsername(email);
                                // The stored login info keeps the md5 argument encrypted, not the
                                // second hash that goes to the server.
                                loginInfo.setPassword(HexAesCrypto.encryptHex(md5));

                                // The token reply's data is cast to byte[]; another data type
                                // throws, the catch prints it, and the caller gets no further
                                // call.
                                byte[] data = ServerDatagramFactory.buildLoginV2Packet(getAppContext(), phone, regType, 0,
                                        (byte[]) response.getData(), verificationInfo);
                                // Tags the login request with loginInfo so the login response
                                // handler can read the account that was used.
                                Request request = new RequestBuilder().data(data)
                                        .callback(callback).tag(loginInfo).build();
                                DeviceManager.sendRequest(request);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A token timeout ends the whole login, so after is sent together with
                        // timeout.
                        @Override
                        public void timeout(RequestInfo requestInfo) {
                            if (callback != null) {
                                callback.timeout(requestInfo);
                                callback.after(requestInfo);
                            }
                        }

                        @Override
                        public void error(RequestInfo requestInfo, ResponseInfo response) {
                            // A token error ends the login the same way, with error followed by
                            // after.
                            if (callback != null) {
                                callback.error(requestInfo, response);
                                callback.after(requestInfo);
                            }
                        }
                    }).build();
            // The token request uses requestTimeout instead of the request's own default.
            request.setTimeouts(requestTimeout);
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server which users share the given device, by its device id.
     */
    public static void queryDeviceUsers(OgeCommonDeviceModel device,
                                   RequestCallback askListener) {
        try {
            byte[] cmd = ServerDatagramFactory
                    .buildSingleIntPacket(0, device.getDeviceID());
            Request request = new RequestBuilder().data(cmd).callback(askListener)
                    .build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the voice-sleep settings of a light; setLightVoiceSleep writes them.
     */
    public static void queryVoiceSleep(OgeLightModel light, RequestCallback requestListener) {
        try {
            byte[] cmd = light.queryVoiceSleepFunctionDetail();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //控制sw08
    public static void controlSw08(OgeHybridSw08Model sw08
            , RequestCallback requestListener) {
        try {
            // Sends the sw08 control command, built by the model.
            byte[] cmd = sw08.getControlCMD();
            new StringBuilder().append("人体感应0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            // The tag is 1 or 0 from the overall switch state, without looking at branches.
            Request request = new RequestBuilder().data(cmd)
                    .tag(sw08.isSwitchState() ? 1 : 0).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(sw08, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the session on the server and on the phone.
     */
    public static void logout() {
        try {
            // 关闭状态查询定时器
            DeviceStateManager.getInstance().stop();
            // The logout packet is queued while the link is still up, before reset turns off
            // auto-reconnect and disconnects it.
            byte[] cmd = ServerDatagramFactory.buildLogoutPacket();
            Request request = new RequestBuilder().data(cmd)
                    .callback(null).build();
            DeviceManager.sendRequest(request);
            // reset also clears the device list, login info and pending requests, so nothing from
            // this session lingers.
            getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the device's work type; writeWorkType sets it.
     */
    public static void queryWorkType(OgeCommonDeviceModel model, RequestCallback requestListener) {
        try {
            byte[] cmd = model.queryWorkType();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tabIndex chooses which appliance timer list the model asks for.
     */
    public static void queryApplianceTiming(OgeSwitchModel model, int tabIndex, RequestCallback requestListener) {
        try {
            byte[] cmd = model.getQueryApplianceTimingCMD(tabIndex);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the sw08 low-level command built by the model.
     */
    public static void sendSw08LowLevel(OgeHybridSw08Model sw08
            , RequestCallback requestListener) {
        try {
            byte[] cmd = sw08.getLowLevelCMD();

            new StringBuilder().append("混合调光0x0201_0x06：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(sw08, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the account through the register packet, signing in with it in the same step.
     */
    public static void loginByPhone(String email, String psw, String name, int countryCode, String code, RequestCallback callback) {
        try {
            OgeLoginInfoBean loginInfo = new OgeLoginInfoBean();
            loginInfo.setUsername(email);
            loginInfo.setPassword(HexAesCrypto.encryptHex(psw));
            // An account with '@' registers as type 4, any other as type 2.
            int regType = email.contains("@") ? 4 : 2;
            Phone phone = new Phone();
            phone.setAccount(email);
            // Here the plain password is hashed once, whereas login receives an md5 value and
            // hashes it again.
            phone.setPassword(Md5Utils.md5String(psw));
            // Uses the static application, so init must have run before this call.
            byte[] data = ServerDatagramFactory.buildRegisterV2Packet(application, phone, regType, name, countryCode, 0, email, code);
            Request request = new RequestBuilder().data(data)
                    .callback(callback).tag(loginInfo).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server query whose packet is built from 0, i and value.
     */
    public static void queryDeviceStates(int i, int value,
                                          RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildTwoBytePacket(0, i, value);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the scenes stored on a light; addLightScenes writes them.
     */
    public static void queryScenes(OgeLightModel light,
                                   RequestCallback requestListener) {
        try {
            byte[] cmd = light.getQueryScenesCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the touch-dimming control command.
     */
    public static void controlTouchDimming(OgeHybridTouchDimmingTwoModel dimmingTwoModel
            , RequestCallback requestListener) {
        try {
            byte[] cmd = dimmingTwoModel.getControlCMD();
            new StringBuilder().append("人体感应0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            // The tag is the overall switch as 1 or 0, regardless of branch;
            // controlTouchDimmingList tags the branch state instead.
            Request request = new RequestBuilder().data(cmd)
                    .tag(dimmingTwoModel.isSwitchState() ? 1 : 0).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(dimmingTwoModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new password to the server, hashed and together with the phone id and name.
     */
    public static void changePassword(String account, String new_password, String name,
                                      RequestCallback askListener) {
        try {
            // An account with '@' is type 2, any other type 1, as in sendAccountVerification.
            int regType = account.contains("@") ? 2 : 1;
            byte[] cmd = ServerDatagramFactory.buildCredentialPacket(regType, account,
                    Md5Utils.md5String(new_password),
                    MyApplication.getInstance().getPhoneId(), name);
            Request request = new RequestBuilder().data(cmd)
                    .callback(askListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询水泵
     */
    public static void queryPump(OgeWaterHeatingModel model, RequestCallback requestListener) {
        try {
            // Reads the water heater's pump setting through sendDeviceRequest.
            byte[] cmd = model.getQueryPumpCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the touch-dimming low-level command.
     */
    public static void sendTouchDimmingLowLevel(OgeHybridTouchDimmingTwoModel dimmingTwoModel
            , RequestCallback requestListener) {
        try {
            byte[] cmd = dimmingTwoModel.getLowLevelCMD();

            new StringBuilder().append("混合调光0x0201_0x06：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(dimmingTwoModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server query for the user's groups, built from a 0-based packet.
     */
    public static void queryUserGroups(int userId, RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildUserIdPacketB(0);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the device's timer list through its own query command.
     */
    public static void queryTiming(OgeCommonDeviceModel model, RequestCallback listener) {

        try {
            byte[] cmd = model.getQueryTimingCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            new StringBuilder().append("查询定时列表：").append(ByteUtils.toHexString(cmd)).append("   ser: ").append(request.getSerial());
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the light's control command.
     */
    public static void controlLight(OgeLightModel light, int action, RequestCallback requestListener) {
        try {
            byte[] cmd = light.getControlCMD();
            // Both branches send the same request, tagged with action so the callback knows which
            // action it confirms.
            if (light.getLightType() == 4) {
                new StringBuilder().append("发送的开关状态:   颜色值RGBWT ").append(ByteUtils.toHexString(light.getRGBWT())).append(ByteUtils.toHexString(cmd));
                Request request = new RequestBuilder().data(cmd)
                        .callback(requestListener).tag(action).build();
                DeviceManager.sendDeviceRequest(light, request);
            } else {
                Request request = new RequestBuilder().data(cmd)
                        .callback(requestListener).tag(action).build();
                DeviceManager.sendDeviceRequest(light, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the listed parameter keys from the device; writeParams sets them.
     */
    public static void readParams(OgeCommonDeviceModel model, List<Integer> keylist, RequestCallback requestListener) {
        try {
            byte[] cmd = model.getReadParamsCMD(keylist);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //混合调光控制单路低电量报警
    public static void sendHybridLowLevel(OgeCommonDeviceModel light
            , RequestCallback requestListener) {
        try {
            byte[] cmd;
            // Picks the low-level command by concrete type; a light panel uses its
            // minimum-brightness command instead.
            if (light instanceof OgeLightHybridModel) {
                cmd = ((OgeLightHybridModel) light).getLowLevelCMD();
            } else if (light instanceof OgeHybridSw08Model) {
                cmd = ((OgeHybridSw08Model) light).getLowLevelCMD();
            } else if (light instanceof OgeLightPanelModel) {
                cmd = ((OgeLightPanelModel) light).getMinimumBrightnessValueCMD();
            } else if (light instanceof OgeHybridTouchDimmingTwoModel) {
                cmd = ((OgeHybridTouchDimmingTwoModel) light).getLowLevelCMD();
            } else {
                // Any other model type returns here without sending, and requestListener gets no
                // call.
                new StringBuilder().append("混合调光0x0201_0x06： 设备类型不匹配：").append(light.getClass().getSimpleName());
                return;
            }
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            new StringBuilder().append("流水号：").append(request.getSerial()).append(" 混合调光0x0201_0x06：").append(ByteUtils.toHexString(cmd));
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the IR appliances stored under this device id.
     */
    public static void queryIrAppliances(int deviceId, RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildSingleIdPacket(deviceId);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one device on the server by id.
     */
    public static void deleteDeviceById(OgeCommonDeviceModel device, RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory
                    .buildIntArrayPacket(0,
                            new int[]{device.getDeviceID()});
            // The tag joins device id and user id with a comma, so device 17 for user 5 gives
            // "17,5".
            Request request = new RequestBuilder().data(cmd)
                    .tag(device.getDeviceID() + "," + getInstance().getUserId()).callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a hybrid-light command tagged with the state it is meant to reach.
     */
    public static void controlLightHybrid(OgeLightHybridModel lightHybrid
            , RequestCallback requestListener) {
        try {
            byte[] cmd = lightHybrid.getControlCMD();
            new StringBuilder().append("人体感应0x0201_0x01：").append(ByteUtils.toHexString(cmd));

            int state = 0;
            // Only exactly 0 selects the overall switch state; any other value reads branch
            // updateBranch-1, unlike controlLightHybridBranch, which treats negatives like 0.
            if (lightHybrid.getUpdateBranch() == 0) {
                if (lightHybrid.isSwitchState()) {
                    state = 1;
                }
            } else {
                state = lightHybrid.getSwitchStateByIndex(lightHybrid.getUpdateBranch() - 1);
            }
            Request request = new RequestBuilder().data(cmd)
                    .tag(state).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(lightHybrid, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same command as controlLightHybrid, but any updateBranch of 0 or below takes the overall
     * switch state as tag.
     */
    public static void controlLightHybridBranch(final OgeLightHybridModel lightHybrid
            , RequestCallback requestListener) {
        try {
            byte[] cmd = lightHybrid.getControlCMD();
            new StringBuilder().append("人体感应0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            int state = 0;
            // updateBranch counts branches from 1, so 3 reads the state at index 2.
            if (lightHybrid.getUpdateBranch() <= 0) {
                if (lightHybrid.isSwitchState()) {
                    state = 1;
                }
            } else {
                state = lightHybrid.getSwitchStateByIndex(lightHybrid.getUpdateBranch() - 1);
            }
            Request request = new RequestBuilder().data(cmd)
                    .tag(state).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(lightHybrid, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the light panel command, tagged 1 or 0 from its overall switch state.
     */
    public static void controlLightPanel(OgeLightPanelModel panelModel, RequestCallback requestListener) {
        try {
            byte[] cmd = panelModel.getControlCMD();
            new StringBuilder().append("调光面板0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .tag(panelModel.isSwitchState() ? 1 : 0).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(panelModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the first caller creates the instance inside the lock, later callers
     * skip the lock.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    //恢复出厂
    public static void recoverDevice(OgeCommonDeviceModel switchModel
            , RequestCallback requestListener) {
        try {
            // The model builds its factory-reset command, which is routed like any other device
            // command.
            byte[] cmd = switchModel.getRecoveryCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(switchModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendRequest, this starts the link on demand, using the application singleton.
     */
    public static SocketClient getConnection() {
        if (connection == null) {
            // initConnection ignores its argument, so the application passed here only matters for
            // its signature.
            DeviceManager.getInstance().initConnection(MyApplication.getInstance());
        }
        return connection;
    }

    /**
     * The server link, or null before init started it.
     */
    public static ServerConnectionManager getTcpClient() {
        // initConnection is the only place that assigns connection, and it stores a
        // ServerConnectionManager, so this cast holds once the link exists.
        return (ServerConnectionManager) connection;
    }

    /**
     * The server may have moved while it was updating: fetch the server list again.
     */
    public static void notifyServiceUpdate() {
        ServerDomainInitTasK.fetchServerListFromServer();
    }

    /**
     * Keys and values are paired by position: keylist[i] is written with valuelist[i].
     */
    public static void writeParams(OgeCommonDeviceModel switchModel, List<Integer> keylist, List<byte[]> valuelist
            , RequestCallback requestListener) {
        try {
            byte[] cmd = switchModel.getWriteParamsCMD(keylist, valuelist);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(switchModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a new automation on the server; sendAutomation modifies an existing one.
     */
    public static void saveAutomation(OgeAutomationModel automation,
                                      RequestCallback askListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildAddAutomationPacket(0, automation);
            Request request = new RequestBuilder().data(cmd)
                    .callback(askListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience wrapper for writing one parameter.
     */
    public static void writeSingleParam(OgeCommonDeviceModel model, int parmName, byte[] parmValue
            , RequestCallback requestListener) {
        try {
            // Wraps the single pair in one-element lists, so parameter 3 with value v becomes keys
            // [3] and values [v] for writeParams.
            List<Integer> pKeyLisst = new ArrayList<>();
            List<byte[]> pValueList = new ArrayList<>();
            pKeyLisst.add(parmName);
            pValueList.add(parmValue);
            DeviceManager.writeParams(model, pKeyLisst, pValueList, requestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model encodes its own new host name into the command.
     */
    public static void changeHostName(OgeCommonDeviceModel switchModel
            , RequestCallback requestListener) {
        try {
            byte[] cmd = switchModel.getChangeHostNameCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(switchModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports device states for a scene to the server; deviceIds and status are parallel arrays.
     */
    public static void reportScene(OgeUserSceneModel userScene, Integer userId, Integer[] deviceIds, Integer[] status
            , RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildDeviceStatePacket(0, userScene.getSceneID(), userId, deviceIds, status);
            new StringBuilder().append("情景上报=").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an sw08 command from a list view, tagged with the state it targets.
     */
    public static void controlSw08List(OgeHybridSw08Model sw08
            , RequestCallback requestListener) {
        try {
            byte[] cmd = sw08.getControlCMD();
            new StringBuilder().append("控制列表 sw08 0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            int state = 0;
            if (sw08.getUpdateBranch() <= 0) {
                if (sw08.isSwitchState()) {
                    state = 1;
                }
            } else {
                state = sw08.getSwitchStateByIndex(sw08.getUpdateBranch() - 1);
            }
            Request request = new RequestBuilder().data(cmd).tag(state)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(sw08, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the repeater's router settings from the switch.
     */
    public static void queryRepeaterRouter(OgeSwitchModel switchModel, RequestCallback listener) {
        try {
            byte[] cmd = switchModel.getRepeaterRouterSetting();
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendDeviceRequest(switchModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch-dimming command from a list view, tagged with the targeted branch state.
     */
    public static void controlTouchDimmingList(OgeHybridTouchDimmingTwoModel dimmingTwoModel
            , RequestCallback requestListener) {
        try {
            byte[] cmd = dimmingTwoModel.getControlCMD();
            new StringBuilder().append("控制列表 sw08 0x0201_0x01：").append(ByteUtils.toHexString(cmd));
            int state = 0;
            if (dimmingTwoModel.getUpdateBranch() <= 0) {
                if (dimmingTwoModel.isSwitchState()) {
                    state = 1;
                }
            } else {
                state = dimmingTwoModel.getSwitchStateByIndex(dimmingTwoModel.getUpdateBranch() - 1);
            }
            Request request = new RequestBuilder().data(cmd)
                    .tag(state).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(dimmingTwoModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the repeater settings from the switch.
     */
    public static void queryRepeater(OgeSwitchModel switchModel, RequestCallback requestListener) {
        try {
            byte[] cmd = switchModel.getRepeaterSetting();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(switchModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an IR device on the server with the full packet.
     */
    public static void saveIrDevice(OgeIRDeviceModel irDeviceModel, RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIrDevicePacket(irDeviceModel);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server request for the sync information, answered through listener.
     */
    public static void queryUnreadCounts(RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildSyncRequestPacket();
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a device command by the model's online state: LAN, server, BLE, or an immediate
     * error.
     */
    public static void sendDeviceRequest(OgeCommonDeviceModel model, Request request) {
        try {
            // Attached before routing, so whichever path answers, the response can reach the model
            // it concerns.
            request.setDevice(model);
            // Devices reachable on the LAN are sent to directly by DeviceStateManager and marked
            // local.
            if (model.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE) {
                new StringBuilder().append("本地发送控制设备数据 request=").append(request).append(" 流水号：").append(request.getSerial()).append(" 指令：").append(Integer.toHexString(request.getCommand()));
                request.setLocal(true);
                DeviceStateManager.getInstance()
                        .sendRequest(model, request);
            } else if (model.getOnLineState() == OgeCommonDeviceModel.REMOTE_LINE) {
                // A device known to be online via the server goes through the server link with the
                // local flag cleared.
                sendNoRetry(request);
            } else if (model.isBleOnLine()) {
                // BLE requests are marked local like LAN ones, since they do not go through the
                // server.
                request.setLocal(true);
                BleConnectionManager.getInstance().sendDeviceRequest(model, request);
            } else {
                // With the device offline, only command 0x0301 is still sent to the server; every
                // other command fails at once.
                if (request.getCommand() == 0x0301) {
                    sendNoRetry(request);
                } else {
                    // The failure is reported on the calling thread as error with an empty
                    // response followed by after; a request with no callback throws here and the
                    // catch prints it.
                    request.getCallback()
                            .error(request, new Response("".getBytes()));
                    request.getCallback().after(request);
                    new StringBuilder().append("sendDeviceRequest device is offline").append(Integer.toHexString(request.getCommand()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the IR code set to the server; sendIrCodeSet sends the update form.
     */
    public static void saveIrCodeSet(OgeIRDeviceModel irDeviceModel, OgeInfraredCodeSet irCodeSet, RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIrCodeSetPacket(irDeviceModel, irCodeSet);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server query for the scene list, built from a 0-based packet.
     */
    public static void querySceneList(RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildUserIdPacket(0);
            Request request = new RequestBuilder().data(cmd).callback(requestListener)
                    .build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an IR code set through the switch that emits it.
     */
    public static void sendIrCode(OgeSwitchModel model, OgeInfraredCodeSet codeSet, RequestCallback listener) {
        try {
            new StringBuilder().append("控制空调的指令 codeSet=").append(codeSet.toString());
            byte[] cmd = model.getSendIRCodeCMD(codeSet);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The state value is encoded by the water-heating model.
     */
    public static void setSimpleControl(OgeWaterHeatingModel model, int state, RequestCallback listener) {
        try {
            byte[] cmd = model.setSimpleControlCMD(state);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for one scene's details by id.
     */
    public static void querySceneDetail(int sceneId, RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIdPairPacket(0, sceneId);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends raw IR data for a brand and its model ids through the switch.
     */
    public static void sendIrOriginData(OgeSwitchModel model, int brandID, int[] modelIDs, int[] infraredCodeOriginDatas, RequestCallback listener) {
        try {
            byte[] cmd = model.getSendIROrginDataCMD(brandID, modelIDs, infraredCodeOriginDatas);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a new group on the server; sendUserGroup modifies an existing one.
     */
    public static void saveUserGroup(OgeUserGroupModel group,
                                     RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildAddGroupPacket(0, group);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the pairing command of a light.
     */
    public static void sendPair(OgeLightModel light, RequestCallback requestListener) {
        try {
            byte[] cmd = light.sendPairCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the switch command, tagged with the state of branch 0.
     */
    public static void controlSwitch(OgeSwitchModel model, RequestCallback requestListener) {
        try {
            byte[] cmd = model.getControlCMD();
            Request request = new RequestBuilder().data(cmd)
                    .tag(model.getSwitchStateByIndex(0)).callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a scene on the server; sendUserScene modifies an existing one.
     */
    public static void addScene(OgeUserSceneModel userScene,
                                RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildAddScenePacket(0, userScene);
            new StringBuilder().append("情景添加=").append(ByteUtils.toHexString(cmd));
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a device's branch names; saveBranchNames stores them.
     */
    public static void queryBranchNames(int deviceId, ResponseCallback callback) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIdLogPacket(deviceId);
            Request request = new RequestBuilder().data(cmd)
                    .callback(callback).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the local flag so the request goes through the server link even if it was marked
     * local earlier.
     */
    private static void sendNoRetry(Request request) {
        request.setLocal(false);
        sendRequest(request);
    }

    /**
     * 切换开关的指令
     */
    public static void toggleSwitch(OgeSwitchModel switchModel, RequestCallback requestListener, int index) {
        try {
            // The toggle is applied to a copy, so the shared model keeps its state until the
            // device confirms.
            OgeSwitchModel model = switchModel.copy();
            model.setSwitchStateByIndex(index, switchModel.getSwitchStateByIndex(index) == 0 ? 1 : 0);
            byte[] cmd = model.getControlCMD(index);
            // Flips only the chosen branch: a branch at 1 gets command 0, anything else gets 1,
            // and the tag carries that new value.
            Request request = new RequestBuilder().data(cmd)
                    .tag(model.getSwitchStateByIndex(index)).callback(requestListener).build();
            new StringBuilder().append("0x0201 setSwitch==本次设置的开关状态= ").append(model.getSwitchStateByIndex(index)).append("   serial=  ").append(request.getSerial());
            // Routed with the original model, whose online state decides the path.
            DeviceManager.sendDeviceRequest(switchModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the repeater for its connected Wi-Fi clients.
     */
    public static void queryWifiClients(OgeSwitchModel switchModel, RequestCallback requestListener) {
        try {
            byte[] cmd = switchModel.getWIFIClientsFromRepeater();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(switchModel, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every server-bound helper ends here; before initConnection the request is dropped and its
     * callback gets no call at all.
     */
    public static void sendRequest(Request request) {
        if (connection == null) {
            return;
        }
        connection.sendRequest(request);
    }

    /**
     * Deletes an automation on the server by its id.
     */
    public static void deleteAutomation(OgeAutomationModel automation,
                                       RequestCallback askListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIdPairPacketC(0, automation.getAutomationID());
            Request request = new RequestBuilder().data(cmd)
                    .callback(askListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills macAddress from the stored "PHONE_MAC" value, falling back to the Wi-Fi MAC.
     */
    private void loadPhoneMac(Application context) {
        // A missing or unparsable stored value turns into a six-byte empty array, which sends the
        // code into the Wi-Fi fallback.
        byte[] phoneMacTmp = ByteUtils.macToBytes((String) SharedPrefsUtils.get(context, "PHONE_MAC", ""));
        if (phoneMacTmp == null) {
            phoneMacTmp = new byte[6];
        }
        // The stored value is replaced when it is not six bytes or reads as all zeros.
        if (phoneMacTmp.length != 6 || "00:00:00:00:00:00".equals(ByteUtils.bytesToMac(phoneMacTmp))) {
            String macTemp = WifiHelper.getMacAddress(context);
            byte[] wifiMac = ByteUtils.macToBytes(macTemp);
            // A Wi-Fi MAC is kept only when it is six bytes and not all zeros; it is then saved so
            // later starts can use the stored value.
            if (wifiMac != null && wifiMac.length != 0 && wifiMac.length == 6 && !"00:00:00:00:00:00".equals(ByteUtils.bytesToMac(wifiMac))) {
                SharedPrefsUtils.put(context, "PHONE_MAC", ByteUtils.bytesToMac(wifiMac));
                phoneMacTmp = wifiMac;
            }
        }
        // When neither source gives a usable MAC, the stored or empty bytes are used as they are.
        setMacAddress(phoneMacTmp);
    }

    /**
     * Same shape as deleteDeviceById, one device id tagged "deviceId,userId", but built with the
     * alternate int-array packet.
     */
    public static void sendDeviceIds(OgeCommonDeviceModel device, RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory
                    .buildIntArrayPacketAlt(0,
                            new int[]{device.getDeviceID()});
            Request request = new RequestBuilder().data(cmd)
                    .tag(device.getDeviceID() + "," + getInstance().getUserId()).callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the water heater's antifreeze setting; queryAntifreezing reads it.
     */
    public static void setAntifreezing(OgeWaterHeatingModel model, RequestCallback requestListener) {
        try {
            byte[] cmd = model.setAntifreezingCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes an IR device on the server with the id-only packet.
     */
    public static void deleteIrDevice(OgeIRDeviceModel irDeviceModel, RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIrDeviceIdPacket(irDeviceModel);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes auto shut-down settings for a light.
     */
    public static void setAutoShutDown(OgeLightModel light, boolean enabled, int time,
                                       RequestCallback requestListener) {
        try {
            OgeLightModel model = light.copy();
            model.setAutoShutDown(enabled);
            model.setAutoShutDownTime(time);
            byte[] cmd = model.setAutoShutDown();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares devices with another account; the id count goes into the packet beside the ids.
     */
    public static void shareDevices(int[] deviceIds, String account, RequestCallback listener) {
        try {
            // An account with '@' is sent as type 3, any other as type 2.
            int state = account.contains("@") ? 3 : 2;
            byte[] cmd = ServerDatagramFactory
                    .buildNamedIdListPacket(0, state, account, deviceIds.length, deviceIds);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to MessageOperationTask with operation code 4 and the caller's values.
     */
    public static void deleteMessages(List<OgeCommonDeviceModel> messages, int[] operateValues, RequestCallback listener) {
        try {
            MessageOperationTask.sendMessageOperation(messages, 4, operateValues, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the automatic temperature; sendAutomaticTemperature sends the model's other
     * automatic-temperature command.
     */
    public static void setAutomaticTemperature(OgeWaterHeatingModel model, RequestCallback requestListener) {
        try {
            byte[] cmd = model.setAutomaticTemperatureCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a group on the server.
     */
    public static void deleteUserGroup(OgeUserGroupModel group,
                                       RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildDeleteGroupPacket(0, group);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or toggles an automation through a command built by the device model.
     */
    public static void enableAutomation(OgeCommonDeviceModel model, OgeAutomationModel automation, RequestCallback listener) {
        try {
            byte[] cmd = model.getEnableAutomationCMD(automation);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            // Goes to the server link, not through sendDeviceRequest, so the device's online state
            // does not matter here.
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts IR learning on the switch for the given raw-data type; stopIrReceive passes false and
     * 0.
     */
    public static void startIrReceive(OgeSwitchModel model, int orginDataType, RequestCallback requestListener) {
        try {
            byte[] cmd = model.getOperateIRReceive(true, orginDataType);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a scene on the server by scene id.
     */
    public static void deleteScene(OgeUserSceneModel userScene,
                                   RequestCallback requestListener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIntPairPacket(0, userScene.getSceneID());
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the clock setting of a light; queryTimeClockLight reads it.
     */
    public static void setTimeToClockLight(OgeLightModel light, RequestCallback requestListener) {
        try {
            byte[] cmd = light.setTimeToClockLightCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(light, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a camera command to a feeder device.
     */
    public static void sendCamera(Context context, OgeCommonDeviceModel model, int position, int indexOf, int cameraNumber, ResponseCallback listener) {
        try {
            // The model must be an OgeFeedFishModel; any other type throws here and nothing is
            // sent.
            byte[] cmd = ((OgeFeedFishModel) model).getCameraCMD(context, cameraNumber, position, indexOf);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts smart configuration and reports whether it started.
     */
    public static void startSmartConfig(String account, String wifiPassword, byte[] nameData, int mode) {
        try {
            boolean started = EsptouchConfigManager.getInstance().startConfig(account, wifiPassword, nameData, mode);
            // The outcome goes to the listener stored under "OgeSmartConfigListener", if it is
            // still reachable.
            if (DeviceManager.getInstance().getListener(
                    "OgeSmartConfigListener") != null) {
                ((SmartConfigListener) DeviceManager.getInstance()
                        .getListener("OgeSmartConfigListener")).onConfigStart(started);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the feed command; like sendCamera it needs an OgeFeedFishModel.
     */
    public static void sendFeed(OgeCommonDeviceModel model, int position, RequestCallback requestListener) {
        try {
            byte[] cmd = ((OgeFeedFishModel) model).getFeedCMD();
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the light's delay command built by getDelayCMD3_0.
     */
    public static void setDelay(OgeLightModel model, RequestCallback callback) {
        try {
            byte[] cmd = model.getDelayCMD3_0();
            Request request = new RequestBuilder().data(cmd)
                    .callback(callback).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same kind of delay command for a switch.
     */
    public static void setSwitchDelay(OgeSwitchModel model, RequestCallback callback) {
        try {
            byte[] cmd = model.getDelayCMD3_0();
            Request request = new RequestBuilder().data(cmd)
                    .callback(callback).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int array goes into the packet with its length, next to the device id.
     */
    public static void deleteDevices(OgeCommonDeviceModel model, int[] account,
                                     RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory.buildIdListPacket(0, model.getDeviceID(), account.length, account);
            Request request = new RequestBuilder().data(cmd)
                    .callback(listener).build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops IR learning on the switch.
     */
    public static void stopIrReceive(OgeSwitchModel model, RequestCallback requestListener) {
        try {
            byte[] cmd = model.getOperateIRReceive(false, 0);
            Request request = new RequestBuilder().data(cmd)
                    .callback(requestListener).build();
            DeviceManager.sendDeviceRequest(model, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result sets nothing and skips the listener; otherwise the list is stored through
     * setUserGroups before the listener sees it.
     */
    private static void handleVirtualDeviceTypes(ResultCallback listener, List result) {
        if (result != null) {
            // Stored before the callback, so a listener that reads getUserGroups already sees this
            // list.
            DeviceManager.getInstance().setUserGroups(result);
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }

    /**
     * Moves a device into a group on the server.
     */
    public static void moveDeviceToGroup(int deviceId, int groupId, RequestCallback listener) {
        try {
            byte[] cmd = ServerDatagramFactory
                    .buildGroupMemberPacket(0, deviceId, groupId);
            Request request = new RequestBuilder().data(cmd).callback(listener)
                    .build();
            DeviceManager.sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops smart configuration; the listener lookup that follows reports nothing to it.
     */
    public static void stopSmartConfig() {
        try {
            EsptouchConfigManager.getInstance().stopConfig();
            DeviceManager.getInstance().getListener(
                    "OgeSmartConfigListener");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for datagrams received on the LAN; it updates stored devices and notifies
     * listeners.
     */
    @Override
    public void onDataReceived(byte[] data, String ip) {
        // With local handling switched off, packets are dropped before any parsing.
        if (!enabled) {
            return;
        }
        try {
            ProtocolHeader pHeader = new ProtocolHeader();
            // The payload buffer is sized from the length field in the packet.
            byte[] payLoadData = new byte[ByteUtils.getPayloadLength(data)];
            // A non-zero result from the native unpacker means the packet is rejected and ignored.
            int result = NativeApis.disassemblyPackage(data, pHeader, payLoadData);
            if (result != 0) {
                return;
            }
            // 把版本号写到头中
            pHeader.setProtocolVersion(String.valueOf(data[ProtocolConstants.firstVersion]));
            OgeCommonDeviceModel deviceModel = null;
            // 根据协议头的版本类型，调用不同版本的解析器进行处理
            if (data[ProtocolConstants.firstVersion] < 3) {
                DataParser0x0001_2_50 parse = new DataParser0x0001_2_50();
                deviceModel = parse.parse(pHeader, payLoadData, ip);
            } else {
                DataParser0x0002 parse = new DataParser0x0002();
                deviceModel = parse.parse(pHeader, payLoadData);
            }
            // Packets that parse to no model stop here.
            if (deviceModel == null)
                return;
            // 设备返回的状态数据
            if (pHeader.getBusinessCode() == 2) {
                // 更新对应的设备
                for (int i = 0; i < devices.size(); i++) {
                    // Only business code 2, device state, is merged, and only into devices already
                    // in the list.
                    if (deviceModel.getDeviceID() == devices.get(i).getDeviceID()) {
                        // A non-empty stored name wins over the name in the packet: stored
                        // "Kitchen" and packet "Switch-1" leave "Kitchen", while an empty stored
                        // name takes the packet's name.
                        if (deviceModel.getDeviceName() != null && devices.get(i).getDeviceName() != null
                                && !TextUtils.isEmpty(devices.get(i).getDeviceName())
                                && !deviceModel.getDeviceName().equals(devices.get(i).getDeviceName())) {
                            deviceModel.setDeviceName(devices.get(i).getDeviceName());
                        }
                        devices.get(i).getResetVersion();
                        // State is parsed into the stored instance, so everyone holding that model
                        // sees the update.
                        devices.get(i).parseStateUDPDatagram(pHeader, payLoadData);
                        final OgeCommonDeviceModel device = devices.get(i);
                        // Writes back the name settled above, keeping the rule of the previous
                        // check.
                        device.setDeviceName(deviceModel.getDeviceName());
                        long current = System.currentTimeMillis();
                        // Only these types get a per-device update callback, and only once 500 ms
                        // have passed since the last list notification.
                        if (device instanceof OgeLightPanelModel ||
                                device instanceof OgeLightHybridModel ||
                                device instanceof OgeHumanBodyInductionModel
                                || device instanceof OgeFenmeVanModel
                                || (device instanceof OgeSwitchModel && device.getDeviceSubType() == 30)
                                || (device instanceof OgeSwitchModel && device.getDeviceMainType() == 17)
                                || device instanceof OgeHybridSw08Model || device instanceof OgeHybridCurtainTwoRoadModel || device instanceof OgeHybridCurtainOneModel ||
                                device instanceof OgeHybridTouchDimmingTwoModel||device instanceof OgeSosModel) {
                            // lastNotifyTime moves only on list notifications; with the last one
                            // at t=0, a packet at 700 ms triggers the device callback alone, and
                            // one at 1600 ms triggers both.
                            if (current - lastNotifyTime > 500) {
                                notifyDeviceUpdated(device);
                            }
                        }
                        // Packets within 1500 ms of the previous list notification skip it, so a
                        // burst produces one refresh.
                        if (current - lastNotifyTime > 1500) {
                            DeviceManager.getInstance().notifyDeviceListChanged();
                            lastNotifyTime = System.currentTimeMillis();
                        }
                    }
                }
                // In share mode, devices with safety rank 0 are collected once each, using equals
                // for duplicates.
                if (shareEnabled) {
                    if (deviceModel.getSafetyRank() == 0) {
                        if (!sharedDevices.contains(deviceModel)) {
                            sharedDevices.add(deviceModel);
                            new StringBuilder().append("添加共享设备--------------").append(deviceModel.getDeviceID());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells every device listener the model was removed, then refreshes the list listener.
     */
    public void notifyDeviceChanged(OgeCommonDeviceModel model) {
        for (int i = 0; i < deviceListeners.size(); i++) {
            deviceListeners.get(i).onDeviceRemoved(model);
        }
        DeviceManager.getInstance().notifyDeviceListChanged();
    }

    /**
     * Forwards to the listener stored under "OgeDeviceListChangeList", if it is still reachable.
     */
    public void notifyDeviceListChanged() {
        if (DeviceManager.getInstance().getListener(
                "OgeDeviceListChangeList") != null) {
            // 设备列表改变
            ((DeviceListChangeListener) DeviceManager.getInstance()
                    .getListener("OgeDeviceListChangeList")).onDeviceListChanged();
        }

    }

    /**
     * Each device goes through addDevice, so filtering, id checks and merging apply per item; a
     * null list is ignored.
     */
    public synchronized void addDevices(List<OgeCommonDeviceModel> devices) {
        if (devices == null) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            addDevice(devices.get(i));
        }
    }

    /**
     * Passes the new name to each device listener in the order they were added.
     */
    public void notifyDeviceNameChanged(String newName) {
        for (int i = 0; i < deviceListeners.size(); i++) {
            deviceListeners.get(i).onDeviceNameChanged(newName);
        }
    }

    public void notifyNetworkState(boolean isConnected) {
        for (int i = 0; i < deviceListeners.size(); i++) {
            deviceListeners.get(i).onOnlineStatusChanged(isConnected);
        }
    }

    /**
     * Per-device update fan-out, called by onDataReceived for the types it lists.
     */
    public void notifyDeviceUpdated(OgeCommonDeviceModel model) {
        for (int i = 0; i < deviceListeners.size(); i++) {
            deviceListeners.get(i).onDeviceUpdated(model);
        }
    }

    /**
     * Returns null both for an unknown key and for a listener that has been collected.
     */
    public OgeListener getListener(String key) {
        if (listeners.get(key) != null
                && listeners.get(key).get() != null) {
            return listeners.get(key).get();
        } else {
            return null;
        }
    }

    /**
     * Status-change fan-out to every device listener, in the order they were added.
     */
    public void notifyDeviceModelChanged(OgeCommonDeviceModel model) {
        for (int i = 0; i < deviceListeners.size(); i++) {
            deviceListeners.get(i).onDeviceStatusChanged(model);
        }
    }

    /**
     * Queues a device state in the shared NotifyType, creating it on first use.
     */
    public void recordDeviceState(OgeCommonDeviceModel model, int state) {
        if (deviceStateCache == null) {
            deviceStateCache = new NotifyType();
        }
        deviceStateCache.enqueueDeviceState(model, state);
    }

    /**
     * Synchronized so two threads calling at once do not each create a pool.
     */
    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * Requests the virtual device types and passes the result to handleVirtualDeviceTypes.
     */
    public void fetchVirtualDeviceTypes(ResultCallback listener) {
        new GetVirtualDeviceTypeTask((deviceTypes) -> handleVirtualDeviceTypes(listener, (List) deviceTypes)).requestVirtualDeviceTypes();
    }

    /**
     * DeviceConfigManager callback: this manager accepts every incoming packet, and onDataReceived
     * does its own filtering.
     */
    @Override
    public boolean acceptsData() {
        return true;
    }

    /**
     * Returns a fixed 6000 ms.
     */
    public int getDefaultTimeout() {
        return 6000;
    }

    /**
     * One switch drives both the legacy mode flag and debug logging.
     */
    public DeviceManager setLogEnabled(boolean enabled) {
        ApiSettings.legacyVersionMode = enabled;
        LogUtils.debugEnabled = enabled;
        return this;
    }

    public void setVirtualDevices(List list) {
        this.virtualDevices = list;
    }

    /**
     * Reports 6000 ms for anything under 3000 ms.
     */
    public int getTertiaryTimeout() {
        return tertiaryTimeout < 3000 ? 6000 : tertiaryTimeout;
    }

    /**
     * Never returns null: an empty OgeLoginInfoBean is created and kept on first call.
     */
    public OgeLoginInfoBean getLoginInfo() {
        if (loginInfo == null) {
            loginInfo = new OgeLoginInfoBean();
        }
        return loginInfo;
    }

    /**
     * Selects the server set: 1 sets isRelease, 2 sets isRegionalBuild, 0 clears isRelease; any
     * other value changes nothing.
     */
    public DeviceManager setServerType(int type) {
        switch (type) {
            case 1:
                try {
                    boolean userBetaServer = (boolean) SharedPrefsUtils.get(MyApplication.getInstance(),
                            "SERVER_TYPE", false);
                    // Cached server lists are dropped only when the stored flag flips from false
                    // to true; case 0 below drops them on the reverse flip.
                    if (!userBetaServer) {
                        clearServerListCache();
                    }
                    SharedPrefsUtils.put(MyApplication.getInstance(), "SERVER_TYPE", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConfig.isRelease = true;
                ServerConfig.updateConfigFolder();
                break;
            case 2:
                try {
                    boolean userBetaServer = (boolean) SharedPrefsUtils.get(MyApplication.getInstance(),
                            "SERVER_TYPE", false);
                    if (!userBetaServer) {
                        clearServerListCache();
                    }
                    SharedPrefsUtils.put(MyApplication.getInstance(), "SERVER_TYPE", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConfig.isRegionalBuild = true;
                ServerConfig.updateConfigFolder();
                break;
            case 0:
                try {
                    boolean userBetaServer = (boolean) SharedPrefsUtils.get(MyApplication.getInstance(),
                            "SERVER_TYPE", false);
                    // From 1 to 2 the flag stays true, so no cache is cleared, and isRelease also
                    // stays true.
                    if (userBetaServer) {
                        clearServerListCache();
                    }
                    SharedPrefsUtils.put(MyApplication.getInstance(), "SERVER_TYPE", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConfig.isRelease = false;
                ServerConfig.updateConfigFolder();
                break;
        }
        return this;
    }

    /**
     * Removes the cached config and area lists with their version entries.
     */
    private void clearServerListCache() {
        SharedPrefsUtils.remove(MyApplication.getInstance(), "GetConfigList");
        SharedPrefsUtils.remove(MyApplication.getInstance(), "GetAreaList");
        SharedPrefsUtils.remove(MyApplication.getInstance(), "GetAreaList_Version");
        SharedPrefsUtils.remove(MyApplication.getInstance(), "GetConfigList_Version");
    }

    public void setLoginInfo(OgeLoginInfoBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Saves the signed-in user as "LAST_USER", the record the offline and automatic logins read.
     */
    public void persistLoginInfo() {
        // Nothing is saved while there is no login info or its username is empty.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUsername())) {
            SerializeUtils.saveObject(application, "LAST_USER", loginInfo);
        }
    }

    /**
     * Adds types to the filter; it accumulates across calls.
     */
    public DeviceManager setDeviceTypeFilter(int... filter) {
        for (int i = 0; i < filter.length; i++) {
            deviceTypeFilter.add(filter[i]);
        }
        // A 0 anywhere clears the whole filter, which means every type is allowed: (3,5) then (0)
        // leaves it empty.
        if (deviceTypeFilter.contains(0)) {
            deviceTypeFilter.clear();
        }
        return this;
    }

    /**
     * DeviceConfigManager callback priority, fixed at 0.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Removes a device locally, drops its cached LAN state and tells the listener stored under
     * "OgeDeviceStateChangeListener".
     */
    public void removeDevice(OgeCommonDeviceModel device) {
        try {
            devices.remove(device);
            new StringBuilder().append("removeOgeCommonDeviceModel").append(device);
            // With a null device, the remove above changes nothing and this call throws, which the
            // catch prints.
            DeviceStateManager.getInstance()
                    .removeState(device.getDeviceID());
            if (getListener("OgeDeviceStateChangeListener") != null) {
                ((DeviceStateChangeListener) getListener("OgeDeviceStateChangeListener")).onDeviceRemoved(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a device by id and then notifies the device listeners and the list listener.
     */
    public void removeDeviceById(int deviceId) {
        try {
            OgeCommonDeviceModel device = getDevice(deviceId);
            removeDevice(device);
            // An unknown id gives null here, so listeners receive onDeviceRemoved(null).
            getInstance().notifyDeviceChanged(device);
            getInstance().notifyDeviceListChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * null is refused; otherwise the main type is checked against the filter.
     */
    public boolean isDeviceAllowed(OgeCommonDeviceModel dev) {
        if (dev == null)
            return false;
        return isDeviceTypeAllowed(dev.getDeviceMainType());
    }

    /**
     * Adds a device or merges it into the stored one; returns true for both and false when it is
     * refused.
     */
    public synchronized boolean addDevice(OgeCommonDeviceModel device) {
        if (device == null) {
            return false;
        }
        if (!isDeviceAllowed(device)) {
            return false;
        }
        // For one specific package name, main type 3 is accepted only with sub-type 3 or 4.
        if (application.getApplicationInfo().packageName.equals("com.dalvevio.lt0402")) {
            if (device.getDeviceMainType() == 3) {
                if (device.getDeviceSubType() != 3 && device.getDeviceSubType() != 4) {
                    return false;
                }
            }
        }

        // Device id 0 is refused, after the filter checks.
        if (device.getDeviceID() == 0) {
            return false;
        }
        if (!devices.contains(device)) {
            devices.add(device);
        } else {
            // An existing entry is updated in place, so references other code holds stay valid.
            OgeCommonDeviceModel.copy(devices.get(devices.indexOf(device)), device);
        }
        try {
            // 去除重复的设备
            List<OgeCommonDeviceModel> temp = new ArrayList<OgeCommonDeviceModel>();
            // Rebuilds the list keeping the first occurrence of each device by equals, which takes
            // quadratic time in list size.
            for (OgeCommonDeviceModel d : devices) {
                if (!temp.contains(d)) {
                    temp.add(d);
                }
            }
            devices.clear();
            devices.addAll(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each call starts a new scheduler; an earlier one keeps running unless stopUpdateTask stopped
     * it first.
     */
    public void startUpdateTask() {
        updateTask = new DeviceSyncScheduler();
        getExecutor().execute(updateTask);
    }

    /**
     * Sets the primary timeout; values under 3000 ms are ignored, the builder still returns this.
     */
    public DeviceManager setTimeout(int timeout) {
        setPrimaryTimeout(timeout);
        return this;
    }

    public DeviceManager setTertiaryTimeoutChain(int timeout) {
        setTertiaryTimeout(timeout);
        return this;
    }

    /**
     * On loss of network, every device is marked offline on both its server and its online state;
     * regaining network changes nothing here.
     */
    @Override
    public void onNetworkStatusChanged(boolean connected) {

        if (!connected) {
            for (int i = 0; i < getInstance().getDevices().size(); i++) {
                getInstance().getDevices().get(i).setServerState(OgeCommonDeviceModel.OFF_LINE);
                getInstance().getDevices().get(i).setOnLineState(OgeCommonDeviceModel.OFF_LINE);
            }
            getInstance().notifyDeviceListChanged();
        }
    }

    /**
     * Only updates devices already stored; unknown or filtered devices return false.
     */
    public synchronized boolean updateDevice(OgeCommonDeviceModel model) {
        if (!isDeviceAllowed(model)) {
            return false;
        }
        if (devices.contains(model)) {
            // Returns whatever copy0x01304 reports for the merge into the stored instance.
            return OgeCommonDeviceModel.copy0x01304(devices.get(devices.indexOf(model)), model);
        }
        return false;
    }

    /**
     * Throws for an empty or non-32-character id; otherwise stores it globally and refreshes the
     * application's copy.
     */
    public synchronized DeviceManager setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (appId.length() != 32) {
            throw new IllegalArgumentException("appId len not 32");
        }
        AppConstant.APPID = appId;
        MyApplication.getInstance().refreshAppId();
        return this;
    }

    /**
     * Clears session and device state but keeps userId, listeners and filters.
     */
    public synchronized void reset() {
        try {
            getInstance().setSyncing(false);
            getInstance().setLoggedIn(false);
            sessionId = 0;
            key = new byte[32];
            index = 0;
            loginInfo = null;
            token = "";
            virtualDevices = null;
            userInfo = null;
            devices.clear();
            // The link object stays; only its pending requests are cleared and the socket is
            // disconnected.
            if (connection != null) {
                // Auto-reconnect is turned off first, so the disconnect that follows is not paired
                // with a reconnect attempt.
                connection.setAutoReconnect(false);
                RequestRegistry.clearRequests();
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DeviceConfigManager callback for a device whose LAN packets stopped.
     */
    @Override
    public void onDeviceTimeout(int deviceId) {
        if (!enabled) {
            return;
        }
        try {
            // 超过9秒没有本地数据，恢复为服务器上的在线状态
            for (int i = 0; i < devices.size(); i++) {
                // Only the first matching device is updated, and only after 9000 ms without local
                // data: 10 s since the last packet reverts, 5 s leaves it.
                if (devices.get(i).getDeviceID() == deviceId
                        && System.currentTimeMillis() - devices.get(i).getLastLocalDataTime() >= 9000) {
                    devices.get(i).setOnLineState(devices.get(i).getServerState());
                    // The reverted state is saved through the model's update using its stored id
                    // before listeners refresh.
                    devices.get(i).update(devices.get(i).getId());
                    getInstance().notifyDeviceListChanged();
                    break;
                }
            }
            // In share mode the device also leaves the shared list.
            if (shareEnabled) {
                for (int i = 0; i < sharedDevices.size(); i++) {
                    if (sharedDevices.get(i).getDeviceID() == deviceId) {
                        sharedDevices.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values under 3000 ms are ignored and the old value stays.
     */
    private void setPrimaryTimeout(int timeout) {
        if (timeout < 3000) {
            return;
        }
        this.primaryTimeout = timeout;
    }

    /**
     * Package-level access to the application; null until init has set it.
     */
    static Application getAppContext() {
        return application;
    }

    private void setTertiaryTimeout(int timeout) {
        if (timeout < 3000) {
            return;
        }
        this.tertiaryTimeout = timeout;
    }

    /**
     * One-time setup; later calls do nothing.
     */
    public void init(Application context) {
        new StringBuilder().append("init=").append(initialized);
        // The application is set first because the MAC lookup and addDevice depend on it.
        if (!initialized) {
            setApplication(context);
            loadPhoneMac(context);
            // The link starts here, so server requests sent before init are dropped by
            // sendRequest.
            initConnection(context);

            registerNetworkReceiver(context);

            // The message timeout evictor runs on the shared executor, which is created at this
            // point.
            getExecutor().execute(new MessageTimeoutEvictor());

            RequestRegistry.restartProcessThread();

            // Registering as a network listener is what lets onNetworkStatusChanged mark devices
            // offline.
            PhoneNetworkStatusManager.addListener(this);

            initialized = true;
        }
    }

    /**
     * Listens for Wi-Fi and connectivity broadcasts through the ConnectionReceiver.
     */
    private void registerNetworkReceiver(Application context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // From Android 13 the receiver is registered as not exported, so only the system and this
        // app can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                    new PhoneNetworkStatusManager.ConnectionReceiver(),
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
            );
        } else {
            context.registerReceiver(
                    new PhoneNetworkStatusManager.ConnectionReceiver(),
                    filter
            );
        }
    }

    /**
     * Replaces connection with the shared ServerConnectionManager and starts it; the argument is
     * not used.
     */
    public void initConnection(Application context) {
        connection = ServerConnectionManager.getInstance();
        connection.start();
    }

    /**
     * 获取轮询开关
     *
     * @return 轮询
     */
    public boolean isReceiving() {
        return receiving;
    }

    /**
     * 设置轮询
     *
     * @param polling 轮询
     */
    public void setPollingEnabled(boolean polling) {
        receiving = polling;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application app) {
        application = app;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DeviceManager setRetryCount(int count) {
        setSecondaryTimeout(count);
        return this;
    }

    /**
     * Values under 3000 ms are ignored and the old value stays.
     */
    private void setSecondaryTimeout(int timeout) {
        if (timeout < 3000) {
            return;
        }
        this.secondaryTimeout = timeout;
    }

    /**
     * Hands the task to the shared pool; a rejected submission is printed instead of thrown.
     */
    public void runAsync(Runnable task) {
        try {
            if (getExecutor() != null) {
                getExecutor().execute(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the listener weakly under key, replacing any earlier one; null is ignored, and the
     * caller must keep its own reference.
     */
    public void addListener(String key, OgeListener listener) {

        if (listener == null) {
            return;
        }
        // Because only a weak reference is kept, a listener created inline with no other holder
        // can vanish before it is used.
        listeners.put(key, new WeakReference<OgeListener>(
                listener));
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void stopUpdateTask() {
        if (updateTask != null) {
            updateTask.stopTimer();
        }
    }

    public boolean isDeviceTypeAllowed(int type) {
        if (deviceTypeFilter.isEmpty()) {
            return true;
        }
        if (deviceTypeFilter.contains(0)) {
            return true;
        }
        return deviceTypeFilter.contains(type);
    }

    public void unregisterStatusListener() {
        DeviceConfigManager.getInstance().removeCallback(this);
    }

    /**
     * Returns the stored serial number, which reset sets back to 0.
     */
    public int getSequence() {
        return index;
    }

    public void setIndex(int sequence) {
        this.index = sequence;
    }

    /**
     * Requires the link to exist, so it must be called after init.
     */
    public boolean isConnected() {
        return connection.isConnected();
    }

    public void setConnectionEnabled(boolean enabled) {
        connection.setEnabled(enabled);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public List getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List userGroups) {
        this.userGroups = userGroups;
    }

    public void removeListener(String name) {
        listeners.remove(name);
    }

    public UserInfoResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoResponse userInfo) {
        this.userInfo = userInfo;
    }

    public int getUserId() {
        return userId;
    }

    public int getUid() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Duplicates are not checked, so adding the same listener twice doubles its callbacks.
     */
    public void addDeviceListener(DeviceStateChangeListener listener) {
        deviceListeners.add(listener);
    }

    public void removeDeviceListener(DeviceStateChangeListener listener) {
        deviceListeners.remove(listener);
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public List getVirtualDevices() {
        return virtualDevices;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void registerStatusListener() {
        DeviceConfigManager.getInstance().addCallback(this);
    }

    public byte[] getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(byte[] macAddress) {
        this.macAddress = macAddress;
    }

    public int getTimeout() {
        return primaryTimeout < 3000 ? 6000 : primaryTimeout;
    }

    /**
     * Linear search returning the first device with that id, or null.
     */
    public OgeCommonDeviceModel getDevice(int did) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDeviceID() == did) {
                return devices.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the live internal list, so callers that change it change the manager's devices.
     */
    public List<OgeCommonDeviceModel> getDevices() {
        return devices;
    }

    public List<OgeCommonDeviceModel> getDeviceList() {
        return devices;
    }

    /**
     * Marks every device off BLE and clears the BLE service's connected set when the service
     * exists.
     */
    public void setAllBleOffline() {
        try {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).setBleOnLine(false);
            }
            // The service may not exist yet; only the device flags are reset then.
            if (BleConnectionManager.getInstance().getService() != null) {
                BleConnectionManager.getInstance().getService().getConnectedDevices().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPlatform() {
        return platform;
    }

    public DeviceManager setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Stores the tag in ServerDataHandler's loginActivityClass field.
     */
    public DeviceManager setResolverTag(String tag) {
        ServerDataHandler.loginActivityClass = tag;
        return this;
    }

    public DeviceManager setConnectionMode(int mode) {
        ConnectionConfig.setMode(mode);
        return this;
    }

    public int getNetworkMode() {
        return ConnectionConfig.getMode();
    }

    public DeviceManager setAppName(String name) {
        this.appName = name;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Throws before setActivity has been called, and returns null once the soft reference has been
     * cleared.
     */
    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * Wraps the activity softly, so holding it does not keep it alive.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
