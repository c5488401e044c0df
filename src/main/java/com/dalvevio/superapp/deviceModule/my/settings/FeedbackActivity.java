/*
 * Collects a feedback report (text, a chosen device, a contact string and up to three photos) and
 * submits it in one request. The device list starts with a placeholder "unknown" entry, followed
 * by every device the device manager holds, and appears as a dropdown under the device field.
 * Picked photos go into imagePaths, which is trimmed to its newest three entries and mirrored into
 * three image views. Long-pressing a filled slot shows its delete icon, and tapping that icon
 * removes the path and redraws all slots.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.BaseResponse;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.view.DeviceListPopup;
import com.dalvevio.superapp.view.ThreeButtonPopup;
import com.dalvevio.uilib.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import app.util3.ToastUtil;

public class FeedbackActivity extends BaseCompatActivity {
    EditText contentInput;
    TextView deviceSelector;
    EditText contactInput;
    Button submitButton;
    NavigationBar navBar;
    TextView titleView;
    ImageView photo1;
    ImageView photo2;
    ImageView photo3;
    /**
     * Slot i in photoViews and in deleteIcons belongs to position i of imagePaths. Both arrays are
     * filled from the individual view fields in setupListeners.
     */
    ImageView[] photoViews = new ImageView[3];
    ImageView[] deleteIcons = new ImageView[3];
    private final int singleImageRequestCode = 1000;
    private final int multiImageRequestCode = 1001;
    /**
     * Local file paths in the order they were picked. refreshImagePreviews keeps the list at no
     * more than three entries, and it is handed unchanged to the submit call.
     */
    private ArrayList imagePaths = new ArrayList<>();
    private HashMap extraMap = new HashMap<>();
    DeviceListPopup devicePopup;
    /**
     * Index 0 is the placeholder model with device ID 0, and the rest come from the device
     * manager. Dropdown positions therefore index this list directly.
     */
    private List selectableDevices = new ArrayList();
    /**
     * Stays null until a dropdown row is clicked; that same click writes the row's name into the
     * device field.
     */
    private OgeCommonDeviceModel selectedDevice;

    LinearLayout rootLayout;
    ImageView deleteIcon1;
    ImageView deleteIcon2;
    ImageView deleteIcon3;

    AdapterView.OnItemClickListener deviceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The popup was built from selectableDevices, so the clicked position maps straight to
            // a model in that list.
            selectedDevice = (OgeCommonDeviceModel) selectableDevices.get(position);
            deviceSelector.setText(((OgeCommonDeviceModel) selectableDevices.get(position)).getDeviceName());
            devicePopup.dismiss();
        }
    };


    private void initViews() {
        contentInput = findViewById(R.id.etContent);
        deviceSelector = findViewById(R.id.etDeviceName);
        contactInput = findViewById(R.id.etContact);
        submitButton = findViewById(R.id.btnConfirm);
        navBar = findViewById(R.id.navBar);
        titleView = findViewById(R.id.tvTitle);
        photo1 = findViewById(R.id.ivImage1);
        photo2 = findViewById(R.id.ivImage2);
        photo3 = findViewById(R.id.ivImage3);
        rootLayout = findViewById(R.id.llMain);
        deleteIcon1 = findViewById(R.id.ivDelete1);
        deleteIcon2 = findViewById(R.id.ivDelete2);
        deleteIcon3 = findViewById(R.id.ivDelete3);
    }

    private void setupListeners() {
        // Moves focus to the title view so it does not stay on one of the input fields.
        titleView.requestFocus();
        deviceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDevicePopup();
            }
        });

        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                closeInputMethod(deviceSelector);
                finish();
            }
        });

        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        // Prefills the contact field with the logged-in user's name only when user info exists;
        // otherwise the field keeps its layout content.
        if (DeviceManager.getInstance().getUserInfo() != null) {
            contactInput.setText(DeviceManager.getInstance().getUserInfo().getUserName());
        }

        photoViews[0] = photo1;
        photoViews[1] = photo2;
        photoViews[2] = photo3;
        deleteIcons[0] = deleteIcon1;
        deleteIcons[1] = deleteIcon2;
        deleteIcons[2] = deleteIcon3;

        for (int index = 0; index < photoViews.length; index++) {
            // Copies the loop variable because anonymous classes can only capture effectively
            // final locals.
            int finalIndex = index;
            photoViews[index].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on a slot with no path does nothing: it returns false, so the
                    // press is not consumed and no icon shows. For example, with two paths a press
                    // on slot 2 is ignored.
                    if (finalIndex > (imagePaths.size() - 1)) {
                        return false;
                    }
                    // Hides every delete icon first, so at most one is visible at a time.
                    for (int deleteIndex = 0; deleteIndex < deleteIcons.length; deleteIndex++) {
                        deleteIcons[deleteIndex].setVisibility(View.INVISIBLE);
                    }
                    deleteIcons[finalIndex].setVisibility(View.VISIBLE);
                    return true;
                }
            });
            deleteIcons[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the path shifts the later paths down one place; the refresh then
                    // reloads every slot and hides all delete icons.
                    imagePaths.remove(finalIndex);
                    refreshImagePreviews(finalIndex);
                }
            });
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure: empty content, empty
                // device name, content over 200 characters, contact over 40 characters. Lengths
                // are measured before trimming, but the submitted values are trimmed.
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    ToastUtil.show(FeedbackActivity.this, getString(R.string.si_common_empty_content));
                    return;
                }

                if (TextUtils.isEmpty(deviceSelector.getText().toString())) {
                    ToastUtil.show(FeedbackActivity.this, getString(R.string.si_common_empty_device_name));
                    return;
                }

                if (contentInput.getText().toString().length() > 200) {
                    ToastUtil.show(FeedbackActivity.this, getString(R.string.si_content_cannot_exceed_200_characters));
                    return;
                }

                if (contactInput.getText().toString().length() > 40) {
                    ToastUtil.show(FeedbackActivity.this, getString(R.string.si_common_contact_over_40));
                    return;
                }

                SeeTimeHttpSmartSDK.submitFeedback(contentInput.getText().toString().trim(),
                        selectedDevice, contactInput.getText().toString().trim(),
                        imagePaths, new OperationCallback<BaseResponse>() {

                    // Shows the success toast, closes the keyboard through the device field and
                    // finishes. A failure only shows a toast and leaves the form filled in.
                    public void handleSuccess(BaseResponse response) {
                        Toast.makeText(currentActivity, R.string.si_common_commit_success, Toast.LENGTH_SHORT).show();
                        closeInputMethod(deviceSelector);
                        finish();
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        handleSuccess(baseResponse);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Toast.makeText(currentActivity, R.string.si_common_commit_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Closes the keyboard for the content field, then shows the three-button popup at the bottom
     * of the root layout (gravity 80 is Gravity.BOTTOM).
     */
    protected void showImageSourceDialog() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        ThreeButtonPopup popup = new ThreeButtonPopup(currentActivity, -1, -1);
        popup.setButtonTexts(new int[]{R.string.si_common_take_photos, R.string.si_common_from_album_select, R.string.si_common_from_album_select_multi});
        popup.setListener(new ThreeButtonPopup.ButtonSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 1 opens the single picker and position 2 the multi picker. Both add the
                // picked paths and refresh the previews, and both ignore picker failures. Every
                // branch dismisses the popup.
                switch (position) {
                    case 0:
                        popup.dismiss();
                        break;
                    case 1:
                        GalleryFinal.openGallerySingle(singleImageRequestCode, new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int requestCode, List resultList) {
                                // Single mode reads only the first entry of the result list.
                                String photoPath = ((PhotoInfo) resultList.get(0)).getPhotoPath();
                                imagePaths.add(photoPath);
                                refreshImagePreviews(-1);
                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {
                            }
                        });
                        popup.dismiss();
                        break;
                    case 2:
                        GalleryFinal.openGalleryMuti(multiImageRequestCode, new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int requestCode, List resultList) {
                                for (int i = 0; i < resultList.size(); i++) {
                                    String photoPath = ((PhotoInfo) resultList.get(i)).getPhotoPath();
                                    imagePaths.add(photoPath);
                                }
                                refreshImagePreviews(-1);
                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {
                            }
                        });
                        popup.dismiss();
                        break;
                }
            }
        });
        popup.showAtLocation(rootLayout, 80, 0, 0);
    }

    /**
     * The popup matches the device field's width and is one field height tall per device, capped
     * at four rows. For example, with a 120 px field, six devices give 480 px and two give 240.
     * Any previous popup is dismissed first, and exceptions are only logged.
     */
    public void showDevicePopup() {
        try {
            int popupWidth = deviceSelector.getWidth();
            int popupHeight;
            if (selectableDevices.size() > 4) {
                popupHeight = deviceSelector.getHeight() * 4;
            } else {
                popupHeight = deviceSelector.getHeight() * selectableDevices.size();
            }
            if (devicePopup != null) {
                devicePopup.dismiss();
            }
            devicePopup = new DeviceListPopup(currentActivity, deviceSelector, selectableDevices, popupWidth, popupHeight);
            devicePopup.setOnItemClickListener(deviceItemClickListener);
            devicePopup.setOutsideTouchable(true);
            devicePopup.showAsDropDown(deviceSelector, 0, 0, Gravity.LEFT | Gravity.TOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops paths from the front until no more than three remain; for example, five paths a to e
     * keep c, d and e. It then loads each remaining file into its slot with Glide, clears the
     * unused slots and hides all delete icons.
     */
    public void refreshImagePreviews(int removedIndex) {
        if (imagePaths.size() == 0) {
            for (int index = 0; index < photoViews.length; index++) {
                photoViews[index].setImageDrawable(null);
            }
        }

        // Keep only the three most recent images
        if (imagePaths.size() > 3) {
            int excess = imagePaths.size() - 3;
            for (int i = 0; i < excess; i++) {
                imagePaths.remove(0);
            }
        }

        for (int index = 0; index < photoViews.length; index++) {
            if (index < imagePaths.size()) {
                File imageFile = new File((String) imagePaths.get(index));
                Glide.with(currentActivity)
                        .load(imageFile)
                        .into(photoViews[index]);
            } else {
                photoViews[index].setImageDrawable(null);
            }
        }

        for (int index = 0; index < deleteIcons.length; index++) {
            deleteIcons[index].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentWithStatusBar, since Android only accepts window features
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentWithStatusBar(R.layout.activity_feedback);
        initViews();

        try {
            // The placeholder entry is added first so it always sits at position 0. If anything in
            // this block throws, setupListeners is skipped and the screen gets no listeners.
            OgeSwitchModel switchModel = new OgeSwitchModel();
            switchModel.setDeviceID(0);
            switchModel.setDeviceName(this.getString(R.string.si_common_unknow));
            selectableDevices.add(switchModel);

            selectableDevices.addAll(DeviceManager.getInstance().getDevices());

            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
