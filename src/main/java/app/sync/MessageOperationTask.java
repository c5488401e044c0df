/*
 * Sends batch operations on user messages to the server and stores the results locally.
 * sendMessageOperation turns a message list into parallel sid and flag arrays and passes them to
 * sendDeviceOperation, which builds the packet and sends it with a tag map recording what was
 * sent. sendMessagesAndRefresh adds a callback that updates each message and posts a refresh
 * event. run() calls it with the constructor's arguments and prints any exception.
 */
package app.sync;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.assembly.SerialCounter;
import com.dalvevio.data.model.OgeUserMessage;

import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestCallback;
import dalvevio.request.Request;
import dalvevio.request.ResponseCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MessageOperationTask implements Runnable {
    private int[] operateValues;

    private List messages;
    private int operateType;

    public MessageOperationTask(List messages, int operateType, int[] values) {
        this.messages = messages;
        this.operateType = operateType;
        this.operateValues = values;
    }

    /**
     * Type 4 sends only the ids; every other type sends id-value pairs. The tag map keeps type and
     * sids, plus flags for every type except 4.
     */
    public static void sendDeviceOperation(int[] sids, int[] operateValues, int type, RequestCallback requestCallback) {
        int serialId = SerialCounter.nextSerial();
        byte[] bytes = null;
        if (type == 1) {
            bytes = ServerDatagramFactory.buildIdValuePairsPacket(sids, operateValues);
        } else if (type == 4) {
            bytes = ServerDatagramFactory.buildIdArrayPacket(sids);
        } else {
            bytes = ServerDatagramFactory.buildIdValuePairsPacket(sids, operateValues);
        }
        Map<String, Object> recordMap = new HashMap<String, Object>();
        recordMap.put("type",type);
        recordMap.put("sids",sids);
        if (type!=4)
            recordMap.put("flags",operateValues);
        Request request = new RequestBuilder().setTag(recordMap).setData(bytes).setCallback(requestCallback).build();
        DeviceManager.getConnection().sendRequest(request);
    }

    public static void sendMessageOperation(List messages, int operateType, int[] operateValues, RequestCallback requestCallback) {
        // An empty list sends nothing. A null entry leaves sid 0 and flag 0 at its position, which
        // keeps both arrays aligned with the list.
        if (messages.size() == 0) return;
        int[] sids = new int[messages.size()];
        int[] flags = new int[messages.size()];
        int sequenceID = 0;
        for (int k = 0; k < messages.size(); k++) {
            OgeUserMessage ogeUserMessage = (OgeUserMessage) messages.get(k);
            if (ogeUserMessage == null) continue;
            sids[k] = ogeUserMessage.getSid();
            if (sequenceID == 0) {
                sequenceID = (int) ogeUserMessage.getUid();
            }
            // Only type 3 carries values, and operateValues is read by position, so it must be at
            // least as long as messages. Example: two messages with {5,6} give flags {5,6} and set
            // each message's operate result; other types send all-zero flags.
            if (operateType == 3 && operateValues.length != 0) {
                flags[k] = operateValues[k];
                ogeUserMessage.setOperateResult(operateValues[k]);
            }
        }
        sendDeviceOperation(sids, flags, operateType, requestCallback);

    }

    @Override
    public void run() {
        try {
            sendMessagesAndRefresh(messages, operateType, operateValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessagesAndRefresh(List messages, int operateType, int[] operateValues) {
        sendMessageOperation(messages, operateType, operateValues, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                // The results the cloud confirmed are stored, where the overview and the Me tab's badge read them.
                for (Object message : messages) {
                    if (message != null) ((OgeUserMessage) message).update(((OgeUserMessage) message).getId());
                }
                EventBus.getDefault().post(Integer.valueOf(1), "com.dalvevio.datamanager.MESSAGE_EVENT_TAG_REFRESH");
            }
        });
    }
}
