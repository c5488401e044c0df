/*
 * Decodes the body of an initialization reply into a device model object and returns it. parse
 * reads every field from the byte array in one fixed order, then walks a chain of type checks on
 * the main and sub type bytes to pick a model class. Each branch runs the same steps: look up the
 * stored record by the header's relation id and delete it when the business code is 1, create a
 * new model, set its auth code, fill the shared fields through fillCommonDevice, hand it the work
 * status bytes, and give it a default picture if it has none. fillCommonDevice also writes the
 * static ApDeviceChecker.apState, so each parse overwrites that shared value. A type pair that no
 * branch matches yields null.
 */
package com.dalvevio.data.parser;

import android.text.TextUtils;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeSPlugModel;
import com.dalvevio.data.model.OgeSosModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;

import app.util.ApDeviceChecker;
import app.util.ByteUtils;
import app.util.ByteReader;

/**
 * Parser registered through AbstractDataParser for OgeCommonDeviceModel results; it keeps no
 * instance state, so one instance can serve repeated parse calls.
 */
public class InitalDeviceDataParser extends AbstractDataParser<OgeCommonDeviceModel> {

    private static final String TAG = "InitalDeviceDataParser";

    /**
     * Copies the fields every device type has in common onto an already created model. The same
     * call is made in every branch so all model subclasses get identical treatment. The caller
     * must create the concrete subclass first and then call this; subclass-specific setters go
     * after it.
     */
    private static void fillCommonDevice(int relationId, int resetVersion, String deviceName, int deviceMainType, int deviceSubType, int safetyRank, String deviceIp, String mac, byte[] productAttribute, int apState, String ssid, int apStateTime, OgeCommonDeviceModel ogeCommonDevice) {
        ogeCommonDevice.setDeviceID(relationId);
        ogeCommonDevice.setDeviceMAC(mac);
        ogeCommonDevice.setDeviceName(deviceName);
        // The online state is fixed to LOCAL_LINE rather than read from the body, so every model
        // built here starts in that state.
        ogeCommonDevice.setOnLineState(OgeCommonDeviceModel.LOCAL_LINE);
        // The single apState byte feeds two places: the model's work pattern here and the static
        // checker field set below.
        ogeCommonDevice.setWorkPattern(apState);
        ogeCommonDevice.setDeviceApSsid(ssid);
        // The four-byte apStateTime value is stored as the config status.
        ogeCommonDevice.setConfigStatus(apStateTime);
        ogeCommonDevice.setSafetyRank(safetyRank);
        // Static field shared across the app, not per device. With several devices parsed in a
        // row, it holds the apState of the most recent one.
        ApDeviceChecker.apState = apState;
        ogeCommonDevice.setDeviceIp(deviceIp);
        ogeCommonDevice.setResetVersion(resetVersion);
        ogeCommonDevice.setProductAttribute(productAttribute);
        ogeCommonDevice.setDeviceMainType(deviceMainType);
        ogeCommonDevice.setDeviceSubType(deviceSubType);
    }

