/*
 * Decodes each raw packet taken from RequestRegistry's queue and routes it. resolve splits the
 * packet into a header and payload through NativeApis and handles three setup replies directly by
 * posting their results on EventBus. Device-initiated packets go to a report parser chosen by
 * device type; every other packet is matched to a pending Request by serial and answered through
 * that request's callback on TaskRunner. Parsers for 0x0201 replies and for reports are found by
 * building a class name and loading it by reflection, so their class names must follow the built
 * pattern.
 */
package app.server.dispatch;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.control.C0x00A1Parser;
import com.dalvevio.data.control.C0x00A4Parser;
import com.dalvevio.data.control.C0x00A5Parser;
import com.dalvevio.data.control.C0x00A6Parser;
import com.dalvevio.data.control.C0x00A7Parser;
import com.dalvevio.data.control.C0x00A9Parser;
import com.dalvevio.data.control.C0x00B7Parser;
import com.dalvevio.data.control.C0x0202Parser;
import com.dalvevio.data.control.C0x0209Parser;
import com.dalvevio.data.control.C0x020AParser;
import com.dalvevio.data.control.C0x0301Parser;
import com.dalvevio.data.control.C0x0E01Parser;
import com.dalvevio.data.control.C0x0E02Parser;
import com.dalvevio.data.control.CEmptyParser;
import com.dalvevio.data.control.plug.C0x0201_01Parser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.parser.InitalDeviceDataParser;
import com.dalvevio.data.report.AbstractReportParser;
import com.dalvevio.data.report.light.ReportParser0x0402_42;
import com.dalvevio.data.report.plug.ReportParser0x0402_01;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationResult;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.TaskRunner;

import dalvevio.request.Request;
import dalvevio.request.RequestCallback;
import dalvevio.request.Response;

import org.simple.eventbus.EventBus;

public abstract class ServerDataResolver extends BaseDataHandler {
    /**
     * Package names are taken from class literals, so the name-building code below gets real
     * package names, and renaming a package keeps these strings in step; the report packages below
     * are derived the same way.
     */
    private static final String reportPackage = ReportParser0x0402_01.class.getPackage().getName();

    private static final String feederReportPackage = com.dalvevio.data.report.feeder.ReportParser0x0402_02.class.getPackage().getName();

    private static final String lightReportPackage = ReportParser0x0402_42.class.getPackage().getName();

    private static final String cookerReportPackage = com.dalvevio.data.report.cooker.ReportParser0x0402_02.class.getPackage().getName();

    private static final String waterHeatingReportPackage = com.dalvevio.data.report.waterHeating.ReportParser0x0402_01.class.getPackage().getName();

    private static final String splugReportPackage = com.dalvevio.data.report.splug.ReportParser0x0402_01.class.getPackage().getName();

    private static final String fanReportPackage = com.dalvevio.data.report.fan.ReportParser0x0402_01.class.getPackage().getName();

    private static final String lightPanelReportPackage = com.dalvevio.data.report.lightPanel.ReportParser0x0402_01.class.getPackage().getName();

    private static final String humanBodyReportPackage = com.dalvevio.data.report.humanbody.ReportParser0x0402_01.class.getPackage().getName();

    private static final String hybridFanReportPackage = com.dalvevio.data.report.hybrid.fan.ReportParser0x0402_01.class.getPackage().getName();

    private static final String hybridOneSwitchAndTwoLightReportPackage = com.dalvevio.data.report.hybrid.oneSwitchAndTwoLight.ReportParser0x0402_01.class
            .getPackage().getName();

    private static final String hybridCurtainReportPackage = com.dalvevio.data.report.hybrid.curtain.ReportParser0x0402_01.class.getPackage().getName();
    private static final String hybridCurtainOneReportPackage = com.dalvevio.data.report.hybrid.curtainOne.ReportParser0x0402_01.class.getPackage()
            .getName();
    private static final String hybridTouchDimmingTwoReportPackage = com.dalvevio.data.report.hybrid.touchDimmingTwo.ReportParser0x0402_01.class.getPackage()
            .getName();
    private static final String sosReportPackage = com.dalvevio.data.report.sos.ReportParser0x0402_01.class.getPackage().getName();

