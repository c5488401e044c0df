/*
 * Holds one light or smart-switch device as a LitePal-stored row and turns its state into protocol
 * packets. Device reports arrive through parseWorkStatus, parse0402_42Report or
 * updateOrSaveByDeviceWorkBytes. They fill the switch state, the ten-byte RGBWT buffer, the
 * special mode and the delay. Setters convert 0-100 or 0-255 input to the 0-2048 scale the buffer
 * holds, and getters convert back. Command methods find the current user's link to the device and
 * pass the decrypted password and this model to LightPacketBuilder or DeviceCommandBuilder.
 * Switch-type devices reuse RGBWT as per-channel flags or command bytes, with the slot layout
 * taken from identifierExtension and productAttribute, and virtual devices are never written back
 * through update.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.assembly.LightPacketBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;
import app.util.ByteUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import app.local.DeviceStateManager;

/**
 * 灯具设备
 */

public class OgeLightModel extends OgeCommonDeviceModel {
    public final static String TAG = "OgeLightModel";
    public final static int ON = 1;
    public final static int OFF = 2;
    public final static int EFFECT_OFF = 0;//灯光效果开关关
    public final static int EFFECT_ON = 1;//灯光效果开关开
    /**
     * Local database row id, separate from deviceID; update() and the lazy RGBWT initialisers pass
     * it to update(long).
     */
    private int id;
    /**
     * Ten-byte state buffer. As getRGBWTInt reads it, bytes 0-1, 2-3, 4-5, 6-7 and 8-9 form five
     * two-byte values for red, green, blue, W and T, and setRGB, setW and setT write them on a
     * 0-2048 scale. Switch-style methods (setSwitchByIndex, setValueW, setAfterSwitchStateByIndex)
     * reuse the same array as single-byte channel flags or command bytes, so its meaning depends
     * on which methods drive the device. The colour getters and setters reinstall this same
     * default literal whenever the array is null.
     */
    private byte[] RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00, 0x1E, 0x00};
    private int specialWay;//特殊模式
    private int delayTime;//特殊模式所剩时间
    private int switchFunction;
    private boolean switchState;
    /**
     * Filled from productAttribute byte 0 in setProductAttribute; together with whiteRatioAttr it
     * gives the colour share used by getRatio and getBestWByRGB.
     */
    private int colorRatioAttr;
    private int whiteRatioAttr;
    private boolean offGC;// 关灯渐变
    private boolean onGC;//开灯渐变
    private byte mSpecialType;//特殊类型
    private int lightTypeAttr;
    private int lightType;
    private int moduleChannelNumAttr;//通道个数
    private boolean voiceFuc;
    private boolean voiceSleepFuc;
    private long voiceSleepStart;//秒
    private long voiceSleepEnd;//秒
    private boolean autoShutDown;
    private int autoShutDownTime;
    /**
     * 设备的当前时间
     */
    @Column(ignore = true)
    private int currentTime;

    public static final int LIGTH_TYPE_LENGNUAN = 1;//冷暖
    public static final int LIGTH_TYPE_QUANCAI = 2;//全彩
    public static final int LIGTH_TYPE_DENGDAI = 3;//灯带
    public static final int LIGTH_TYPE_DK_DENGDAI = 4;//灯带
    /**
     * Each of these byte flags is a distinct single bit (0x01 through 0x80), so several can be
     * combined with bitwise OR and tested with AND.
     */
    public static final byte LIGTH_TYPE_COLORFUL = (byte) 0x80;
    public static final byte LIGTH_TYPE_BRIGHT = 0x01;
    public static final byte LIGTH_TYPE_STREAM = 0x02;
    public static final byte LIGTH_TYPE_GRADUAL = 0x04;
    public static final byte LIGTH_TYPE_BREATHE = 0x08;
    public static final byte LIGTH_TYPE_FLASHING = 0x10;
    public static final byte LIGTH_TYPE_SWITCH = 0x20;
    public static final byte LIGTH_TYPE_RESET = 0x40;
    public static final int LIGHT_TYPE_0 = 0;
    public static final int LIGHT_TYPE_1 = 1;
    public static final int LIGHT_TYPE_2 = 2;
    //智能开关按钮类型
    public static final int LIGHT_TYPE_ZERO = 0;
    public static final int LIGHT_TYPE_ONE = 1;
    public static final int LIGHT_TYPE_TWO = 2;
    public static final int LIGHT_TYPE_THREE = 3;
    public static final int LIGHT_TYPE_FOUR = 4;
    public static final int LIGHT_TYPE_FIVE = 5;
    /**
     * LIGHT_TYPE_ENABLE shares the value 0 with LIGHT_TYPE_ZERO, and CLICK and DBLCLICK share 1
     * and 2 with ONE and TWO, so only the calling context tells these values apart.
     */
    public static final int LIGHT_TYPE_ENABLE = 0;
    public static final int LIGHT_TYPE_CLICK = 1;//单击
    public static final int LIGHT_TYPE_DBLCLICK = 2;//双击
    public static final int LIGHT_TYPE_CLOSEDOWN = 3;
    public static final int LIGHT_TYPE_OPENING = 4;


    /**
     * @param deviceId 设备ID
     * @return
     */
    public final static OgeLightModel findByDid(int deviceId) {
        // A deviceId of 0 returns null without querying LitePal; when several rows share the id,
        // only the first returned row is used.
        if (deviceId == 0) {
            return null;
        }
        List<OgeLightModel> models = DataSupport.where("deviceID=?",
                String.valueOf(deviceId)).find(OgeLightModel.class);
        if (models.size() == 0) {
            return null;
        } else {
            return models.get(0);
        }
    }

    public final static OgeLightModel findByMac(String mac) {
        // TextUtils.isEmpty treats both null and "" as missing, so neither reaches the query.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        List<OgeLightModel> models = DataSupport.where("deviceMAC=?", mac).find(OgeLightModel.class);
        if (models.size() == 0) {
            return null;
        } else {

            return models.get(0);
        }
    }
    /**
     * 获取某个开关的状态
     *
     * @return false 代表未开
     * @params index 大于0 第几路
     */
    public static boolean isSubSwitchOn(int index, byte[] aRGBWT) {
        // Reads the per-channel flag bytes that setAfterSwitchStateByIndex writes. Index 0 or
        // below reads byte 0, index k reads byte k-1, and only a byte exactly equal to 1 counts as
        // on. A null array is replaced by ten zeros, so it yields false. The length must exceed
        // index, so index 3 on a ten-byte array reads byte 2, while index 10 returns false even
        // though byte 9 exists.
        try {
            if (aRGBWT == null) {
                aRGBWT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            }
            if (aRGBWT.length > index) {
                if (index <= 0) {
                    return aRGBWT[0] == 1 ? true : false;
                } else {
                    return aRGBWT[index - 1] == 1 ? true : false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 根据工作状态更新设备
     *
     * @param model
     * @param info
     * @param update
     */
    public static void updateOrSaveByDeviceWorkBytes(OgeLightModel model, byte[] info, boolean update) {
        // info must hold at least 14 bytes: byte 0 is the switch flag (1 means on), bytes 1-10 are
        // copied into a new RGBWT array, byte 11 becomes specialWay and bytes 12-13 are joined
        // into delayTime. Shorter input throws ArrayIndexOutOfBoundsException after the earlier
        // fields have already been set.
        model.setSwitchState(info[0] == 1 ? true : false);
        model.setRGBWT(new byte[]{info[1], info[2], info[3], info[4], info[5], info[6], info[7], info[8], info[9], info[10]});
        model.setSpecialWay(ByteUtils.bytesToInt(new byte[]{info[11]}));
        model.setDelayTime(ByteUtils.bytesToInt(new byte[]{info[12], info[13]}));
    }

    /**
     * 比较两个设备的状态
     *
     * @param device1
     * @param device2
     * @return 状态一致为true,状态不一致为false
     */
    @Override
    public boolean deepEquals(OgeCommonDeviceModel device1, OgeCommonDeviceModel device2) {
        // The comparison uses only the two arguments, never this. Identical references, including
        // two nulls, are equal; after that, a single null is unequal.
        if (device2 == device1) {
            return true;
        }

        if (device2 == null || device1 == null) {
            return false;
        }
        if (device1.getDeviceID() != device2.getDeviceID()) {
            return false;
        }
        if (device1.isSwitchState() != device2.isSwitchState()) {
            return false;
        }
        // Both arguments are cast to OgeLightModel, so another subclass of OgeCommonDeviceModel
        // throws ClassCastException. A null RGBWT, IP or name on device1 makes the result false
        // even when device2 holds the same null.
        if (((OgeLightModel) device1).getRGBWT() == null) {
            return false;
        }

        if (!Arrays.equals(((OgeLightModel) device1).getRGBWT(), (((OgeLightModel) device2).getRGBWT()))) {
            return false;
        }
        // The IP comparison calls equals on device1's value, so a null IP on device2 simply
        // compares unequal.
        if (device1.getDeviceIp() == null) {
            return false;
        } else {
            if (!device1.getDeviceIp().equals(device2.getDeviceIp())) {
                return false;
            }
        }
        if (device1.getOnLineState() != device2.getOnLineState()) {
            return false;
        }
        if (device1.getDeviceName() == null) {
            return false;
        }
        if (((OgeLightModel) device1).getSpecialWay() != ((OgeLightModel) device2)
                .getSpecialWay()) {
            return false;
        }

        if (device1.getWifiPower() != device2.getWifiPower()) {
            return false;
        }
        if (!device1.getDeviceName().equals(device2.getDeviceName())) {
            return false;
        }
        return true;
    }

    /**
     * 删除设备时一并删除其定时器
     */
    @Override
    public synchronized int delete() {
        // Timers are removed first and any failure there is only logged, so super.delete() still
        // deletes the device row itself.
        try {
            DataSupport.deleteAll(OgeLightTiming.class, "deviceID=?", "" + deviceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.delete();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OgeLightModel model = (OgeLightModel) o;
        // Equality rests on deviceID alone; hashCode, further down, derives from deviceMAC
        // instead.
        return deviceID == model.deviceID;
    }

    /**
     * @return 到设备的字节数组
     */
    public byte[] getAddScenesCMD(List<OgeLightScene> scenes) {
        // Each packet-building method in this class follows this pattern. It finds the current
        // user's link to this device and returns a zero-filled buffer of
        // ProtocolConstants.bufferMinLength when there is none. Otherwise it passes the decrypted
        // password and this model to a packet builder.
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildScenesPacket(deviceOfUser.getPasswrodDecrypt(), this, scenes);
    }

    /**
     * getW() supplies the result when the colour share is zero. It also installs the default RGBWT
     * when the array is null, so the indexing below does not meet a null array.
     */
    public int getBestWByRGB() {
        int re = getW();
        // The colour share is colorRatioAttr / (colorRatioAttr + whiteRatioAttr). When both are 0
        // this is NaN, which passes the != 0 test; (int) of NaN is 0, so the result becomes
        // getNum(0, 0) = 0.
        double w = (colorRatioAttr * 1.0) / (colorRatioAttr + whiteRatioAttr);
        if (w != 0) {
            // Averages the three two-byte channels over 6144 = 3 x 2048, giving 0..1 when each
            // channel is at most 2048. Example: ratios 1 and 1 give w = 0.5; all channels at 2048
            // give v = 1.0, so 1.0 x 0.5 x 2048 = 1024, and getNum(1024, 0) returns 50.
            double v = (((double) ByteUtils.bytesToInt(new byte[]{RGBWT[0], RGBWT[1]}) + (double) ByteUtils.bytesToInt(new byte[]{RGBWT[2], RGBWT[3]}) + (double) ByteUtils.bytesToInt(new byte[]{RGBWT[4], RGBWT[5]})) / 6144.0);
            re = getNum((int) (v * w * 2048.0), 0);
        }
        return re;
    }

    /**
     * @param switchEffect 效果类型
     * @param switchOnOff  开关值
     * @return 到设备的字节数组
     */
    public byte[] getChangeSwitchEffect(int switchEffect, int switchOnOff) {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // typeIndex starts at 3073; switchEffect 2 selects 3074, 3 selects 2305, and any other
        // value, including 1, keeps 3073.
        int typeIndex = 3073;
        switch (switchEffect) {
            case 2:
                typeIndex = 3074;
                break;
            case 3:
                typeIndex = 2305;
                break;

        }
        List<Integer> types = new ArrayList<>();
        types.add(typeIndex);
        List<byte[]> bytes = new ArrayList<>();
        // Only the low eight bits of switchOnOff are sent, as a one-byte value paired with the
        // single type index.
        byte b = (byte) switchOnOff;
        bytes.add(new byte[]{b});
        return DeviceCommandBuilder.buildSetMultiValues(this, deviceOfUser.getPasswrodDecrypt(), types, bytes);
    }

    /**
     * @return 到设备的字节数组
     */
    public byte[] getControlCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildLightStatusPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * @return 到设备的字节数组
     */
    public byte[] getDelayCMD3_0() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildDelayPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // Returns two actions, power on first and power off second, each with actionType 1. The
        // JSON marks a smart device of type 1 and carries power 1 or 0, matching actionContent "1"
        // or "0".
        List<OgeDeviceActionBean> actionBeans = new ArrayList<>();
        OgeDeviceActionBean actionBean = new OgeDeviceActionBean();
        actionBean.setActionType(1);
        actionBean.setActionContent("1");
        actionBean.setActionDesp(context.getString(R.string.device_action_on));
        String jsonString = "{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":1}}";
        actionBean.setActionJsonState(jsonString);
        actionBeans.add(actionBean);

        actionBean = new OgeDeviceActionBean();
        actionBean.setActionType(1);
        actionBean.setActionContent("0");
        actionBean.setActionDesp(context.getString(R.string.device_action_off));
        jsonString = "{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":0}}";
        actionBean.setActionJsonState(jsonString);

        actionBeans.add(actionBean);
        return actionBeans;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        // Same two entries in the same order as getDeviceSupportActions, but the JSON holds only
        // the power field and the format text equals the description string.
        List<OgeDeviceActionBean> actionBeans = new ArrayList<>();
        OgeDeviceActionBean actionBean = new OgeDeviceActionBean();
        actionBean.setActionType(1);
        actionBean.setActionContent("1");
        actionBean.setActionDesp(context.getString(R.string.condition_action_on));
        actionBean.setActionDespFormat(context.getString(R.string.condition_action_on));
        String jsonString = "{\"power\":1}";
        actionBean.setActionJsonState(jsonString);
        actionBeans.add(actionBean);

        actionBean = new OgeDeviceActionBean();
        actionBean.setActionType(1);
        actionBean.setActionContent("0");
        actionBean.setActionDesp(context.getString(R.string.condition_action_off));
        actionBean.setActionDespFormat(context.getString(R.string.condition_action_off));
        jsonString = "{\"power\":0}";
        actionBean.setActionJsonState(jsonString);

        actionBeans.add(actionBean);
        return actionBeans;
    }

    /**
     * 获取按钮动作值
     *
     * @return
     */
    public List<OgeLightValue> getDeviceValueList() {
        // Walks moduleChannelNumAttr + 1 slots of identifierExtension, three bytes per slot
        // starting at index 5. Bytes 5+3i and 6+3i form the button id, and byte 7+3i is its
        // colour. Slot 0 is an aggregate entry, skipped when its colour byte is 0; slots 1..n take
        // their progress from RGBWT[i-1]. One extra entry carrying only getSpecialType() as
        // progress is appended last.
        try {
            List<OgeLightValue> values = new ArrayList<>();
            for (int i = 0; i < moduleChannelNumAttr + 1; i++) {
                OgeLightValue value = new OgeLightValue();
                int color = identifierExtension[7 + i * 3] & 0xFF;
                if (i == 0) {
                    if (color == 0) {
                        continue;
                    }
                    // The aggregate progress is the integer average of the first
                    // moduleChannelNumAttr flag bytes, read unsigned. Example: with two channels
                    // holding 100 and 50, progress is 150 / 2 = 75.
                    int c = 0;
                    for (int j = 0; j < moduleChannelNumAttr; j++) {
                        c += RGBWT[j] & 0xFF;
                    }
                    value.setProgress(c / moduleChannelNumAttr);
                } else {
                    value.setProgress(RGBWT[i - 1] & 0xFF);
                }
                value.setId(ByteUtils.bytesToInt(new byte[]{identifierExtension[5 + i * 3], identifierExtension[6 + i * 3]}));
                value.setColor(color);
                values.add(value);
            }
            OgeLightValue value = new OgeLightValue();
            value.setProgress(getSpecialType());
            values.add(value);
            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] getQueryScenesCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildSceneQueryPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * @return 查询定时器的字节数组
     */
    @Override
    public byte[] getQueryTimingCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildLightModeQueryPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    public int[] getRGB() {
        // A missing buffer is replaced with the default and written to the database through
        // update(id), which does nothing for virtual devices; the same lazy guard appears in getW,
        // getT and the colour setters.
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00, 0x1E, 0x00};
            update(id);
        }
        // Scales each two-byte channel from 0-2048 to 0-255 with integer division. Example: 2048
        // gives 255, and 1024 gives 1024 x 255 / 2048 = 127 (127.5 truncated).
        return new int[]{ByteUtils.bytesToInt(new byte[]{RGBWT[0], RGBWT[1]})
                * 255 / 2048, ByteUtils.bytesToInt(new byte[]{RGBWT[2], RGBWT[3]}) * 255
                / 2048, ByteUtils.bytesToInt(new byte[]{RGBWT[4], RGBWT[5]}) * 255 / 2048};
    }

    /**
     * @return
     */
    public int[] getRGBInt() {
        // 拿到的RGB是 UInt16
        int[] rgb = new int[]{
                ByteUtils.bytesToInt(new byte[]{RGBWT[0], RGBWT[1]}),
                ByteUtils.bytesToInt(new byte[]{RGBWT[2], RGBWT[3]}),
                ByteUtils.bytesToInt(new byte[]{RGBWT[4], RGBWT[5]})};
        // The values are not scaled, so a channel written by setRGB(255, ...) reads back as 2048.
        // RGBWT must already be non-null here, since this getter installs no default.
        return rgb;
    }

    /**
     * @return
     */
    public int[] getRGBWTInt() {
        // 拿到的RGBWT是 UInt16
        int[] rgbwt = new int[]{
                ByteUtils.bytesToInt(new byte[]{RGBWT[0], RGBWT[1]}),
                ByteUtils.bytesToInt(new byte[]{RGBWT[2], RGBWT[3]}),
                ByteUtils.bytesToInt(new byte[]{RGBWT[4], RGBWT[5]}),
                ByteUtils.bytesToInt(new byte[]{RGBWT[6], RGBWT[7]}),
                ByteUtils.bytesToInt(new byte[]{RGBWT[8], RGBWT[9]})};
        // Holds the same raw pairs as getRGBInt plus W (bytes 6-7) and T (bytes 8-9), none of them
        // scaled.
        return rgbwt;
    }

    /**
     * @param symbol 返回分隔符
     * @return 字符串分隔符说明 rgbwt
     */
    public String getRGBWTString(String symbol) {
        return ByteUtils.bytesToString(RGBWT, symbol);
    }

    /**
     * 获取可阅读的RGBWT,供Debug使用
     *
     * @return
     */
    public String getReadableRGBWT() {
        // Checked before getRGB, getW and getT are called. A null buffer is reported as text here
        // rather than being replaced with the default and persisted.
        if (RGBWT == null) {
            return "rgbwt is null";
        }
        int[] rgb = getRGB();
        int w = getW();
        int t = getT();
        return "r=" + rgb[0] + ";g:" + rgb[1] + ";b:" + rgb[2] + ";w:" + w + " ;t:" + t;
    }

    public int getT() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00, 0x1E, 0x00};
            update(id);
        }

        // T is rescaled from 0-2048 with the factor 101: 2048 gives 101, and 1024 gives 50 (50.5
        // truncated). setT(50) stores 1024, so getT() then returns 50.
        return ByteUtils.bytesToInt(new byte[]{RGBWT[8], RGBWT[9]}) * 101 / 2048;
    }

    public List<OgeLightTiming> getTimingsByDid() {
        return DataSupport.where("deviceId = ?", this.deviceID + "")
                .find(OgeLightTiming.class);
    }

    public int getW() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E,
                    0x00, 0x1E, 0x00};
            update(id);
        }
        int w = ByteUtils.bytesToInt(new byte[]{RGBWT[6], RGBWT[7]});
        // Uses the same 0-2048 to 0-101 scaling as getT; getReadableRGBWT and getBestWByRGB both
        // rely on it.
        return w * 101 / 2048;
    }

    public String getWifiMacString() {
        return ByteUtils.bytesToMac(wifiMac);
    }

    public boolean isDKLightDtrips() {
        // Needs a productAttribute of at least five bytes. The result is true only when the
        // light-type byte 4 is 0 and byte 3 equals 4, the value of LIGTH_TYPE_DK_DENGDAI.
        return productAttribute != null && productAttribute[4] == 0 && productAttribute[3] == 0x04;
    }

    /**
     * 根据产品属性和子类型判断是否为双色温灯
     *
     * @return
     */
    public boolean isT2C_CW() {
        // A non-zero productAttribute byte 4 decides alone, and is true only when it is 1.
        // Otherwise, byte 3 equal to 1 gives true, and any other value except 0 or 3 gives false.
        // With byte 3 at 0 or 3, or no attribute at all, the subtype must be one of 0xF2 to 0xF5.
        // Example: byte 4 = 0, byte 3 = 0 and subtype 0xF3 return true.
        if (productAttribute == null || productAttribute[4] == 0) {
            if (productAttribute == null || productAttribute[3] == 0 || productAttribute[3] == 3) {
                return deviceSubType == 0xF2 ||
                        deviceSubType == 0xF4 ||
                        deviceSubType == 0xF3 ||
                        deviceSubType == 0xF5 ? true : false;
            } else
                return productAttribute[3] == 1 ? true : false;
        } else
            return productAttribute[4] == 1 ? true : false;
    }

    public void parse0402_42Report(byte[] datas) {
        try {
            // ByteReader consumes the fields in order: one switch byte, ten RGBWT bytes, one
            // specialWay byte, then the delayTime short. If reading fails part-way, the exception
            // is only logged, and fields set before it keep their new values.
            ByteReader reader = new ByteReader(datas);
            setSwitchState(reader.readByte() == 1);
            byte[] light = reader.readBytes(10);
            setRGBWT(light);
            setSpecialWay(reader.readByte());
            setDelayTime(reader.readShort());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseWorkStatus(byte[] datas) {
        // Uses the same 14-byte layout as updateOrSaveByDeviceWorkBytes, with an optional
        // fifteenth byte for wifi power.
        setSwitchState(datas[0] == 1 ? true : false);
        byte[] rgbwt = new byte[]{datas[1], datas[2], datas[3], datas[4],
                datas[5], datas[6], datas[7], datas[8],
                datas[9], datas[10]};
        // While DeviceStateManager holds a pending control for this deviceID, the reported colour
        // bytes are dropped and the local RGBWT is kept. The switch state, special mode and delay
        // are still taken from the report.
        if (DeviceStateManager.getInstance().getPendingControl(deviceID) == null)
            setRGBWT(rgbwt);
        setSpecialWay(ByteUtils.bytesToInt(new byte[]{datas[11]}));
        setDelayTime(ByteUtils.bytesToInt(new byte[]{datas[12], datas[13]}));
        if (datas.length > 14)
            setWifiPower(datas[14]);
    }

    public byte[] queryAutoShutDownDetail() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildAutoShutdownQueryPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * 查询定时器开关
     *
     * @return 查询定时器开关的字节数组
     */
    public byte[] queryTimeClockLightCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildVoiceQueryPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    public byte[] queryVoiceSleepFunctionDetail() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildVoiceStatusQueryPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    public byte[] readDeviceFirmwareVersion() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        List<Integer> tcpIndexes = new ArrayList<>();
        tcpIndexes.add(261);
        tcpIndexes.add(1025);
        tcpIndexes.add(1793);
        return DeviceCommandBuilder.buildSetShortList(this, deviceOfUser.getPasswrodDecrypt(), tcpIndexes);
    }
    public byte[] readSwitchEffect() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        List<Integer> tcpIndexes = new ArrayList<>();
        // Queries the same three indexes that getChangeSwitchEffect can write, in the order 3073,
        // 3074, 2305.
        tcpIndexes.add(3073);
        tcpIndexes.add(3074);
        tcpIndexes.add(2305);
        return DeviceCommandBuilder.buildSetShortList(this, deviceOfUser.getPasswrodDecrypt(), tcpIndexes);
    }

    /**
     * @return 到设备的字节数组
     */
    public byte[] sendPairCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildModeQueryPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Treats RGBWT as one on/off flag byte per channel, the form isSubSwitchOn reads. A null
     * buffer becomes eight zero bytes, and moduleChannelNumAttr must not exceed the array length
     * or the loop throws.
     */
    public void setAfterSwitchStateByIndex(int index, boolean isOn) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        // Index 0 sets every channel flag to isOn.
        if (index == 0) {
            for (int i = 0; i < moduleChannelNumAttr; i++) {
                RGBWT[i] = (byte) (isOn ? 1 : 0);
            }
        } else {
            // A non-zero index toggles that channel's byte whatever isOn says: a stored 1 becomes
            // 0, and any other value becomes 1. Example: index 2 with RGBWT[1] = 1 leaves RGBWT[1]
            // = 0.
            RGBWT[index - 1] = (byte) (RGBWT[index - 1] == 1 ? 0 : 1);
        }
    }

    public void setAfterValueW(int value, int whichIndex) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(id);
        }
        try {
            int v = value * 255 / 100;
            // value is stored as a single byte through intToBytes(value, 1), without scaling.
            byte[] bytes = ByteUtils.intToBytes(value, 1);
            // A non-zero colour byte at identifierExtension[7] marks slot 0 as the aggregate entry
            // that getDeviceValueList keeps, so index 0 writes all channel bytes. Otherwise index
            // 0 writes byte 0 and index k writes byte k-1.
            if ((identifierExtension[7] & 0xff) != 0 && whichIndex == 0) {
                for (int i = 0; i < moduleChannelNumAttr; i++) {
                    RGBWT[i] = bytes[0];
                }
            } else {
                if (whichIndex == 0) {
                    RGBWT[0] = bytes[0];
                } else {
                    RGBWT[whichIndex - 1] = bytes[0];
                }
            }
        } catch (Exception e) {
            // Exceptions, such as a null identifierExtension, are only logged, and RGBWT may then
            // be left unchanged or partly written.
            e.printStackTrace();
        }
    }

    public void setAutoShutDown(boolean autoShutDown) {
        this.autoShutDown = autoShutDown;
    }

    @Override
    public void setOnLineState(int onLineState) {
        // A virtual device keeps whatever online state it already has, and incoming updates are
        // ignored.
        if (isVirtualDevice) {
            return;
        }
        this.onLineState = onLineState;
    }

    @Override
    public void setProductAttribute(byte[] attribute) {
        // The attribute needs at least six bytes: 0 colour ratio, 1 white ratio, 2 channel count,
        // 3 light-type attribute, 4 light type, 5 special type. The first five are masked to
        // 0..255, while the special type stays a signed byte. A shorter array throws after
        // productAttribute has already been replaced.
        super.setProductAttribute(attribute);
        this.productAttribute = attribute;
        this.colorRatioAttr = this.productAttribute[0] & 0xFF;
        this.whiteRatioAttr = this.productAttribute[1] & 0xFF;
        this.moduleChannelNumAttr = this.productAttribute[2] & 0xFF;
        this.lightTypeAttr = this.productAttribute[3] & 0xFF;
        this.lightType = productAttribute[4] & 0xFF;
        mSpecialType = productAttribute[5];
    }

    public void setRGB(int r, int g, int b) {

        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(id);
        }
        // Converts 0-255 input to the 0-2048 scale with integer division, so 255 becomes 2048 and
        // 128 becomes 1028; W and T in bytes 6-9 are left untouched.
        r = r * 2048 / 255;
        g = g * 2048 / 255;
        b = b * 2048 / 255;
        byte[] rb = ByteUtils.intToBytes(r, 2);
        byte[] gb = ByteUtils.intToBytes(g, 2);
        byte[] bb = ByteUtils.intToBytes(b, 2);
        RGBWT[0] = rb[0];
        RGBWT[1] = rb[1];
        RGBWT[2] = gb[0];
        RGBWT[3] = gb[1];
        RGBWT[4] = bb[0];
        RGBWT[5] = bb[1];
    }

    public void setRGBWT(byte[] b) {
        // Stores the caller's array itself, so later edits through setRGB or the switch setters
        // change that same array.
        RGBWT = b;
    }

    public void setSwitchByIndex(int index, boolean isOn) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        // Index 0 writes command bytes: byte 0 is the index and byte 1 is 2 for on or 1 for off,
        // and later bytes keep their values. Example: setSwitchByIndex(0, true) puts 0 and 2 at
        // the front.
        if (index == 0) {
            RGBWT[0] = (byte) index;
            RGBWT[1] = (byte) (isOn ? 2 : 1);
        } else {
            // For a non-zero index the action is the inverse of the byte stored at RGBWT[index - 1].
            // It is read before bytes 0 and 1 are overwritten, and isOn is not used.
            byte first = (byte) (RGBWT[index - 1] == 1 ? 2 : 1);
            RGBWT[0] = (byte) index;
            RGBWT[1] = first;
        }
    }

    public void setT(int num) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(id);
        }
        // Converts 0-100 to 0-2048 with truncation, so 50 gives 1024 and 100 gives 2048; getT
        // reads the value back on its 0-101 scale.
        num = num * 2048 / 100;
        byte[] bytes = ByteUtils.intToBytes(num, 2);
        RGBWT[8] = bytes[0];
        RGBWT[9] = bytes[1];

    }

    public byte[] setTimeToClockLightCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildTimeZonePacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * @param value 总体亮度
     */
    public void setValueW(int value, int whichIndex) {

        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(id);
        }
        try {
            int v = value * 255 / 100;
            // When slot 0 has no colour (identifierExtension[7] is 0), the channel selector is
            // shifted up by one, so whichIndex 0 addresses channel 1; otherwise whichIndex is
            // written as is. Byte 1 takes the low eight bits of value, so 200 is stored as 0xC8.
            // Exceptions, such as a null identifierExtension, are only logged.
            if ((identifierExtension[7] & 0xff) == 0) {
                RGBWT[0] = (byte) (whichIndex + 1);
            } else {
                RGBWT[0] = (byte) (whichIndex);
            }
            RGBWT[1] = (byte) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVoiceSleepEnd(long voiceSleepEnd) {
        this.voiceSleepEnd = voiceSleepEnd;
    }

    public byte[] setVoiceSleepFunctionCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildVoicePacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    public void setVoiceSleepStart(long voiceSleepStart) {
        this.voiceSleepStart = voiceSleepStart;
    }

    public void setW(int num) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(id);
        }
        // Uses the same 0-100 to 0-2048 conversion as setT, written to bytes 6-7: setW(50) stores
        // 1024, which getW reports as 50.
        num = num * 2048 / 100;
        byte[] bytes = ByteUtils.intToBytes(num, 2);
        RGBWT[6] = bytes[0];
        RGBWT[7] = bytes[1];
    }

    public void setWhiteT(int num) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(id);
        }
        // num is stored unscaled, so setWhiteT(1024) and setT(50) write the same bytes.
        byte[] bytes = ByteUtils.intToBytes(num, 2);
        RGBWT[8] = bytes[0];
        RGBWT[9] = bytes[1];

    }

    public void setWhiteW(int num) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0x00, 0x05, 0x00, 0x05, 0x00, 0x05, 0x1E, 0x00,
                    0x1E, 0x00};
            update(id);
        }
        // Raw counterpart of setW: setWhiteW(2048) writes the same bytes as setW(100).
        byte[] bytes = ByteUtils.intToBytes(num, 2);
        RGBWT[6] = bytes[0];
        RGBWT[7] = bytes[1];
    }

    public void setWifiMac(String mac) {
        // Parses the text through ByteUtils.macToBytes and passes the bytes to the byte[] overload
        // below.
        setWifiMac(ByteUtils.macToBytes(mac));
    }

    @Override
    public String toString() {
        return "OgeLightModel{" +
                "id=" + id +
                ", deviceMAC='" + deviceMAC + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", deviceID=" + deviceID +
                ", proVersion='" + proVersion + '\'' +
                ", switchState=" + switchState +
                ", deviceName='" + deviceName + '\'' +
                ", onLineState=" + onLineState +
                ", RGBWT=" + Arrays.toString(RGBWT) +
                ", specialWay=" + specialWay +
                ", delayTime=" + delayTime +
                ", switchFunction=" + switchFunction +
                ", colorRatioAttr=" + colorRatioAttr +
                ", whiteRatioAttr=" + whiteRatioAttr +
                ", deviceMainType=" + deviceMainType +
                ", deviceSubType=" + deviceSubType +
                ", wifiMac=" + Arrays.toString(wifiMac) +
                ", serverState=" + serverState +
                ", resetVersion=" + resetVersion +
                ", productAttribute=" + Arrays.toString(productAttribute) +
                ", deviceManagerPsw='" + deviceManagerPsw + '\'' +
                ", devicePsw='" + devicePsw + '\'' +
                ", deviceFirmware='" + deviceFirmware + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", checked=" + checked +
                ", onGC=" + onGC +
                ", offGC=" + offGC +
                ", workPattern=" + workPattern +
                ", deviceApSsid='" + deviceApSsid + '\'' +
                ", deviceApPwd='" + deviceApPwd + '\'' +
                ", picPath='" + picPath + '\'' +
                ", defaultPicPath='" + defaultPicPath + '\'' +
                ", configStatus=" + configStatus +
                ", autoShutDown=" + autoShutDown +
                ", autoShutDownTime=" + autoShutDownTime +
                ", voiceFuc=" + voiceFuc +
                ", voiceSleepFuc=" + voiceSleepFuc +
                ", voiceSleepStart=" + voiceSleepStart +
                ", voiceSleepEnd=" + voiceSleepEnd +
                ", safetyRank=" + safetyRank +
                ", deviceAuthCode=" + Arrays.toString(deviceAuthCode) +
                ", timeZoneHour=" + timeZoneHour +
                ", timeZoneMinute=" + timeZoneMinute +
                ", timeZoneCityId=" + timeZoneCityId +
                ", currentTime=" + currentTime +
                ", wifiPower=" + wifiPower +
                ", isVirtualDevice=" + isVirtualDevice +
                '}';
    }

    public synchronized int update() {
        // A virtual device is never written to the database; 0 is returned without calling
        // LitePal.
        if (isVirtualDevice) {
            return 0;
        }
        return update(id);
    }

    @Override
    public OgeLightModel copy() {
        // RGBWT is copied element by element into a new ten-byte array, while the wifiMac,
        // productAttribute and identifierExtension arrays are shared with the original. Fields not
        // assigned here, such as id, onGC, offGC and moduleChannelNumAttr, keep their defaults.
        // RGBWT must be non-null and at most ten bytes long.
        OgeLightModel model = new OgeLightModel();
        model.deviceMAC = this.deviceMAC;
        model.deviceIp = this.deviceIp;
        model.switchState = this.switchState;
        model.deviceName = this.deviceName;
        model.onLineState = this.onLineState;
        model.RGBWT = new byte[10];
        for (int i = 0; i < RGBWT.length; i++) {
            model.RGBWT[i] = RGBWT[i];
        }
        model.specialWay = this.specialWay;
        model.delayTime = this.delayTime;
        model.switchFunction = this.switchFunction;
        model.wifiMac = this.wifiMac;
        model.serverState = this.serverState;
        model.deviceID = this.deviceID;
        model.proVersion = this.proVersion;
        model.colorRatioAttr = this.colorRatioAttr;
        model.whiteRatioAttr = this.whiteRatioAttr;
        model.deviceMainType = this.deviceMainType;
        model.deviceSubType = this.deviceSubType;
        model.lightType = this.lightType;
        model.firmwareVersion = this.firmwareVersion;
        model.resetVersion = this.resetVersion;
        model.productAttribute = this.productAttribute;
        model.wifiPower = this.wifiPower;
        model.identifierExtension = this.identifierExtension;
        model.isVirtualDevice = this.isVirtualDevice;
        // Voice and auto-shutdown settings are carried over only for subtypes 0xA0 and above;
        // other copies keep false and 0.
        if (this.deviceSubType >= 0xA0) {
            model.voiceFuc = this.voiceFuc;
            model.voiceSleepStart = this.voiceSleepStart;
            model.voiceSleepEnd = this.voiceSleepEnd;
            model.voiceSleepFuc = this.voiceSleepFuc;
            model.autoShutDownTime = this.autoShutDownTime;
            model.autoShutDown = this.autoShutDown;
        }
        return model;
    }

    public String getRGBWTString() {
        return getRGBWTString(",");
    }

    @Override
    public OgeLightModel parseParams(Map<Integer, byte[]> map) {

        // Returns a new model with default fields.
        return new OgeLightModel();
    }

    public byte[] setAutoShutDown() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return LightPacketBuilder.buildAutoShutdownPacket(deviceOfUser.getPasswrodDecrypt(), this);
    }

    public void setRGBWT(String rgbwt, String symbol) {
        // ByteUtils.stringToBytes splits the text on symbol, and the resulting array replaces
        // RGBWT.
        setRGBWT(ByteUtils.stringToBytes(rgbwt, symbol));
    }

    public void setVoiceSleepEnd(Date date) {
        // Stores epoch seconds: Date.getTime() is in milliseconds, so 1500 ms becomes 1.
        this.voiceSleepEnd = date.getTime() / 1000;
    }

    public void setVoiceSleepStart(Date date) {
        this.voiceSleepStart = date.getTime() / 1000;
    }

    @Override
    public void setWifiMac(byte[] wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * 默认逗号分隔
     *
     * @param rgbwt
     */
    public void setRGBWT(String rgbwt) {
        // The comma is the same default separator that getRGBWTString() uses.
        setRGBWT(rgbwt, ",");
    }

    @Override
    public synchronized int update(long id) {
        // Also guards direct calls, so the lazy RGBWT initialisers never persist a virtual device.
        if (isVirtualDevice) {
            return 0;
        }
        return super.update(id);
    }

    /**
     * 将0-2048转化为0-100或0-255
     *
     * @param num  需要转换的数
     * @param flag 0 转为0-100, 1 转为0-255
     * @return
     */
    private int getNum(int num, int flag) {
        switch (flag) {
            case 0:
                // Adds 0.5 before scaling: with 1024, flag 0 gives 1024.5 x 100 / 2048 = 50, and
                // flag 1 gives 127. Any other flag returns 0.
                num = (int) ((num + 0.5) * 100 / 2048);
                break;
            case 1:
                num = (int) ((num + 0.5) * 255 / 2048);
                break;
            default:
                num = 0;
                break;
        }
        return num;
    }

    /**
     * 目前使用在将0-100,0-255转化为0-2048
     *
     * @param num  需要转换的数
     * @param flag 0 为0-100, 1 为0-255
     * @return
     */
    public int get0_2048Num(int num, int flag) {
        switch (flag) {
            case 0:
                // Rounds by adding 0.5 after scaling: 50 with flag 0 gives 1024, and 255 with flag
                // 1 gives 2048. Any other flag returns 0.
                num = (int) (num * 2048.0 / 100 + 0.5);
                break;
            case 1:
                num = (int) (num * 2048.0 / 255 + 0.5);
                break;
            default:
                num = 0;
                break;
        }
        return num;
    }

    public int getAutoShutDownTime() {
        return autoShutDownTime;
    }

    public int getColorRatioAttr() {
        return colorRatioAttr;
    }

    @Override
    public int getConfigStatus() {
        return configStatus;
    }

    public int getCurrentTime() {
        // currentTime carries @Column(ignore = true), so LitePal does not store it and a model
        // loaded from the database starts at 0.
        return currentTime;
    }

    @Override
    public String getDefaultPicPath() {
        return defaultPicPath;
    }

    public int getDelayTime() {
        return delayTime;
    }

    @Override
    public String getDeviceApPwd() {
        return deviceApPwd;
    }

    @Override
    public String getDeviceApSsid() {
        return deviceApSsid;
    }

    @Override
    public byte[] getDeviceAuthCode() {
        return deviceAuthCode;
    }

    @Override
    public String getDeviceFirmware() {
        return deviceFirmware;
    }

    @Override
    public int getDeviceID() {
        return deviceID;
    }

    @Override
    public String getDeviceIp() {
        return deviceIp;
    }

    @Override
    public String getDeviceMAC() {
        return deviceMAC;
    }

    @Override
    public int getDeviceMainType() {
        return deviceMainType;
    }

    @Override
    public String getDeviceManagerPsw() {
        return deviceManagerPsw;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getDevicePsw() {
        return devicePsw;
    }

    @Override
    public int getDeviceSubType() {
        return deviceSubType;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getIpString() {
        return deviceIp;
    }

    public int getLightType() {
        // Holds byte 4 of productAttribute unless setLightType assigns it directly.
        return lightType;
    }

    public int getLightTypeAttr() {
        return lightTypeAttr;
    }

    public int getModuleChannelNumAttr() {
        // Holds the channel count from productAttribute byte 2. getDeviceValueList,
        // setAfterSwitchStateByIndex and setAfterValueW use it as their loop bound.
        return moduleChannelNumAttr;
    }

    @Override
    public int getOnLineState() {
        return onLineState;
    }

    public String getPicPath() {
        return picPath;
    }

    @Override
    public String getProVersion() {
        return proVersion;
    }

    @Override
    public byte[] getProductAttribute() {
        return productAttribute;
    }

    public byte[] getRGBWT() {
        return RGBWT;
    }

    /**
     * 彩色所占比例
     */
    public double getRatio() {
        // Same ratio as in getBestWByRGB: a colour ratio of 3 and a white ratio of 1 give 0.75,
        // and both at 0 give NaN.
        return (colorRatioAttr * 1.0) / (colorRatioAttr + whiteRatioAttr);
    }

    @Override
    public int getResetVersion() {
        return resetVersion;
    }

    @Override
    public int getSafetyRank() {
        return safetyRank;
    }

    @Override
    public int getServerState() {
        return serverState;
    }

    public byte getSpecialType() {
        // Holds the signed byte 5 of productAttribute; getDeviceValueList appends it as the last
        // entry's progress.
        return mSpecialType;
    }

    public int getSpecialWay() {
        return specialWay;
    }

    public int getSwitchFunction() {
        return switchFunction;
    }

    @Override
    public int getTimeZoneCityId() {
        return timeZoneCityId;
    }

    @Override
    public byte getTimeZoneHour() {
        return timeZoneHour;
    }

    @Override
    public byte getTimeZoneMinute() {
        return timeZoneMinute;
    }

    public long getVoiceSleepEnd() {
        return voiceSleepEnd;
    }

    public long getVoiceSleepStart() {
        return voiceSleepStart;
    }

    public int getWhiteRatioAttr() {
        return whiteRatioAttr;
    }

    @Override
    public byte[] getWifiMac() {
        return wifiMac;
    }

    @Override
    public int getWifiPower() {
        return wifiPower;
    }

    @Override
    public int getWorkPattern() {
        return workPattern;
    }

    @Override
    public int hashCode() {
        // A null MAC hashes to 0.
        return deviceMAC != null ? deviceMAC.hashCode() : 0;
    }

    public boolean isAutoShutDown() {
        return autoShutDown;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public boolean isOffGC() {
        return offGC;
    }

    public boolean isOnGC() {
        return onGC;
    }

    @Override
    public boolean isPasswordAllEmpty() {
        // The non-short-circuit & evaluates both checks, and the result is true only when both
        // passwords are null; empty strings count as set.
        return deviceManagerPsw == null & devicePsw == null;
    }

    @Override
    public boolean isSwitchState() {
        return switchState;
    }

    @Override
    public boolean isVirtualDevice() {
        return isVirtualDevice;
    }

    public boolean isVoiceFuc() {
        return voiceFuc;
    }

    public boolean isVoiceSleepFuc() {
        return voiceSleepFuc;
    }

    public void setAutoShutDownTime(int autoShutDownTime) {
        this.autoShutDownTime = autoShutDownTime;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setColorRatioAttr(int colorRatioAttr) {
        this.colorRatioAttr = colorRatioAttr;
    }

    @Override
    public void setConfigStatus(int deviceConfigStatus) {
        this.configStatus = deviceConfigStatus;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void setDeviceApPwd(String deviceApPwd) {
        this.deviceApPwd = deviceApPwd;
    }

    @Override
    public void setDeviceApSsid(String deviceApSSID) {
        this.deviceApSsid = deviceApSSID;
    }

    @Override
    public void setDeviceAuthCode(byte[] deviceAuthCode) {
        this.deviceAuthCode = deviceAuthCode;
    }

    @Override
    public void setDeviceFirmware(String deviceFirmware) {
        this.deviceFirmware = deviceFirmware;
    }

    @Override
    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    @Override
    public void setDeviceMAC(String deviceMac) {
        this.deviceMAC = deviceMac;
    }

    @Override
    public void setDeviceMainType(int deviceMainType) {
        this.deviceMainType = deviceMainType;
    }

    @Override
    public void setDeviceManagerPsw(String deviceManagerPsw) {
        this.deviceManagerPsw = deviceManagerPsw;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void setDevicePsw(String devicePsw) {
        this.devicePsw = devicePsw;
    }

    @Override
    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    @Override
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public void setLightTypeAttr(int lightTypeAttr) {
        this.lightTypeAttr = lightTypeAttr;
    }

    @Override
    public void setMacString(byte[] address) {
        // Converts the bytes with ByteUtils.bytesToMac and stores the text in deviceMAC, whereas
        // setWifiMac keeps raw bytes in wifiMac.
        this.deviceMAC = ByteUtils.bytesToMac(address);
    }

    public void setModuleChannelNumAttr(int moduleChannelNumAttr) {
        this.moduleChannelNumAttr = moduleChannelNumAttr;
    }

    public void setOffGC(boolean offGC) {
        this.offGC = offGC;
    }

    public void setOnGC(boolean onGC) {
        this.onGC = onGC;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    @Override
    public void setResetVersion(int resetVersion) {
        this.resetVersion = resetVersion;
    }

    @Override
    public void setSafetyRank(int safetyRank) {
        this.safetyRank = safetyRank;
    }

    @Override
    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    public void setSpecialType(byte mSpecialType) {
        this.mSpecialType = mSpecialType;
    }

    public void setSpecialWay(int specialWay) {
        this.specialWay = specialWay;
    }

    public void setSwitchFunction(int switchFunction) {
        this.switchFunction = switchFunction;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    @Override
    public void setTimeZoneCityId(int timeZoneCityId) {
        this.timeZoneCityId = timeZoneCityId;
    }

    @Override
    public void setTimeZoneHour(byte timeZoneHour) {
        this.timeZoneHour = timeZoneHour;
    }

    @Override
    public void setTimeZoneMinute(byte timeZoneMinute) {
        this.timeZoneMinute = timeZoneMinute;
    }

    @Override
    public void setVirtualDevice(boolean virtualDevice) {
        isVirtualDevice = virtualDevice;
    }

    public void setVoiceFuc(boolean voiceFuc) {
        this.voiceFuc = voiceFuc;
    }

    public void setVoiceSleepFuc(boolean voiceSleepFuc) {
        this.voiceSleepFuc = voiceSleepFuc;
    }

    public void setWhiteRatioAttr(int whiteRatioAttr) {
        this.whiteRatioAttr = whiteRatioAttr;
    }

    @Override
    public void setWifiPower(int wifiPower) {
        this.wifiPower = wifiPower;
    }

    @Override
    public void setWorkPattern(int workPattern) {
        this.workPattern = workPattern;
    }
}
