/*
 * Renames a feeder. The field starts with the current name, and the nav bar's right drawable
 * submits the change for devices that are not virtual. A renamed copy is sent with
 * DeviceManager.changeHostName. Only on success is the real model renamed and saved, the keyboard
 * closed, the name posted on TAG_CHANGE_NAME_SUCCESS, and the page finished.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

/**
 * Feeder device rename page.
 */
public class FishChangeNameActivity extends BaseFishControlActivity
        implements NavigationBar.OnNavBackListener {

    NavigationBar navBar;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_change_name);
        findViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEdit = (EditText) findViewById(R.id.et_name);
    }

    private void setupViews() {
        nameEdit.setText(fishDevice.getDeviceName());
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Virtual devices cannot be renamed, so the tap does nothing.
                if (fishDevice.isVirtualDevice()) {
                    return;
                }
                // When this check returns true, the name is not sent.
                if (BaseCompatActivity.checkPasswordLength(
                        FishChangeNameActivity.this.currentActivity,
                        nameEdit)) {
                    return;
                }
                // The text is read once at tap time; the callback uses this same string even if
                // the field is edited afterwards.
                final String newName = nameEdit.getText().toString();
                // The command is built from a renamed copy; the device keeps its name until success.
                OgeFeedFishModel copy = fishDevice.copy();
                copy.setDeviceName(newName);
                DeviceManager.changeHostName(copy,
                        new dalvevio.request.ResponseCallback() {
                            @Override
                            public void success(dalvevio.request.RequestInfo req,
                                                dalvevio.request.ResponseInfo resp) {
                                fishDevice.setDeviceName(newName);
                                fishDevice.update();
                                FishChangeNameActivity.this.closeInputMethod(nameEdit);
                                // FishAboutDeviceActivity.receiverChangeName subscribes to this
                                // tag and updates its name row from the posted string.
                                EventBus.getDefault().post(newName, "TAG_CHANGE_NAME_SUCCESS");
                                finish();
                            }
                        });
            }
        });
        // The back arrow and the activity's own onNavBack both just finish the page.
        navBar.setOnNavBackListener(this);
    }

    @Override
    public void onNavBack() {
        finish();
    }
}