    /**
     * Control packages for replies to business code 513 (0x0201), derived from class literals like
     * the report packages above.
     */
    private static final String controlPackage = C0x0201_01Parser.class.getPackage().getName();

    private static final String feederControlPackage = com.dalvevio.data.control.feeder.C0x0201_01Parser.class.getPackage().getName();

    private static final String lightControlPackage = com.dalvevio.data.control.light.C0x0201_01Parser.class.getPackage().getName();

    private static final String cookerControlPackage = com.dalvevio.data.control.cooker.C0x0201_01Parser.class.getPackage().getName();

    private static final String waterHeatingControlPackage = com.dalvevio.data.control.waterHeating.C0x0201_01Parser.class.getPackage().getName();

    private static final String splugControlPackage = com.dalvevio.data.control.splug.C0x0201_01Parser.class.getPackage().getName();

    private static final String fanControlPackage = com.dalvevio.data.control.fan.C0x0201_01Parser.class.getPackage().getName();

    private static final String lightPanelControlPackage = com.dalvevio.data.control.lightPanel.C0x0201_01Parser.class.getPackage().getName();

    private static final String humanBodyControlPackage = com.dalvevio.data.control.humanbody.C0x0201_01Parser.class.getPackage().getName();

    private static final String hybridFanControlPackage = com.dalvevio.data.control.hybrid.fan.C0x0201_01Parser.class.getPackage().getName();

    private static final String hybridOneSwitchTwoLightControlPackage = com.dalvevio.data.control.hybrid.oneSwitchTwoLight.C0x0201_01Parser.class.getPackage()
            .getName();

    private static final String hybridCurtainControlPackage = com.dalvevio.data.control.hybrid.curtain.C0x0201_01Parser.class.getPackage().getName();
    private static final String hybridCurtainOneControlPackage = com.dalvevio.data.control.hybrid.curtainOne.C0x0201_01Parser.class.getPackage().getName();
    private static final String hybridTouchDimmingTwoControlPackage = com.dalvevio.data.control.hybrid.touchDimmingTwo.C0x0201_01Parser.class.getPackage()
            .getName();

