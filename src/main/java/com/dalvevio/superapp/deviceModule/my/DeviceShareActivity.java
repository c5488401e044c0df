/*
 * Lets the user share devices with another account, identified by email or phone number. On
 * creation it lists, all unchecked, each device whose relation record for the current user has
 * user type 1. The navigation bar's right button runs shareDevice, which checks that devices exist
 * and at least one is checked and validates the account text. It then sends the checked device IDs
 * with DeviceManager.shareDevices. The callback built in createShareCallback shows loading around
 * the request, toasts the outcome and closes the screen on success, and the EventBus registration
 * made in onCreate is undone in onDestroy.
 */
package com.dalvevio.superapp.deviceModule.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.DevicePickerAdapter;
import app.util.StringChecker;
import app.util3.ToastUtil;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DeviceShareActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    EditText accountInput;
    RecyclerView deviceRecyclerView;
    DevicePickerAdapter shareAdapter;
    TextView emptyText;
    LinearLayout emptyLayout;
    /**
     * Built in onCreate and passed to every share request.
     */
    protected RequestCallback shareCallback;
    /**
     * IDs of the checked devices, filled by collectSelectedDevices just before a share is sent.
     */
    int[] deviceIds;
    /**
     * Set by shareDevice from the account text: 3 when it contains '@', otherwise 2; it holds -1
     * before the first attempt.
     */
    private int shareType = -1;
    /**
     * Holds every shareable device shown in the picker, checked or not; the checked flag on each
     * model records the user's choice.
     */
    private List selectedDevices = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.fragment_share_device);
        bindViews();
        EventBus.getDefault().register(this);
        setupDeviceList();
        createShareCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending messages on uiHandler, so none of them run after the screen is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void bindViews(){
        navigationBar = findViewById(R.id.navigationBar);
        accountInput = findViewById(R.id.et_device_share_account);
        emptyText =  findViewById(R.id.txt_empty_tips);
        emptyLayout = findViewById(R.id.layout_empty);
    }

    private void setupDeviceList(){
        emptyText.setText(R.string.please_choose_device);
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                // The keyboard is closed before the screen finishes.
                closeInputMethod(accountInput);
                finish();
            }
        });

        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDevice();
            }
        });

        // Only devices whose relation record for the current user has user type 1 are listed; a
        // device with no record is skipped.
        int deviceCount = DeviceManager.getInstance().getDevices().size();
        for (int i = 0; i < deviceCount; i++) {
            OgeCommonDeviceModel smartDevice = (OgeCommonDeviceModel) DeviceManager.getInstance().getDevices().get(i);
            OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(smartDevice.getDeviceID(), DeviceManager.getInstance().getUserId());
            if (deviceOfUser == null) {
                continue;
            }
            if (deviceOfUser.getUserType() == 1) {
                //master account device  can share,sub account device can't share;
                smartDevice.setChecked(false);
                selectedDevices.add(smartDevice);
            }
        }
        // The adapter is given selectedDevices itself; collectSelectedDevices later reads the
        // checked flags back through shareAdapter.getDevices().
        shareAdapter = new DevicePickerAdapter(this, selectedDevices,new DevicePickerAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(OgeCommonDeviceModel deviceModel) {

            }
        },true);
        deviceRecyclerView = findViewById(R.id.rv_dervice_share_device_list);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerView.setAdapter(shareAdapter);
        // With no shareable devices the empty layout, showing the choose-device text, takes the
        // list's place.
        updateEmptyView();
    }

    private void shareDevice() {
        // Having no shareable devices and having none checked give the same toast.
        if(selectedDevices==null||selectedDevices.size()==0){
            ToastUtil.showText(this, getString(R.string.need_select_device));
            return;
        }

        // Fills deviceIds as a side effect; false means no device is checked.
        if (!collectSelectedDevices()) {
            ToastUtil.showText(this, getString(R.string.need_select_device));
            return;
        }

        // The account text is used untrimmed for every check and for the request.
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            ToastUtil.showText(this, getString(R.string.need_input_account_or_email_or_phone));
            return;
        }

        // 3: email, 2: phone number, 1: user id
        if (accountInput.getText().toString().contains("@")) {
            shareType = 3;
        } else {
            shareType = 2;
        }

        if (shareType == 1) {
            if (!StringChecker.isQqNumber(accountInput.getText().toString())) {
                return;
            }
            int id = -1;
            try {
                id = Integer.parseInt(accountInput.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (id == -1) {
                ToastUtil.showText(this, getString(R.string.scene_userid_input_error3));
                return;
            }
            if (id == DeviceManager.getInstance().getUserId()) {
                ToastUtil.showText(this, getString(R.string.share_failed_1));
                return;
            }
        } else if (shareType == 2) {
            // A phone number must be all digits: 5551234 passes and 555-1234 is rejected with a
            // hint.
            if (!StringChecker.isAllDigits(accountInput.getText().toString())) {
                ToastUtil.showHint(this, R.string.register_phone_error);
                return;
            }
        } else if (shareType == 3) {
            // Text containing '@' must also pass the email format check.
            if (!StringChecker.isEmail(accountInput.getText().toString())) {
                ToastUtil.showHint(this, R.string.wrong_mail_address_format);
                return;
            }
        }
        // Sharing to the logged-in username is refused, compared exactly as typed.
        if ((shareType == 2 || shareType == 3) && accountInput.getText().toString().equals(DeviceManager.getInstance().getLoginInfo().getUsername())) {
            ToastUtil.showText(this, getString(R.string.share_failed_1));
            return;
        }

        // The share request carries the collected IDs and the raw account text; its outcome is
        // handled by shareCallback.
        DeviceManager.shareDevices(deviceIds, accountInput.getText().toString(), shareCallback);

    }

    protected void updateEmptyView() {
        // A null or empty device list shows the empty layout and hides the list, then the adapter
        // redraws.
        boolean isEmpty = selectedDevices == null || selectedDevices.isEmpty();
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        deviceRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the picker in order and keeps the IDs of checked devices: with three devices where the
     * first and third are checked, deviceIds becomes those two IDs in that order. When none is
     * checked it returns false and leaves deviceIds unchanged.
     */
    public boolean collectSelectedDevices(){
        List ids = new ArrayList();
        for(int i=0;i<shareAdapter.getItemCount();i++){
            if(((OgeCommonDeviceModel) shareAdapter.getDevices().get(i)).isChecked()){
                ids.add(((OgeCommonDeviceModel) shareAdapter.getDevices().get(i)).getDeviceID());
            }
        }
        if(ids.size()==0){
            return false;
        }
        deviceIds = new int[ids.size()];
        for(int j=0;j<ids.size();j++){
            deviceIds[j] = (int) ids.get(j);
        }
        return true;
    }
    /**
     * 设备分享回调
     */
    private void createShareCallback() {
        shareCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo info, ResponseInfo params) {

                // On success the keyboard is closed and the screen finishes.
                Toast.makeText(currentActivity, R.string.share_send_success_tips, Toast.LENGTH_SHORT).show();
                closeInputMethod(accountInput);
                finish();

            }

            @Override
            public void error(RequestInfo info, ResponseInfo errorInfo) {
                // Result code 5 gets the account-not-found message; any other error code gets the
                // generic send-failure text.
                if (errorInfo.getResultCode() == 5) {
                    Toast.makeText(currentActivity, R.string.account_not_exists, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(currentActivity, R.string.send_failed_tips, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void timeout(RequestInfo info) {
                Toast.makeText(currentActivity, R.string.connect_timeout_tips, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void before(RequestInfo info) {
                // Loading shows when the request starts and is removed in after().
                showLoadingOnUi(R.string.sending);
            }

            @Override
            public void after(RequestInfo info) {
                dismissLoadingFragment();
            }

        };
    }
}