    /**
     * Reads the body strictly in sequence, so each read depends on the previous one having
     * consumed the right number of bytes; inserting or reordering a read shifts every later field.
     * Layout: 32 auth bytes, a short reset version, a 32-byte name, main type, sub type and safety
     * rank bytes, IP, MAC, 8 attribute bytes, an ap state byte, a 32-byte SSID, an int, a short
     * length and then that many work status bytes.
     */
    @Override
    public OgeCommonDeviceModel parse(ProtocolHeader header, byte[] body) {
        StringBuilder stringBuilder = new StringBuilder("parser ");
        stringBuilder.append("初始化 回复的内容= ").append(ByteUtils.toHexString(body));
        // A single reader walks the whole body from offset zero; no position is reset between
        // fields.
        ByteReader byteReader = new ByteReader(body);
        // The device id comes from the protocol header, not the body, and is used both as the
        // stored device ID and as the lookup key in every branch.
        int relationId = header.getIdFromRelationId();
        byte[] authCode = byteReader.readBytes(32);
        // The short is widened to int when passed to fillCommonDevice, so a value with the top bit
        // set arrives there as a negative number.
        short resetVersion = byteReader.readShort();
        String deviceName = byteReader.readString(32);
        // The mask turns the signed Java byte into 0 to 255. For example, a raw 0xA1 is read as
        // -95, and masking gives 161. Without the mask, comparisons such as subType == 0xA1 below
        // would never match.
        int mainType = byteReader.readByte() & 0xFF;
        int subType = byteReader.readByte() & 0xFF;
        int safetyRank = byteReader.readByte() & 0xFF;
        String deviceIp = byteReader.readIp();
        String macAddress = byteReader.readMac();
        stringBuilder.append("resetVersion=" + resetVersion).append("MAC=" + macAddress);
        // Always eight bytes. Only the light branch reads from it directly, using indexes 0 and 1.
        // Every branch still stores the whole array on the model.
        byte[] productAttr = byteReader.readBytes(8);
        int apState = byteReader.readByte() & 0xFF;
        String ssid = byteReader.readString(32);
        int apStateTime = byteReader.readInt();
        // Length prefix for the trailing work status block. The block is taken verbatim and
        // decoded later by the concrete model's parseWorkStatus.
        int dataLength = byteReader.readShort();
        byte[] workStatusBytes = byteReader.readBytes(dataLength);
        // Stays null unless a branch assigns it. Because every matching branch returns its own
        // model directly, the final return only ever sees null.
        OgeCommonDeviceModel ogeCommonDevice = null;

        // The branches are tested top to bottom, and the first match wins. Order matters where
        // conditions overlap, as with main types 0x01 and 0x03 below.
        if (mainType == 0x08) { //灯
            OgeLightModel ogeLight = OgeLightModel.findByDid(relationId);
            // Only business code 1 removes the stored record for this id. For any other code, the
            // record found by findByDid is left as it is, and the local variable is simply
            // replaced by a new object.
            if (header.getBusinessCode() == 1) {
                if (ogeLight != null) {
                    ogeLight.delete();
                }
            }

            // A fresh model is always built, even when a stored record was found, so no previously
            // saved field carries over into the result.
            ogeLight = new OgeLightModel();
            ogeLight.setDeviceAuthCode(authCode);
            ogeCommonDevice = ogeLight;
            // Common fields must be set before the type-specific attribute and work status steps
            // that follow.
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            // The first two product attribute bytes are masked to 0 to 255 and stored as the
            // colour and white ratio attributes; the other six bytes are not used here.
            ogeLight.setColorRatioAttr(productAttr[0] & 0xFF);
            ogeLight.setWhiteRatioAttr(productAttr[1] & 0xFF);
            // Work status is decoded last, once the model already holds its type, attributes and
            // id.
            ogeCommonDevice.parseWorkStatus(workStatusBytes);

            // A picture path is chosen only when the new model has none, so a path assigned by the
            // model itself is kept.
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeLight;
        } else if ((mainType == 0x03 && subType == 0x0B) || (mainType == 0x01 && (subType == 0xA1 || subType == 0xA7 || subType == 0xA8))) {// 检测计量插座
            OgeSPlugModel metalSPlug = OgeSPlugModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {

                if (metalSPlug != null) {
                    metalSPlug.delete();
                }
            }

            // As in every branch, the plug model is created fresh whatever the business code was.
            metalSPlug = new OgeSPlugModel();
            ogeCommonDevice = metalSPlug;
            metalSPlug.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return metalSPlug;
        } else if (mainType == 0x01 || mainType == 0x03 || mainType == 0x1E) { // 灯墙
            OgeSwitchModel ogeSwitch = OgeSwitchModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeSwitch != null) {
                    ogeSwitch.delete();
                }
            }

