/*
 * Lists the user's devices that can take part in a scene (business type 1) or a linkage (business
 * type 2) and forwards the tapped one to an action-choosing screen. The "type" and "business_type"
 * extras both default to 1; they pick the filter and titles and are passed on unchanged. A device
 * that supports branch scenes or linkages goes to TaskChooseForMixDeviceActionActivity, and any
 * other device goes to TaskChooseActionActivity, both with request code 3. When that screen
 * returns RESULT_OK, this activity hands the same data back to its caller and finishes, so one
 * selection closes the whole chain of pickers.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.DevicePickerAdapter;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskChooseDeviceActivity extends BaseCompatActivity implements DevicePickerAdapter.OnDeviceClickListener {

    NavigationBar navBar;
    TextView titleText;
    RecyclerView recyclerView;
    DevicePickerAdapter adapter;
    List<OgeCommonDeviceModel> deviceList = new ArrayList<>();
    private int type;
    private int businessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentWithStatusBar(R.layout.activity_task_choose_device);
        initViews();
        loadDevices();
    }

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * A business type other than 1 or 2 adds no device and leaves the list empty.
     */
    private void loadDevices() {
        type = getIntent().getIntExtra("type", 1);
        businessType = getIntent().getIntExtra("business_type", 1);
        List<OgeCommonDeviceModel> all = DeviceManager.getInstance().getDevices();
        for (int i = 0; i < all.size(); i++) {
            OgeCommonDeviceModel common = all.get(i);
            if (businessType == 1) {
                if (common.isSupportScene() || common.isSupportBranchScene()) {
                    this.deviceList.add(common);
                }
            } else if (businessType == 2) {
                // For linkages, a device of main type 17 is dropped when type is 1, and one of
                // main type 18 when type is 2. This happens before the linkage-support check.
                if ((type == 1 && common.getDeviceMainType() == 17) ||
                        (type == 2 && common.getDeviceMainType() == 18)) {
                    continue;
                }
                if (common.isSupportLinkage() || common.isSupportBranchLinkage()) {
                    this.deviceList.add(common);
                }
            }
        }
        // Type 1 only sets the navigation bar text. Any other type also sets the title view.
        if (type == 1) {
            navBar.setText(getString(R.string.pt_trigger));
        } else {
            titleText.setText(getString(R.string.when_trigger_condition));
            navBar.setText(getString(R.string.when_trigger_execution));
        }
        setupNavigationBar(navBar);
        navBar.setRightVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DevicePickerAdapter(this, deviceList, this);
        adapter.setShowSwitch(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This passes the result of the action screen, started with request code 3, back to the
        // caller.
        if (3 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDeviceClick(OgeCommonDeviceModel common) {
        // Online state 2 blocks the selection and shows an offline toast.
        if (common.getOnLineState() == 2) {
            Toast.makeText(currentActivity, common.getDeviceName() + " " + getString(R.string.is_offline), Toast.LENGTH_SHORT).show();
            return;
        }
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(common.getDeviceID(), DeviceManager.getInstance().getUserId());
        // Linkages also require a stored user-device relation whose user type is not 2. Scenes
        // skip this check.
        if (businessType == 2 && (deviceOfUser == null || deviceOfUser.getUserType() == 2)) {
            Toast.makeText(currentActivity, R.string.not_guest, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        boolean isBranch = false;
        // The curtain model is tested first, so it goes to the single-device action screen even if
        // it supports branch scenes or linkages.
        if (common instanceof OgeHybridCurtainOneModel) {
            intent = new Intent(this, TaskChooseActionActivity.class);
        } else if ((businessType == 1 && common.isSupportBranchScene()) || (businessType == 2 && common.isSupportBranchLinkage())) {
            intent = new Intent(this, TaskChooseForMixDeviceActionActivity.class);
            // Only hybrid models fetch branch names before launch. Other devices with branch
            // support start the mix screen at once without them.
            if (common instanceof OgeHybridDeviceModel) {
                isBranch = true;
            }
        } else {
            intent = new Intent(this, TaskChooseActionActivity.class);
        }
        intent.putExtra("type", type);
        intent.putExtra("business_type", businessType);
        intent.putExtra("OgeCommonDeviceModel", common);
        if (isBranch) {
            // Only success is handled, so on error or timeout the next screen does not open. The
            // names travel under the key "branckNames", and the mix screen reads that exact
            // spelling.
            DeviceManager.queryBranchNames(common.getDeviceID(), new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    super.success(info, response);
                    List oem = (List) response.getResult();
                    intent.putExtra("branckNames", (Serializable) oem);
                    startActivityForResult(intent, 3);
                }
            });
        } else {
            startActivityForResult(intent, 3);
        }

    }
}