    // Picks the control parser class by device type, business code and sub-command, then loads it by name.
    private static Object parseControlData(ProtocolHeader header, byte payload[], int index, OgeCommonDeviceModel deviceModel) {
        // Four lowercase hex digits, e.g. 513 becomes "0201".
        String businessCode = String.format("%04x", new Object[]{Integer.valueOf(header.getBusinessCode())});
        // Two uppercase hex digits, e.g. index 10 becomes "0A", so a device of main type 1 gets
        // controlPackage + ".C0x0201_0AParser".
        String index2 = String.format("%02x", new Object[]{index}).toUpperCase();
        // The socket-plug check must come first, because main types 1 and 3 would otherwise fall
        // into the shared controlPackage branch. Main types 1, 3 and 17 share controlPackage for
        // any sub type, and main type 19 with sub types 1 and 2 both use the hybrid fan package.
        // Any other device gives "", which leaves just "Parser" as the class name.
        String parserClassPath = ((deviceModel.getDeviceMainType() == 3 && deviceModel.getDeviceSubType() == 11) || (deviceModel.getDeviceMainType() == 1 && (
            deviceModel.getDeviceSubType() == 161 || deviceModel.getDeviceSubType() == 167 ||
                    deviceModel.getDeviceSubType() == 168))) ? (splugControlPackage + ".C0x" + businessCode + "_" + index2) : (
            (deviceModel.getDeviceMainType() == 1) ? (controlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                .getDeviceMainType() == 3) ? (controlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                    .getDeviceMainType() == 17) ? (controlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                        .getDeviceMainType() == 2) ? (feederControlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                            .getDeviceMainType() == 5) ? (cookerControlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                                .getDeviceMainType() == 8) ? (lightControlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                                    .getDeviceMainType() == 6) ? (waterHeatingControlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                                        .getDeviceMainType() == 11) ? (fanControlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                                            .getDeviceMainType() == 16) ? (lightPanelControlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel
                                                .getDeviceMainType() == 18) ? (humanBodyControlPackage + ".C0x" + businessCode + "_" + index2) : ((
                                                    deviceModel.getDeviceMainType() == 19 && deviceModel.getDeviceSubType() == 1) ?
                                                        (hybridFanControlPackage + ".C0x" + businessCode + "_" + index2) : ((deviceModel.getDeviceMainType() == 19
                                                            && deviceModel.getDeviceSubType() == 2) ? (hybridFanControlPackage + ".C0x" + businessCode + "_" + index2) : ((
                                                                deviceModel.getDeviceMainType() == 19 && deviceModel.getDeviceSubType() == 3) ?
                                                                    (hybridOneSwitchTwoLightControlPackage + ".C0x" + businessCode + "_" + index2) : ((
                                                                        deviceModel.getDeviceMainType() == 19 && deviceModel.getDeviceSubType() == 4) ?
                                                                            (hybridCurtainControlPackage + ".C0x" + businessCode + "_" + index2) : ((
                                                                                deviceModel.getDeviceMainType() == 19 && deviceModel.getDeviceSubType() == 5) ?
                                                                                    (hybridCurtainOneControlPackage + ".C0x" + businessCode + "_" + index2) : (
                                                                                        (deviceModel.getDeviceMainType() == 19 && deviceModel
                                                                                            .getDeviceSubType() == 6) ?
                                                                                                (hybridTouchDimmingTwoControlPackage + ".C0x" + businessCode +
                                                                                                        "_" + index2) : ""
                                                                                    )
                                                                            ))
                                                                    ))
                                                            ))
                                                ))
                                    ))
                                ))
                            ))
                );
        parserClassPath = parserClassPath + "Parser";
        try {
            // The class needs a public no-argument constructor and must extend
            // AbstractControlParser. A fresh instance is made for each reply.
            AbstractControlParser parser = (AbstractControlParser) Class.forName(parserClassPath).newInstance();
            return parser.parser(header, payload);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing class or a failed parse returns null rather than throwing, so resolve
            // still calls success() with a null result.
            return null;
        }
    }

    // Picks the report parser class by device type, business code and sub-command, then loads it by name.
    private static void dispatchReport(ProtocolHeader header, byte[] data, int index, OgeCommonDeviceModel model) {
        String reportClassPath;
        String businessCode = String.format("%04x", new Object[]{Integer.valueOf(header.getBusinessCode())});
        // Unlike parseControlData, the index is not uppercased: index 10 gives "0a". A report
        // class whose sub-command holds hex letters must therefore be named in lowercase, e.g.
        // ReportParser0x0402_0a.
        String index2 = String.format("%02x", new Object[]{index});
        // Branch order matters: the socket-plug types are tested before the general main type 1
        // and 3 branches. Main type 17 matches here only with sub type 2, not with any sub type as
        // in parseControlData.
        if ((model.getDeviceMainType() == 3 && model.getDeviceSubType() == 11) || ((model
            .getDeviceMainType() == 1 && (model.getDeviceSubType() == 161 || model.getDeviceSubType() == 167 ||
                model.getDeviceSubType() == 168)))) {
            reportClassPath = splugReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 1) {
            reportClassPath = reportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 17 && model.getDeviceSubType() == 2) {
            reportClassPath = reportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 3) {
            reportClassPath = reportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 2) {
            reportClassPath = feederReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 5) {
            reportClassPath = cookerReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 8) {
            reportClassPath = lightReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 6) {
            reportClassPath = waterHeatingReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 11) {
            reportClassPath = fanReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 16) {
            reportClassPath = lightPanelReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 18) {
            reportClassPath = humanBodyReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 19 && (model.getDeviceSubType() == 1 || model.getDeviceSubType() == 2)) {
            reportClassPath = hybridFanReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 19 && model.getDeviceSubType() == 3) {
            reportClassPath = hybridOneSwitchAndTwoLightReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 19 && model.getDeviceSubType() == 4) {
            reportClassPath = hybridCurtainReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 19 && model.getDeviceSubType() == 5) {
            reportClassPath = hybridCurtainOneReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 19 && model.getDeviceSubType() == 6) {
            reportClassPath = hybridTouchDimmingTwoReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else if (model.getDeviceMainType() == 20 && model.getDeviceSubType() == 1) {
            reportClassPath = sosReportPackage + ".ReportParser0x" + businessCode + "_" + index2;
        } else {
            // An empty path makes Class.forName throw below. The exception is caught and printed,
            // and nothing is posted.
            reportClassPath = "";
        }

        try {
            // These four full class names are compared ignoring case, and the method returns
            // before any class is loaded, so these sub-commands are dropped. The plug name is
            // built for main types 1 and 3 and for main type 17 with sub type 2. Main type 5 with
            // business code 1027 and sub-command 3 builds the cooker 0x0403_03 name and stops
            // here.
            if ("com.dalvevio.data.report.plug.ReportParser0x0402_03".equalsIgnoreCase(reportClassPath)) {
                new StringBuilder().append("不处理插座设备的异常上报0x0402_03").append(ByteUtils.bytesToHex(data));
                return;
            }
            if ("com.dalvevio.data.report.cooker.ReportParser0x0402_03".equalsIgnoreCase(reportClassPath)) {
                new StringBuilder().append("不处理慢煮机设备的异常上报0x0402_03").append(ByteUtils.bytesToHex(data));
                return;
            }
            if ("com.dalvevio.data.report.cooker.ReportParser0x0403_03".equalsIgnoreCase(reportClassPath)) {
                new StringBuilder().append("不处理设备的异常上报0x0403_03").append(ByteUtils.bytesToHex(data));
                return;
            }
            if ("com.dalvevio.data.report.cooker.ReportParser0x0403_04".equalsIgnoreCase(reportClassPath)) {
                new StringBuilder().append("不处理设备的异常上报0x0403_04").append(ByteUtils.bytesToHex(data));
                return;
            }
            new StringBuilder().append("收到上报数据 ").append(reportClassPath).append(" data= ").append(ByteUtils.bytesToHex(data));
            AbstractReportParser parser = (AbstractReportParser) Class.forName(reportClassPath).newInstance();
            // The whole payload, including the sub-command byte, goes to the parser together with
            // the device model.
            Object result = parser.parser(header, data, model);
            // Device-model results go to DeviceManager on TaskRunner and return early, so they are
            // never posted on EventBus.
            if (result instanceof OgeSwitchModel || result instanceof OgeCookerModel || result instanceof OgeWaterHeatingModel
                                                                                    || (result instanceof OgeHybridCurtainTwoRoadModel) || (
                                                                                            result instanceof OgeHybridCurtainOneModel)) {
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsers whose simple name contains ReportParser0x0402 report a model
                            // change; every other parser here reports an update.
                            if (parser.getClass().getSimpleName().contains("ReportParser0x0402")) {
                                DeviceManager.getInstance().notifyDeviceModelChanged((OgeCommonDeviceModel) result);
                            } else {
                                DeviceManager.getInstance().notifyDeviceUpdated((OgeCommonDeviceModel) result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            // Results that are not device models are posted with the parser's simple name as the
            // tag, e.g. "ReportParser0x0402_01", so subscribers select by that class name.
            EventBus.getDefault().post(result, parser.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resolve(byte[] buf) {
        ProtocolHeader header = new ProtocolHeader();
        // The payload buffer is sized from the raw packet before the native call fills both it and
        // the header.
        byte payload[] = new byte[ByteUtils.payloadLength(buf)];
        int ret = NativeApis.disassemblyPackage(buf, header, payload);
        // A packet that fails to decode is dropped, and any request waiting on its serial stays in
        // RequestRegistry.
        if (ret != 0) {
            return;
        }
        final short serial = header.getSerial();
        new StringBuilder().append(" 收到设备相关的数据 cmd=0x").append(Integer.toHexString(header.getBusinessCode())).append(" serial=").append(serial)
                .append(" 长度=").append(buf.length).append(" \ndata=").append(ByteUtils.bytesToHex(buf));
        // Codes 169 (0xA9), 167 (0xA7) and 183 (0xB7) are handled before the direction check. Each
        // result is posted with its own tag, so these packets never reach RequestRegistry, and no
        // request callback runs for them.
        if (header.getBusinessCode() == 169) {
            final OperationResult result = (new C0x00A9Parser()).parser(header, payload);
            // A device already bound (27) refuses with its parameters; the search keeps them for
            // the passwords it then asks with 0xA7.
            if (result.getCode() == 27 && payload.length > 0) {
                EventBus.getDefault().post(new InitalDeviceDataParser().parse(header, payload), "TAG_BLE_READPARAMS_RESULT");
            }
            EventBus.getDefault().post(result, result.getTag());
            return;
        }
        if (header.getBusinessCode() == 167) {
            final OperationResult result = (new C0x00A7Parser()).parser(header, payload);
            EventBus.getDefault().post(result, result.getTag());
            return;
        }
        if (header.getBusinessCode() == 183) {
            final OperationResult result = (new C0x00B7Parser()).parser(header, payload);
            EventBus.getDefault().post(result, result.getTag());
            return;
        }

        // Packets the device sends on its own are reports. The device is looked up by the ID the
        // header carries, and packets from unknown devices are dropped.
        if (header.isRequest()) {
            OgeCommonDeviceModel model = DeviceManager.getInstance().getDevice(header.getIdFromRelationId());
            if (model == null) {
                new StringBuilder().append("上报的device 为null,不予处理 DID=").append(header.getIdFromRelationId());
                return;
            }
            // For business code 1030 (0x0406), the sub-command byte comes after the device, user
            // and session IDs. For every other code it is the first payload byte.
            if (header.getBusinessCode() == 1030) {
                ByteReader br = new ByteReader(payload);
                br.readInt();
                br.readInt();
                br.readInt();
                // The & 0xFF widens the signed byte to 0..255, e.g. 0xA1 is read as -95 and
                // becomes 161, which dispatchReport formats as "a1".
                short p = (short) (br.readByte() & 0xFF);
                dispatchReport(header, payload, p, model);
            } else {
                ByteReader br = new ByteReader(payload);
                short p = (short) (br.readByte() & 0xFF);
                dispatchReport(header, payload, p, model);
            }
        } else {
            // Any other packet is a reply. One whose serial has no registered request, e.g.
            // because it was already removed, is dropped.
            Request request = RequestRegistry.getRequest(serial);
            if (request == null) {
                new StringBuilder().append("------ServerDataResolve----- request为空serial=").append(serial).append("，导致无法解析");
                return;
            }
            final RequestCallback callback = request.getCallback();
            if (callback == null) {
                new StringBuilder().append("------ServerDataResolve----- callback为空，导致无法解析 cmd=0x")
                        .append(Integer.toHexString(header.getBusinessCode()));
                return;
            }
            // The Response wraps the whole raw packet, not just the payload.
            final Response response = new Response(buf);
            response.setSerial(serial);
            final Request finalRequest = request;
            request.setResponse(true);
            // Calls error(), then optionally after(), and removes the request: for an error code
            // and for a reply that fails to parse.
            final Runnable reportError = new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.error(finalRequest, response);
                        if (finalRequest.isNeedAsyncResponse()) {
                            callback.after(finalRequest);
                        }
                        finalRequest.setResponse(true);
                        RequestRegistry.removeRequest(serial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A nonzero error code skips parsing: the code is stored on the response and the error
            // path runs.
            if (header.getErrcode() != 0) {
                new StringBuilder().append("------收到错误码 cmd=0x").append(Integer.toHexString(header.getBusinessCode())).append(" 错误码=")
                        .append(header.getErrcode());
                response.setErrorCode(header.getErrcode());
                TaskRunner.getInstance().execute(reportError);
                return;
            }
            // Only code 513 (0x0201) reads a sub-command byte, which parseControlData uses to pick
            // a class; for every other code index stays 0. For example, a first payload byte of
            // 0x01 selects C0x0201_01Parser.
            int index = 0;
            ByteReader br = new ByteReader(payload);
            if (header.getBusinessCode() == 513) {
                index = br.readByte() & 0xFF;
            }
            try {
                // Responded is marked before parsing. If parsing throws, error() runs and the
                // request is removed on the TaskRunner thread.
                request.setResponse(true);
                // Exceptions from the fixed parsers reach the catch below. For code 513,
                // parseControlData catches its own errors and returns null instead.
                response.setResult(ServerDataResolver.parseByBusinessCode(header, payload, index, (OgeCommonDeviceModel) request.getDevice()));
                // Callbacks run on TaskRunner, so this worker can take the next packet while they
                // run. The request is removed only after the callbacks return.
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.success(finalRequest, response);
                            if (finalRequest.isNeedAsyncResponse()) {
                                callback.after(finalRequest);
                            }
                            finalRequest.setResponse(true);
                            // Removal goes by serial alone, so a newer request registered under
                            // the same serial before this point is removed as well.
                            RequestRegistry.removeRequest(serial);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                new StringBuilder().append("解析失败+cmd =0x").append(Integer.toHexString(header.getBusinessCode()));
                e.printStackTrace();
                // Same error path as for an error code, but no error code is set on the response
                // here.
                TaskRunner.getInstance().execute(reportError);
            }
        }
    }

    /**
     * Maps fixed business codes to their parsers. Each decimal case equals the hex in the parser's
     * name, e.g. 769 is 0x0301 and 3585 is 0x0E01. Code 513 goes through reflection with the
     * sub-command and the request's device. Parser exceptions propagate to resolve, which turns
     * them into error() calls.
     */
    private static Object parseByBusinessCode(ProtocolHeader header, byte[] data, int index, OgeCommonDeviceModel deviceModel) throws Exception {
        AbstractControlParser parser;
        switch (header.getBusinessCode()) {
            case 769:
                parser = new C0x0301Parser();
                return parser.parser(header, data);
            case 514:
                parser = new C0x0202Parser();
                return parser.parser(header, data);
            case 513:
                return parseControlData(header, data, index, deviceModel);
            case 166:
                parser = new C0x00A6Parser();
                return parser.parser(header, data);
            case 165:
                parser = new C0x00A5Parser();
                return parser.parser(header, data);
            case 164:
                parser = new C0x00A4Parser();
                return parser.parser(header, data);
            case 161:
                parser = new C0x00A1Parser();
                return parser.parser(header, data);
            case 169:
                parser = new C0x00A9Parser();
                return parser.parser(header, data);
            case 3585:
                parser = new C0x0E01Parser();
                return parser.parser(header, data);
            case 3586:
                parser = new C0x0E02Parser();
                return parser.parser(header, data);
            case 521:
                parser = new C0x0209Parser();
                return parser.parser(header, data);
            case 522:
                parser = new C0x020AParser();
                return parser.parser(header, data);
        }
        // Any business code not listed above is handled by CEmptyParser.
        parser = new CEmptyParser();
        return parser.parser(header, data);
    }
}
