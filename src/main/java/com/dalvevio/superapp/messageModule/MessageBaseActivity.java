/*
 * Shared base for the message screens: it holds the message list and its adapter, formats message
 * text by type, and deletes messages or marks them read. Subclasses fill the protected messages
 * list in place and build adapter over it. The delete helpers then change that list and notify
 * adapter, so both must be set before a delete runs. Queries put unread messages before read ones,
 * which getLatestMessage and getLatestSosMessage rely on when they pick index 0. Text for several
 * message types comes from JSON content parsed with Gson into FailedMessage or CookerMessage.
 */
package com.dalvevio.superapp.messageModule;

import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;

import app.protocol2.MessageType;
import app.ui.dialog.StyledActionSheet;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.sync.MessageOperationTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.util3.ToastUtil;

import org.litepal.crud.DataSupport;

public class MessageBaseActivity extends BaseCompatActivity {
    /**
     * Set by subclasses; deleteAllMessages and confirmDeleteMessage call notifyDataSetChanged on
     * it.
     */
    protected CommonAdapter adapter;
    /**
     * Raw list of OgeUserMessage. The code here casts each element, so any other element type
     * throws ClassCastException.
     */
    protected List messages = new ArrayList();
    /**
     * Renders times as two-digit month-day and 24-hour hour:minute, using the device's default
     * locale.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    protected void deleteAllMessages() {
        // Database deletes run on a new thread. The list is cleared and the adapter notified only
        // inside uiHandler.post, because views may be touched only on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < messages.size(); i++) {
                        // Deletes each row by id in the local LitePal store only; no server
                        // request is made here. If one delete throws, the earlier rows stay
                        // deleted and the list is not cleared.
                        DataSupport.delete(OgeUserMessage.class, ((OgeUserMessage) messages.get(i)).getId());
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messages.clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    protected boolean confirmDeleteMessage(final int which) {
        try {
            // The single message is wrapped in a list because deleteMessages takes a list.
            final ArrayList toDelete = new ArrayList();
            toDelete.add((OgeUserMessage) messages.get(which));
            // The sheet has one entry, so only index 0 leads to a delete.
            StyledActionSheet styledActionSheet = new StyledActionSheet(currentActivity, new int[]{R.string.delete});
            styledActionSheet.setListener(new StyledActionSheet.ItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    if (i == 0) {
                        // The shown list changes only in success. Error and timeout each show
                        // their own toast and keep the row.
                        DeviceManager.deleteMessages(toDelete, new int[]{4}, new ResponseCallback() {
                            @Override
                            public void error(RequestInfo request, ResponseInfo error) {
                                super.error(request, error);
                                ToastUtil.showToast(currentActivity, R.string.scene_ar_24);
                            }

                            @Override
                            public void success(RequestInfo request, ResponseInfo response) {
                                super.success(request, response);
                                // Removes by the position captured at the long press, then
                                // refreshes the adapter.
                                messages.remove(which);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(currentActivity, R.string.scene_ar_25);
                            }

                            @Override
                            public void timeout(RequestInfo request) {
                                super.timeout(request);
                                ToastUtil.showToast(currentActivity, R.string.scene_ar_26);
                            }

                            @Override
                            public void after(RequestInfo request) {
                                super.after(request);

                            }

                            @Override
                            public void before(RequestInfo request) {
                                super.before(request);

                            }
                        });
                    }
                }
            });
            styledActionSheet.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //返回true 表示单击事件已经处理完, 返回false 代表未处理完 , 会继续传递
        return true;
    }

    /**
     * Unread messages are placed before read ones, so index 0 is the first unread message when any
     * exist, and otherwise the first read one. With no messages at all, a placeholder with
     * operateResult 1 and the requested type is returned, so callers never get null.
     */
    protected OgeUserMessage getLatestMessage(int type) {
        List<OgeUserMessage> unreadMessages = OgeUserMessage.findUserMessageByUidAndType(DeviceManager.getInstance().getUserId(), type, 0);
        List<OgeUserMessage> readMessages = OgeUserMessage.findOtherAllMessageReaded(DeviceManager.getInstance().getUserId(), type);
        List<OgeUserMessage> allMessages = new ArrayList<>();
        allMessages.addAll(unreadMessages);
        allMessages.addAll(readMessages);
        OgeUserMessage latestMessage;
        if (allMessages.size() == 0) {
            latestMessage = new OgeUserMessage();
            latestMessage.setOperateResult(1);
            latestMessage.setMessageType(type);
        } else latestMessage = allMessages.get(0);

        // markMessagesRead treats operateResult 0 as unread, so an unread latest message comes
        // back flagged checked.
        if (latestMessage.getOperateResult() == 0)
            latestMessage.setChecked(true);


        return latestMessage;

    }

