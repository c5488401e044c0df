/*
 * Shows one cooker's live state and lets the user pause, resume, stop or toggle keep-warm. It also
 * opens the custom-cook and settings screens. The model arrives in the arguments bundle and, for a
 * real device, is replaced in onCreate by the instance DeviceManager holds. Each control action
 * sends a changed copy of that model through DeviceManager.controlCooker, and only a successful
 * answer with a result is merged into cookerModel and redrawn through refreshUi. onResume redraws
 * and, when a recipe is running, fetches its details for the title and banner, while start-heating
 * taps go to the host through CookerActionListener.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvevio.HttpRequest.Cooker.RecipeDetailReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeResponse;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.PlainImageLoader;
import com.dalvevio.uilib.NavigationBar;
import com.youth.banner.Banner;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import com.youth.banner.Transformer;

public class CookerDetailFragment extends Fragment {

    /**
     * The view fields below are filled by bindViews during onCreateView and stay null before that,
     * so any method touching them must run after the view exists.
     */
    NavigationBar navigationBar;
    Banner banner;
    TextView statusText;
    TextView cookTypeText;
    TextView heatingTempText;
    TextView currentTempText;
    TextView durationText;
    TextView remainTimeText;
    TextView keepWarmView;
    ImageView arrowIcon;
    TextView titleText;
    LinearLayout editLayout;
    RelativeLayout contentLayout;
    TextView toggleStateText;
    TextView stopText;
    TextView tipText;
    Button actionButton;
    Button newCookButton;
    RelativeLayout idleLayout;
    LinearLayout workingLayout;
    ImageView customCookIcon;
    ImageView cookImage;
    ImageView indicatorIcon;
    TextView descText;

    /**
     * Set in onCreate and then dereferenced without null checks by the redraw and command methods,
     * so the fragment is expected to come from newInstance with a cooker model.
     */
    private OgeCookerModel cookerModel;
    /**
     * Holds the recipe details from the last successful loadRecipeDetail call; it is replaced on
     * every resume that fetches again.
     */
    private RecipeBean recipeBean;
    private CookerActionListener actionListener;

    public static CookerDetailFragment newInstance(OgeCommonDeviceModel model) {
        CookerDetailFragment fragment = new CookerDetailFragment();
        Bundle args = new Bundle();
        // The "deviceID" key carries the whole serialized model, not just an id, and onCreate
        // reads it back under the same key.
        args.putSerializable("deviceID", model);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cookerModel = (OgeCookerModel) getArguments().getSerializable("deviceID");
            // A virtual device keeps the deserialized copy; a real one is looked up by id so the
            // fragment shows the state DeviceManager tracks.
            if (cookerModel != null && !cookerModel.isVirtualDevice()) {
                cookerModel = (OgeCookerModel) DeviceManager.getInstance().getDevice(cookerModel.getDeviceID());
            }
        }
    }

    /**
     * Shared by every control command; only success with a non-null result changes anything, while
     * error and timeout leave the screen showing the old state.
     */
    RequestCallback controlCallback = new RequestCallback() {
        @Override
        public void before(RequestInfo requestInfo) {
        }

        @Override
        public void after(RequestInfo requestInfo) {
        }

        @Override
        public void success(RequestInfo requestInfo, ResponseInfo response) {
            if (response.getResult() != null) {
                CookerDetailFragment.this.applyTargetModel((OgeCookerModel) response.getResult());
            }
        }

        @Override
        public void error(RequestInfo requestInfo, ResponseInfo response) {
        }

        @Override
        public void timeout(RequestInfo requestInfo) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(2131493151, container, false);
        // Order matters: bindViews must come first because the listeners, the navigation callbacks
        // and the Glide load all use the bound views.
        bindViews(contentView);
        setClickListeners();
        setNavigationListeners();
        loadCoverImage();
        return contentView;
    }

    private void bindViews(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.ab_cooker_detail);
        banner = (Banner) view.findViewById(R.id.banner);
        statusText = (TextView) view.findViewById(R.id.tv_heating_status);
        cookTypeText = (TextView) view.findViewById(R.id.tv_cook_type);
        heatingTempText = (TextView) view.findViewById(R.id.tv_heating_temp);
        currentTempText = (TextView) view.findViewById(R.id.tv_current_temp);
        durationText = (TextView) view.findViewById(R.id.tv_heating_duration);
        remainTimeText = (TextView) view.findViewById(R.id.tv_remain_time);
        keepWarmView = (TextView) view.findViewById(R.id.tv_keep_warm);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_heating_status_arrow);
        titleText = (TextView) view.findViewById(R.id.tv_heating_status_title);
        editLayout = (LinearLayout) view.findViewById(R.id.ll_edit_cook);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_state_content);
        toggleStateText = (TextView) view.findViewById(R.id.tv_pause_or_continue);
        stopText = (TextView) view.findViewById(R.id.tv_stop_heating);
        tipText = (TextView) view.findViewById(R.id.tv_cooker_tip);
        actionButton = (Button) view.findViewById(R.id.btn_start_heating);
        newCookButton = (Button) view.findViewById(R.id.btn_add_recipe);
        idleLayout = (RelativeLayout) view.findViewById(R.id.rl_not_heating);
        workingLayout = (LinearLayout) view.findViewById(R.id.ll_cooker_heating);
        customCookIcon = (ImageView) view.findViewById(R.id.iv_cutome_cook_icon);
        cookImage = (ImageView) view.findViewById(R.id.iv_recipe_img);
        indicatorIcon = (ImageView) view.findViewById(R.id.iv_keep_warm_img);
        descText = (TextView) view.findViewById(R.id.tv_recipe_description);
    }

    public void refreshUi() {
        // refreshUi can run before the views are bound (statusText still null) or after the
        // fragment has left its screen, as when a command's answer comes back late.
        if (statusText == null || !isAdded()) {
            return;
        }
        // state summary, built but not used
        new StringBuilder().append(cookerModel.getHeatingStatus()).append("                       ").append(cookerModel.getCookType())
                .append("     ").append(cookerModel.getHeatingRecipeId());
        // Either a zero status or a zero cook type counts as idle, so status 1 with cook type 0
        // still shows the idle layout.
        if (cookerModel.getHeatingStatus() == 0 || cookerModel.getCookType() == 0) {
            idleLayout.setVisibility(View.VISIBLE);
            workingLayout.setVisibility(View.GONE);
            customCookIcon.setVisibility(View.GONE);
            cookImage.setVisibility(View.GONE);
            navigationBar.setText(R.string.cooker_idle_title);
        } else {
            idleLayout.setVisibility(View.GONE);
            workingLayout.setVisibility(View.VISIBLE);
            // A recipe id of 0 marks a custom cook, shown with the local icon and image; any other
            // id shows the banner that loadRecipeDetail fills with the recipe picture.
            if (cookerModel.getHeatingRecipeId() == 0) {
                customCookIcon.setVisibility(View.VISIBLE);
                cookImage.setVisibility(View.VISIBLE);
                banner.setVisibility(View.INVISIBLE);
                navigationBar.setText("自定义烹饪");
                cookImage.getDrawable();
            } else {
                customCookIcon.setVisibility(View.GONE);
                cookImage.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
            }
            statusText.setText(cookerModel.getHeatingStatusText(getActivity()));
            cookTypeText.setText(OgeCookerModel.getCookeTypeText(getActivity(), cookerModel.getCookType()));
            if (cookerModel.getTemperatureDisplayType() == 1) {
                // Temperatures are kept in tenths of a degree; with display type 1, a stored 655
                // shows as 65.5℃.
                heatingTempText.setText(cookerModel.getHeatingTemperature() * 1.0d / 10 + "℃");
                currentTempText.setText(cookerModel.getCurrentTemperature() * 1.0d / 10 + "℃");
            } else {
                // Integer division drops the tenth before conversion, so a stored 655 is passed to
                // C2F as 65.
                heatingTempText.setText(OgeCookerModel.C2F(cookerModel.getHeatingTemperature() / 10) + "°F");
                currentTempText.setText(OgeCookerModel.C2F(cookerModel.getCurrentTemperature() / 10) + "°F");
            }
            // The keep-warm button background depends only on whether the keep-warm status is 0.
            keepWarmView.setBackgroundResource(cookerModel.getKeepWarmStatus() == 0 ? 2131231366 : 2131231367);
            // The label reads pause only while the status is 1; any other working status offers
            // continue.
            toggleStateText.setText(getString(cookerModel.getHeatingStatus() == 1 ? R.string.cooker_pause : R.string.cooker_continue));
            // In status 3 the pause and stop controls are hidden and both time fields are blanked;
            // other working statuses show the duration and remaining time in minutes.
            if (cookerModel.getHeatingStatus() == 3) {
                toggleStateText.setVisibility(View.INVISIBLE);
                stopText.setVisibility(View.INVISIBLE);
                durationText.setText("");
                remainTimeText.setText("");
            } else {
                toggleStateText.setVisibility(View.VISIBLE);
                stopText.setVisibility(View.VISIBLE);
                durationText.setText(cookerModel.getHeatingDurationTime() + "分钟");
                remainTimeText.setText(cookerModel.getRemainTime() + "分钟");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The redraw runs first so the screen reflects the held model at once; the recipe fetch
        // then updates the title and banner when it answers.
        refreshUi();
        loadRecipeDetail();
    }

    private void stopHeating() {
        // An idle cooker gets no command.
        if (cookerModel.getHeatingStatus() == 0) {
            return;
        }

        // The command is built on a copy so cookerModel keeps the last confirmed state until the
        // device answers through controlCallback.
        OgeCookerModel target = cookerModel.copy();
        target.setHeatingStatus(0);
        DeviceManager.controlCooker(target, controlCallback);
    }

    private void togglePause() {
        if (cookerModel.getHeatingStatus() == 0) {
            return;
        }

        OgeCookerModel target = cookerModel.copy();
        // Status 1 becomes 2 and 2 becomes 4; any other status, such as 3, is sent unchanged.
        if (target.getHeatingStatus() == 1) {
            target.setHeatingStatus(2);
        } else if (target.getHeatingStatus() == 2) {
            target.setHeatingStatus(4);
        }
        DeviceManager.controlCooker(target, controlCallback);
    }

    private void loadCoverImage() {
        // Loads a bundled drawable into cookImage once per view creation; whether the image is
        // seen is decided later by refreshUi.
        com.bumptech.glide.Glide.with(getActivity()).load(2131230920).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(cookImage);
    }

    private void toggleKeepWarm() {
        if (cookerModel.getHeatingStatus() == 0) {
            return;
        }

        OgeCookerModel target = cookerModel.copy();
        // Every keep-warm command is sent with status 3 unless the one branch below clears it back
        // to 0.
        target.setHeatingStatus(3);
        // Turning keep-warm on swaps cook type 1 and 3, so type 3 is sent as 1; type 2 and other
        // types stay as they are.
        if (target.getKeepWarmStatus() == 0) {
            target.setKeepWarmStatus(1);
            if (target.getCookType() == 3) {
                target.setCookType(1);
            } else if (target.getCookType() == 1) {
                target.setCookType(3);
            }
        } else {
            target.setKeepWarmStatus(0);
            if (target.getCookType() == 3) {
                target.setCookType(1);
            } else if (target.getCookType() == 1) {
                target.setCookType(3);
            } else if (target.getCookType() == 2) {
                target.setCookType(0);
                target.setHeatingStatus(0);
            }
        }
        DeviceManager.controlCooker(target, controlCallback);
    }

    private void setClickListeners() {
        keepWarmView.setOnClickListener(view -> onButtonClick(view));
        editLayout.setOnClickListener(view -> onButtonClick(view));
        toggleStateText.setOnClickListener(view -> onButtonClick(view));
        stopText.setOnClickListener(view -> onButtonClick(view));
        actionButton.setOnClickListener(view -> onButtonClick(view));
        newCookButton.setOnClickListener(view -> onButtonClick(view));
    }

    public void onButtonClick(View v) {
        // Every clickable view from setClickListeners lands here and is routed by its view id.
        switch (v.getId()) {
            case R.id.tv_pause_or_continue:
                togglePause();
                break;
            case R.id.btn_start_heating:
                // Starting a cook is left to the host; without a listener the tap does nothing.
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
                break;
            case R.id.tv_stop_heating:
                stopHeating();
                break;
            case R.id.tv_keep_warm:
                toggleKeepWarm();
                break;
            case R.id.ll_edit_cook:
                openEditCook();
                break;
            case R.id.btn_add_recipe:
                openCustomCook(false);
                break;
        }
    }

    private void openEditCook() {
        openCustomCook(true);
    }

    /**
     * Both the new-cook and edit paths open the same screen with "CustomCook" set to true; only
     * "EditCook" tells them apart.
     */
    private void openCustomCook(boolean isEditCook) {
        Intent intent = new Intent(getActivity(), CookerCustomActivity.class);
        intent.putExtra("OgeCommonDeviceModel", cookerModel);
        intent.putExtra("CustomCook", true);
        intent.putExtra("EditCook", isEditCook);
        startActivity(intent);
    }
    private void setNavigationListeners() {
        // The right-hand navigation icon opens the settings screen with the current model; back
        // closes the whole hosting activity.
        navigationBar.setOnDrawableRightClickListener(view -> {
            Intent intent = new Intent(getActivity(), CookerSeniorActivity.class);
            intent.putExtra("OgeCommonDeviceModel", cookerModel);
            startActivity(intent);
        });
        navigationBar.setOnNavBackListener(() -> getActivity().finish());
    }

    private void loadRecipeDetail() {
        // Custom cooks have no recipe to fetch, so the title and banner stay as refreshUi set
        // them.
        if (cookerModel.getHeatingRecipeId() == 0) {
            return;
        }
        RecipeDetailReq req = new RecipeDetailReq();
        req.setCookerRecipeID(cookerModel.getHeatingRecipeId());
        SeeTimeHttpSmartSDK.getRecipeDetail(req, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                RecipeResponse res = (RecipeResponse) response;
                if (res != null) {
                    recipeBean = res.getData();
                    // A cooker that went idle while the request was in flight gets the idle title
                    // rather than the recipe name.
                    if (cookerModel.getHeatingStatus() == 0) {
                        navigationBar.setText(R.string.cooker_idle_title);
                    } else {
                        navigationBar.setText(res.getData().getCookerRecipeName());
                    }
                    try {
                        List<String> list = new ArrayList<>();
                        list.add(res.getData().getImageUrl());
                        // The banner is built from a single image URL, auto-playing every 1500 ms;
                        // any exception is caught and printed so a banner failure leaves the title
                        // already set.
                        banner.setBannerStyle(1)
                                .setImageLoader(new PlainImageLoader())
                                .setImages(list)
                                .setBannerAnimation(Transformer.Default)
                                .isAutoPlay(true)
                                .setDelayTime(1500)
                                .setIndicatorGravity(6)
                                .start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    /**
     * Merges the device's answer into the held model, then redraws from it; this is the only place
     * a control command changes cookerModel.
     */
    private void applyTargetModel(OgeCookerModel targetModel) {
        cookerModel.copyTargetParams(targetModel);
        refreshUi();
    }

    public void showTip() {
        // Needs the view bound, since tipText is null before onCreateView.
        tipText.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        tipText.setVisibility(View.GONE);
    }

    public interface CookerActionListener {
        /**
         * This fragment only ever sends action 1, from the start-heating button.
         */
        void onAction(int action);
    }

    public void setActionListener(CookerActionListener listener) {
        actionListener = listener;
    }

    /** The host screen calls these when the cooker goes offline or comes back; the status is redrawn. */
    public void onDeviceOffline() {
        refreshUi();
    }

    public void onDeviceOnline() {
        refreshUi();
    }
}
