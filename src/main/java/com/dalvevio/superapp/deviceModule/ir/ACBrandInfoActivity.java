/*
 * Lets the user edit the brand name and appliance model of an infrared appliance and saves them
 * through DeviceManager. The model arrives as a serialized intent extra, and bindData fills the
 * two inputs from it and attaches the save action to the navigation bar's right drawable. On save
 * the inputs are checked, then written back into that same model along with the inherited device's
 * ID, and sent. Only a successful response returns the updated model to the caller with RESULT_OK
 * and closes the page.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class ACBrandInfoActivity extends BaseControlActivity
{

    //标题栏
    NavigationBar navigationBar;
    //品牌名称编辑框
    EditText brandNameInput;
    //电器型号编辑框
    EditText applianceModelInput;

    //红外设备model
    private OgeIRDeviceModel irDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_brand_info);
        // initViews must run before bindData, because bindData writes into the inputs and the
        // navigation bar it finds.
        initViews();
        bindData();
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        navigationBar = (NavigationBar) findViewById(R.id.titlebar);
        brandNameInput = (EditText) findViewById(R.id.et_brand_name);
        applianceModelInput = (EditText) findViewById(R.id.et_selected_machine_num);
    }

    /**
     * 绑定数据
     */
    private void bindData()
    {
        //从参数中获取model
        irDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // With no model there is nothing to edit, so the page finishes and returns early. No
        // inputs are filled and no save listener is attached.
        if (irDeviceModel == null)
        {
            finish();
            return;
        }
        brandNameInput.setText(irDeviceModel.getBrandName());
        applianceModelInput.setText(irDeviceModel.getApplianceModel());
        setupNavigationBar(navigationBar);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Values are read at click time, so the saved text is whatever the inputs hold
                // when the drawable is tapped, trimmed of outer spaces.
                String brandName = brandNameInput.getText().toString().trim();
                String machineNum = applianceModelInput.getText().toString().trim();
                // A true result from either check stops the save before the model is changed, so
                // rejected input sends no request.
                if (BaseCompatActivity.checkNicknameLength(currentActivity, brandNameInput))
                {
                    return;
                }
                if (BaseCompatActivity.checkMaxLength(currentActivity, applianceModelInput))
                {
                    return;
                }
                irDeviceModel.setBrandName(brandName.trim());
                irDeviceModel.setApplianceModel(machineNum.trim());
                // The device ID is taken from the inherited device field, not from the model
                // passed in, so the sent model carries this page's device.
                irDeviceModel.setDeviceID(device.getDeviceID());
                //发送修改指令
                DeviceManager.sendIrDevice(irDeviceModel, new ResponseCallback()
                {
                    @Override
                    public void after(RequestInfo info)
                    {
                        //关闭Dialog
                        dismissProgressDialog();
                        // The dialog is shown in before and dismissed in after, which keeps dialog
                        // handling out of the outcome handlers.
                        super.after(info);
                    }

                    @Override
                    public void before(RequestInfo info)
                    {
                        super.before(info);
                        //弹出Dialog
                        showProgressDialogRes(R.string.please_send_later);
                    }

                    @Override
                    public void success(RequestInfo info, ResponseInfo response)
                    {
                        super.success(info, response);
                        // The launching intent is reused as the result, so the caller gets back
                        // its own extras with the edited model stored under the same
                        // OgeIRDeviceModel key.
                        Intent intent = getIntent();
                        intent.putExtra("OgeIRDeviceModel", irDeviceModel);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void error(RequestInfo info, ResponseInfo response)
                    {
                        // Error and timeout only defer to the base callback. No result is set and
                        // the page stays open, so the user can try again.
                        super.error(info, response);
                    }

                    @Override
                    public void timeout(RequestInfo info)
                    {
                        super.timeout(info);
                    }
                });
            }
        });
    }

}