    /**
     * Builds "head,action [device],msgType text,pushStatus text" by indexing the three arrays with
     * the FailedMessage fields; index 0 gives an empty string. messageType 1 uses head text
     * message_ar_33 and the raw pushStatus. Any other value uses message_ar_35 and remaps
     * pushStatus by msgType, as below. An index out of range throws
     * ArrayIndexOutOfBoundsException, which getMessageText catches.
     */
    public String formatFailedMessage(int messageType, FailedMessage msg, String errorContent) {
        String[] msgType = new String[]{"", getString(R.string.message_ar_41), getString(R.string.message_ar_42)};
        String[] action = new String[]{"",
                getString(R.string.message_ar_43),
                getString(R.string.message_ar_44),
                getString(R.string.message_ar_45),
                getString(R.string.message_ar_46),
                getString(R.string.message_ar_47),
                getString(R.string.message_ar_48)};
        String[] pushStatus = new String[]{"",
                getString(R.string.message_ar_49),
                getString(R.string.message_ar_50),
                getString(R.string.message_ar_51),
                getString(R.string.message_ar_52)};

        int msgTypeI = msg.getMsgType();
        int DID = msg.getDID();
        String deviceName = msg.getDeviceName();
        int actionI = msg.getAction();
        int pushStatusI = msg.getPushStatus();

        if (messageType == 1) {
            return String.format("%s,%s [%s],%s,%s",
                    getString(R.string.message_ar_33, errorContent), action[actionI], deviceName, msgType[msgTypeI], pushStatus[pushStatusI]);

        } else {

            // For msgType 2, pushStatus 2 or 4 stays as it is, and 1 or 3 shows entry 3. For
            // msgType 1, 1 or 3 shows entry 1, and 2 or 4 shows entry 3. Example: msgType 1 with
            // pushStatus 4 prints pushStatus[3]. Any other pair prints its own entry.
            if (msgTypeI == 2 && (pushStatusI == 2 || pushStatusI == 4)) {
                return String.format("%s,%s [%s],%s,%s",
                        getString(R.string.message_ar_35, errorContent), action[actionI], deviceName, msgType[msgTypeI], pushStatus[pushStatusI]);

            } else if (msgTypeI == 2 && (pushStatusI == 1 || pushStatusI == 3)) {
                return String.format("%s,%s [%s],%s,%s",
                        getString(R.string.message_ar_35, errorContent), action[actionI], deviceName, msgType[msgTypeI], pushStatus[3]);

            } else if (msgTypeI == 1 && (pushStatusI == 1 || pushStatusI == 3)) {
                return String.format("%s,%s [%s],%s,%s",
                        getString(R.string.message_ar_35, errorContent), action[actionI], deviceName, msgType[msgTypeI], pushStatus[1]);
            } else if (msgTypeI == 1 && (pushStatusI == 2 || pushStatusI == 4)) {
                return String.format("%s,%s [%s],%s,%s",
                        getString(R.string.message_ar_35, errorContent), action[actionI], deviceName, msgType[msgTypeI], pushStatus[3]);
            } else {
                return String.format("%s,%s [%s],%s,%s",
                        getString(R.string.message_ar_35, errorContent), action[actionI], deviceName, msgType[msgTypeI], pushStatus[pushStatusI]);

            }
        }
    }


