/*
 * Sends the current user's pending device changes to the server, one record at a time, from a
 * static blocking deque shared by every instance. loadPendingUploads rebuilds the deque from
 * stored records, and enqueue adds single records. run() blocks on take() and chooses a request
 * from the record's deleted and upload flags. Success callbacks update or delete the stored record
 * and post "QueryGroupAndDeviceData" over EventBus. A failed registration with an error code
 * outside a short list removes the device locally.
 */
package app.sync;

import android.widget.Toast;

import app.helper.LocaleUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.LightPacketBuilder;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.parser.DataParserError;

import dalvevio.request.RequestBuilder;
import dalvevio.request.ResponseInfo;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseCallback;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;

public class UploadQueueThread extends Thread {
    private static final String TAG = "h";
    private AtomicBoolean running;
    /**
     * Static and unbounded, so add never blocks and every instance takes from the same deque.
     */
    private static BlockingDeque pendingQueue = new LinkedBlockingDeque();

    public UploadQueueThread() {
        super();
        running = new AtomicBoolean(false);
        running.set(true);
    }

    
    /**
     * Clearing first drops anything queued earlier. Records not yet uploaded go in first, then
     * deleted records not yet uploaded, and null entries are skipped.
     */
    public static void loadPendingUploads() {
        pendingQueue.clear();
        List list = OgeDeviceOfUser.findNotUpload(DeviceManager.getInstance().getUserId());
        List deletedList = OgeDeviceOfUser.findDeletedNotUpload(DeviceManager.getInstance().getUserId());
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    pendingQueue.add((OgeDeviceOfUser) list.get(i));
                }
            }
        }
        if (deletedList != null) {
            for (int i = 0; i < deletedList.size(); i++) {
                if (deletedList.get(i) != null) {
                    pendingQueue.add((OgeDeviceOfUser) deletedList.get(i));
                }
            }
        }
    }

    @Override
    public void run() {
        while (running.get()) {
            try {
                // take() blocks until an item arrives. An interruption is printed, and the loop
                // keeps going while running is true.
                final OgeDeviceOfUser pendingItem = (OgeDeviceOfUser) pendingQueue.take();

                if (pendingItem != null) {
                    // For a deleted record whose deletion was not yet sent, the alternative
                    // int-array packet for its device ID is sent. On success the local record is
                    // removed; an error is ignored and the item is not queued again.
                    if (pendingItem.isDeleted() && !pendingItem.isDeletedUpload()) {
                        byte[] bytes = ServerDatagramFactory.buildIntArrayPacketAlt(0, new int[]{pendingItem.getDeviceId()});
                        DeviceManager.sendRequest(new RequestBuilder().setData(bytes).setCallback(new ResponseCallback() {
                            @Override
                            public void success(RequestInfo request, ResponseInfo response) {
                                OgeDeviceOfUser.deleteByDeviceAndUid(pendingItem.getDeviceId(), DeviceManager.getInstance().getUserId());
                                EventBus.getDefault().post("", "QueryGroupAndDeviceData");
                            }

                            @Override
                            public void error(RequestInfo request, ResponseInfo response) {
                            }
                        }).build());
                    } else if (pendingItem.isDeleted() && !pendingItem.isRecoverDeletedUpload()) {
                        // Reached when the deletion was already sent but isRecoverDeletedUpload is
                        // false; the other int-array packet is sent, with the same success
                        // handling.
                        byte[] bytes = ServerDatagramFactory.buildIntArrayPacket(0, new int[]{pendingItem.getDeviceId()});
                        DeviceManager.sendRequest(new RequestBuilder().setData(bytes).setCallback(new ResponseCallback() {
                            @Override
                            public void success(RequestInfo request, ResponseInfo response) {
                                OgeDeviceOfUser.deleteByDeviceAndUid(pendingItem.getDeviceId(), DeviceManager.getInstance().getUserId());
                                EventBus.getDefault().post("", "QueryGroupAndDeviceData");
                            }

                            @Override
                            public void error(RequestInfo request, ResponseInfo response) {
                            }
                        }).build());
                    } else if (!pendingItem.isUpload()) {
                        // A record not yet uploaded needs its device model. Without a model the
                        // item is dropped and no request is sent.
                        final OgeCommonDeviceModel model = OgeCommonDeviceModel.findByDid(pendingItem.getDeviceId());
                        if (model == null) continue;
                        byte[] bytes;
                        // Main type 3 with sub type 11, or main type 1 with sub type 161, 167 or
                        // 168, uses the LightPacketBuilder registration packet. Every other device
                        // uses the report packet with its group ID and the app's locale tag.
                        if (model.getDeviceMainType() == 3 && model.getDeviceSubType() == 11 ||
                                (model.getDeviceMainType() == 1 && (model.getDeviceSubType() == 161 || model.getDeviceSubType()==167||model.getDeviceSubType()==168))) {
                            bytes = LightPacketBuilder.buildDeviceRegisterPacket(model);
                        } else {
                            bytes = ServerDatagramFactory.buildReportDevicePacket(pendingItem, model, 0, model.getGroupID(), LocaleUtils.getLocaleTag(MyApplication.getInstance()));
                        }

                        DeviceManager.sendRequest(new RequestBuilder().setData(bytes).setCallback(new ResponseCallback() {
                            @Override
                            public void success(RequestInfo request, ResponseInfo response) {
                                // Marks the record uploaded and stores it, then asks listeners to
                                // requery groups and devices.
                                if (pendingItem != null) {
                                    pendingItem.setUpload(true);

                                    pendingItem.update(pendingItem.getId());
                                }
                                EventBus.getDefault().post("", "QueryGroupAndDeviceData");
                            }

                            @Override
                            public void error(RequestInfo request, ResponseInfo response) {
                                try {
                                    // Error codes 1, 110, 6 and 112 leave the record and the
                                    // device as they are. Any other code shows a toast when an
                                    // activity is set, deletes the user record and removes the
                                    // device from the manager; for example, 110 keeps the device
                                    // and 5 removes it.
                                    if (response.getErrorCode() == 1 || response.getErrorCode() == 110 || response.getErrorCode() == 6 || response.getErrorCode() == 112) {
                                    } else {
                                        if (DeviceManager.getInstance().getActivity() != null)
                                            Toast.makeText(DeviceManager.getInstance().getActivity(), model.getDeviceName() + "\n Error: " + DataParserError.getErrorString(response.getErrorCode()), Toast.LENGTH_SHORT).show();
                                        OgeDeviceOfUser.deleteByDeviceAndUid(pendingItem.getDeviceId(), DeviceManager.getInstance().getUserId());

                                        DeviceManager.getInstance().removeDeviceById(pendingItem.getDeviceId());

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).build());
                    } else {
                        // Reached for uploaded records that are either not deleted or have both
                        // deletion flags set. The deleted flags are cleared locally and no request
                        // is sent.
                        pendingItem.setUpload(true);
                        pendingItem.setDeleted(false);
                        pendingItem.setDeletedUpload(false);
                        pendingItem.update(pendingItem.getId());
                    }

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null is ignored. There is no duplicate check, so the same record can be queued more than
     * once.
     */
    public static void enqueue(OgeDeviceOfUser ogeDeviceOfUser) {
        if (ogeDeviceOfUser == null) return;
        pendingQueue.add(ogeDeviceOfUser);
    }
}