            ogeSwitch = new OgeSwitchModel();
            ogeCommonDevice = ogeSwitch;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeSwitch;

        } else if (mainType == 0x05) { // 电磁炉
            OgeCookerModel ogeCooker = OgeCookerModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeCooker != null) {
                    ogeCooker.delete();
                }
            }
            // The cooker branch follows the same delete, create, fill and decode order as the
            // other branches.
            ogeCooker = new OgeCookerModel();
            ogeCommonDevice = ogeCooker;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeCooker;
        } else if (mainType == 0x0B) { // 风扇
            OgeFanModel ogeFan = OgeFanModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeFan != null) {
                    ogeFan.delete();
                }
            }
            // Main type 0x0B maps to OgeFanModel for any sub type.
            ogeFan = new OgeFanModel();
            ogeCommonDevice = ogeFan;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeFan;
        } else if (mainType == 0x10) {
            OgeLightPanelModel ogeLightPanel = OgeLightPanelModel
                    .findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeLightPanel != null) {
                    ogeLightPanel.delete();
                }
            }
            ogeLightPanel = new OgeLightPanelModel();

            ogeCommonDevice = ogeLightPanel;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeLightPanel;
        } else if (mainType == 18) {
            OgeHumanBodyInductionModel ogeBodyInductionModel = OgeHumanBodyInductionModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {

                if (ogeBodyInductionModel != null) {
                    ogeBodyInductionModel.delete();
                }
            }

            ogeBodyInductionModel = new OgeHumanBodyInductionModel();
            ogeCommonDevice = ogeBodyInductionModel;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeBodyInductionModel;
        } else if (mainType == 0x13 && subType == 0x02) { // 吊扇灯
            OgeFenmeVanModel ogeFan = OgeFenmeVanModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeFan != null) {
                    ogeFan.delete();
                }
            }
            ogeFan = new OgeFenmeVanModel();
            ogeCommonDevice = ogeFan;
            ogeFan.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeFan;
        } else if (mainType == 0x13 && subType == 0x01) { // 单灯
            OgeLightHybridModel ogeLight = OgeLightHybridModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeLight != null) {
                    ogeLight.delete();
                }
            }
            ogeLight = new OgeLightHybridModel();
            ogeCommonDevice = ogeLight;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeLight;
        } else if (mainType == 0x13 && subType == 0x03) { // sw_08
            OgeHybridSw08Model ogeSw08 = OgeHybridSw08Model.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeSw08 != null) {
                    ogeSw08.delete();
                }
            }
            ogeSw08 = new OgeHybridSw08Model();
            ogeCommonDevice = ogeSw08;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeSw08;
        } else if (mainType == 0x13 && subType == 0x04) { // 双路窗簾
            OgeHybridCurtainTwoRoadModel ogeCurtainTwo = OgeHybridCurtainTwoRoadModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeCurtainTwo != null) {
                    ogeCurtainTwo.delete();
                }
            }
            ogeCurtainTwo = new OgeHybridCurtainTwoRoadModel();
            ogeCommonDevice = ogeCurtainTwo;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            // Returns ogeCommonDevice, which is the same object as ogeCurtainTwo; only the
            // declared type differs.
            return ogeCommonDevice;
        } else if (mainType == 0x11) {
            OgeSwitchModel ogeSwitch = OgeSwitchModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeSwitch != null) {
                    ogeSwitch.delete();
                }
            }

            ogeSwitch = new OgeSwitchModel();
            ogeCommonDevice = ogeSwitch;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeSwitch;
        } else if (mainType == 0x13 && subType == 0x05) { // 窗帘一路
            OgeHybridCurtainOneModel ogeCurtainOne = OgeHybridCurtainOneModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeCurtainOne != null) {
                    ogeCurtainOne.delete();
                }
            }
            ogeCurtainOne = new OgeHybridCurtainOneModel();
            ogeCommonDevice = ogeCurtainOne;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeCommonDevice;
        } else if (mainType == 0x13 && subType == 0x06) { // 双路触摸调光
            OgeHybridTouchDimmingTwoModel ogeTouchTwo = OgeHybridTouchDimmingTwoModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeTouchTwo != null) {
                    ogeTouchTwo.delete();
                }
            }
            ogeTouchTwo = new OgeHybridTouchDimmingTwoModel();
            ogeCommonDevice = ogeTouchTwo;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeCommonDevice;
        } else if (mainType == 0x14 && subType == 0x01) { // sos
            OgeSosModel ogeSos = OgeSosModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeSos != null) {
                    ogeSos.delete();
                }
            }
            ogeSos = new OgeSosModel();
            ogeCommonDevice = ogeSos;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeSos;
        } else if (mainType == 0x06) { // 热水器
            OgeWaterHeatingModel ogeWaterHeating = OgeWaterHeatingModel.findByDid(relationId);
            if (header.getBusinessCode() == 1) {
                if (ogeWaterHeating != null) {
                    ogeWaterHeating.delete();
                }
            }

            ogeWaterHeating = new OgeWaterHeatingModel();
            ogeCommonDevice = ogeWaterHeating;
            ogeCommonDevice.setDeviceAuthCode(authCode);
            fillCommonDevice(relationId, resetVersion, deviceName, mainType, subType, safetyRank, deviceIp, macAddress, productAttr,
                    apState, ssid, apStateTime, ogeCommonDevice);
            ogeCommonDevice.parseWorkStatus(workStatusBytes);
            if (TextUtils.isEmpty(ogeCommonDevice.getDefaultPicPath())) {
                ogeCommonDevice.setDefaultPicPath(ogeCommonDevice.getRandomDefaultPicPath());
            }
            return ogeWaterHeating;
        }

        // Reached only when no branch matched the type pair, and returns null. Callers must handle
        // a null result for unknown main or sub types.
        return ogeCommonDevice;
    }

    /**
     * Public string constant exposed by this parser; nothing in this class reads it.
     */
    public final static String EVENT_TAG = "0x0001";

}