    /**
     * Chooses text by comparing the message type with each MessageType code in turn. Simple types
     * set text. The JSON-backed types return early from inside their try blocks, so a parse
     * failure or an unmatched eventType falls through and returns the empty string. A type
     * matching none of the codes returns the raw content.
     */
    public String getMessageText(OgeUserMessage msg, Context context) {
        String text = "";
        if (msg.getMessageType() == MessageType.shareDevice.getCode()) {
            text = msg.getDeviceShareNickName() + " " + getString(R.string.share_setting_content2);
        } else if (msg.getMessageType() == MessageType.shareDeviceAgree.getCode()) {
            text = msg.getDeviceBeSharedNickName() + " " + context.getString(R.string.share_setting_content3);
        } else if (msg.getMessageType() == MessageType.shareDeviceRefuse.getCode()) {
            text = msg.getDeviceBeSharedNickName() + " " + context.getString(R.string.share_setting_content4);
        } else if (msg.getMessageType() == MessageType.kaliaoException.getCode()) {
            text = context.getString(R.string.working_mode_jieqi_kalixiaoshu);
        } else if (msg.getMessageType() == MessageType.todayTimesLimit.getCode()) {
            text = context.getString(R.string.working_mode_view_timelimit);
        } else if (msg.getMessageType() == MessageType.feedNotEnough.getCode()) {
            text = context.getString(R.string.working_mode_view_feednotenough);
        } else if (msg.getMessageType() == MessageType.sceneMessage.getCode()) {
            text = String.format(getString(R.string.message_ar_38), msg.getTitle());
        } else if (msg.getMessageType() == MessageType.automatiomMessage.getCode()) {
            text = String.format(getString(R.string.message_ar_34), msg.getTitle());
        } else if (msg.getMessageType() == MessageType.sceneSettingMessage.getCode()) {
            try {
                // Content is parsed as FailedMessage. Scene settings pass 1 and automation
                // settings pass 2 to formatFailedMessage, which chooses its head text from that.
                FailedMessage fmsg = gson.fromJson(msg.getContent(), FailedMessage.class);
                return formatFailedMessage(1, fmsg, msg.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.getMessageType() == MessageType.automatiomSettingMessage.getCode()) {
            try {
                FailedMessage fmsg = gson.fromJson(msg.getContent(), FailedMessage.class);
                return formatFailedMessage(2, fmsg, msg.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.getMessageType() == MessageType.automatiomErrorMessage.getCode()) {
            return String.format(getString(R.string.message_ar_37), msg.getTitle());

        } else if (msg.getMessageType() == MessageType.pauseExcepution.getCode()) {
            try {
                CookerMessage cookerMessage = gson.fromJson(msg.getContent(), CookerMessage.class);
                // Each eventType from 1 to 5 picks its own string, prefixed by the device name in
                // 【】 brackets. For example, eventType 3 with device name Kitchen gives 【Kitchen】
                // followed by message_ar_59.
                if (cookerMessage.getEventType() == 1) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_57);
                } else if (cookerMessage.getEventType() == 2) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_58);
                } else if (cookerMessage.getEventType() == 3) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_59);
                } else if (cookerMessage.getEventType() == 4) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_60);
                } else if (cookerMessage.getEventType() == 5) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_61);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.getMessageType() == MessageType.heatingComplete.getCode()) {
            try {
                CookerMessage cookerMessage = gson.fromJson(msg.getContent(), CookerMessage.class);
                // Heating-complete messages use eventType 1 to 3 with strings message_ar_54 to
                // message_ar_56, in the same bracket format.
                if (cookerMessage.getEventType() == 1) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_54);
                } else if (cookerMessage.getEventType() == 2) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_55);
                } else if (cookerMessage.getEventType() == 3) {
                    return "【" + cookerMessage.getDeviceName() + "】" + getString(R.string.message_ar_56);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.getMessageType() == MessageType.sosNotActivated.getCode() || msg.getMessageType() == MessageType.sosActivated.getCode()) {
            // Both SOS types display the title as it is.
            text = msg.getTitle();
        } else return msg.getContent();
        return text;
    }

    /**
     * Same unread-then-read order as getLatestMessage, but with no placeholder: an empty result
     * stays an empty list.
     */
    protected List queryMessages(final int type) {
        List<OgeUserMessage> unreadMessages = OgeUserMessage.findUserMessageByUidAndType(DeviceManager.getInstance().getUserId(), type, 0);
        List<OgeUserMessage> readMessages = OgeUserMessage.findOtherAllMessageReaded(DeviceManager.getInstance().getUserId(), type);
        List<OgeUserMessage> allMessages = new ArrayList<>();
        allMessages.addAll(unreadMessages);
        allMessages.addAll(readMessages);

        return allMessages;

    }

    /**
     * Unread messages come before read ones, and within each group the activated messages come
     * before the not-activated ones, so get(0) is an unread activated message if there is one,
     * even when a newer not-activated message exists.
     */
    protected OgeUserMessage getLatestSosMessage() {
        OgeUserMessage latestMessage;

        List<OgeUserMessage> unreadMessages = OgeUserMessage.findUserMessageByUidAndType(DeviceManager.getInstance().getUserId(), MessageType.sosActivated.getCode(), 0);
        List<OgeUserMessage> readMessages = OgeUserMessage.findOtherAllMessageReaded(DeviceManager.getInstance().getUserId(), MessageType.sosActivated.getCode());
        List<OgeUserMessage> allMessages = new ArrayList<>();
        allMessages.addAll(unreadMessages);
        allMessages.addAll(readMessages);

        List<OgeUserMessage> unreadNotActivated = OgeUserMessage.findUserMessageByUidAndType(DeviceManager.getInstance().getUserId(), MessageType.sosNotActivated.getCode(), 0);
        List<OgeUserMessage> readNotActivated = OgeUserMessage.findOtherAllMessageReaded(DeviceManager.getInstance().getUserId(), MessageType.sosNotActivated.getCode());

        // Inserting at the unread count puts unread not-activated messages right after the unread
        // activated ones and before all read ones. Example: 2 unread activated, 3 read activated
        // and 1 unread not-activated give positions 0-1 unread activated, 2 unread not-activated
        // and 3-5 read activated, with read not-activated appended at the end.
        allMessages.addAll(unreadMessages.size(), unreadNotActivated);
        allMessages.addAll(readNotActivated);


        if (allMessages.size() == 0) {
            latestMessage = new OgeUserMessage();
            latestMessage.setOperateResult(1);
            // The placeholder uses the activated SOS type and operateResult 1, so it is not
            // flagged checked below.
            latestMessage.setMessageType(MessageType.sosActivated.getCode());
        } else latestMessage = allMessages.get(0);

        if (latestMessage.getOperateResult() == 0)
            latestMessage.setChecked(true);


        return latestMessage;

    }

    /**
     * Collects the messages with operateResult 0, skipping share-device requests, and queues one
     * MessageOperationTask that sets state 1 for each of them.
     */
    public void markMessagesRead(List messages) {
        List<OgeUserMessage> unreadMessages = new ArrayList<OgeUserMessage>();
        for (int i = 0; i < messages.size(); i++) {
            OgeUserMessage msg = (OgeUserMessage) messages.get(i);
            if (msg.getMessageType() != MessageType.shareDevice.getCode() && msg.getOperateResult() == 0) {
                unreadMessages.add(msg);
            }
        }
        // Returns early so that no task is queued when nothing is unread.
        if (unreadMessages.size() == 0) {
            return;
        }
        // states runs parallel to unreadMessages with one entry per message, so both must keep the
        // same length and order.
        int[] states = new int[unreadMessages.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = 1;
        }
        MessageOperationTask task = new MessageOperationTask(unreadMessages, 3, states);
        // Runs on DeviceManager's executor, so the update may still be pending when this method
        // returns.
        DeviceManager.getInstance().getExecutor().execute(task);
    }
}
