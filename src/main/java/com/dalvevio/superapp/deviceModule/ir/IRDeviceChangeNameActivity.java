/*
 * Lets the user rename an infrared appliance. The model passed in the intent fills the text field.
 * The right navigation button sends the new name with sendIrDevice, and on success returns it to
 * the caller under "value" with RESULT_OK. Back hides the keyboard and closes without saving. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

public class IRDeviceChangeNameActivity extends BaseControlActivity implements NavigationBar.OnNavBackListener {

    EditText nameEdit;

    NavigationBar navigationBar;
    private OgeIRDeviceModel irDevice;

    private void bindViews() {
        navigationBar = findViewById(R.id.navigationBar);
        nameEdit = findViewById(R.id.et_name);

    }

    private void setupViews() {
        irDevice = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        nameEdit.setText(irDevice.getApplianceName());
        // Puts the cursor after the current name. This needs the intent to carry a model whose
        // appliance name is set.
        nameEdit.setSelection(irDevice.getApplianceName().length());
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the shared length check on this field returns true, nothing is sent.
                if (BaseCompatActivity.checkPasswordLength(currentActivity, nameEdit))
                    return;
                final String newName = nameEdit.getText().toString();
                // The name is set on the model before the request, so irDevice holds it even if
                // the request fails. The caller only receives it on success.
                irDevice.setApplianceName(newName);
                DeviceManager.sendIrDevice(irDevice, new dalvevio.request.ResponseCallback() {

                    @Override
                    public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                        super.success(info, resp);
                        getIntent().putExtra("value", newName);
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void error(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                        super.error(info, resp);
                    }

                    @Override
                    public void timeout(dalvevio.request.RequestInfo info) {
                        super.timeout(info);
                    }

                    @Override
                    public void before(dalvevio.request.RequestInfo info) {
                        super.before(info);
                    }

                    @Override
                    public void after(dalvevio.request.RequestInfo info) {
                        super.after(info);
                    }
                });
            }
        });
        navigationBar.setOnNavBackListener(this);
    }

    @Override
    public void onNavBack() {
        hideKeyboard();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_device_change_name);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Paired with unregister in onDestroy, so the registration lasts only as long as the
        // activity.
        EventBus.getDefault().register(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeInputMethod(nameEdit);
        EventBus.getDefault().unregister(this);
    }
}
