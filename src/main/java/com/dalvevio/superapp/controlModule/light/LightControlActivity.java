/*
 * Runs the control screen for one light, switching between three panels: a light panel for
 * brightness, color and effects, a mode menu, and a timer panel. All three share one OgeLightModel
 * and a set of pending fields. A user action copies the model, changes the copy and sends it with
 * an action code from 0 to 4. Only a successful response reaches onCommandResult, which folds the
 * pending value into the live model, redraws and stores selected columns through LitePal. Reports
 * from EventBus subscribers and from the TCP service parse into the same model and refresh the
 * panels. Timers come from the local store or from device queries, which a background thread can
 * repeat while the shared running flag stays set.
 */
package com.dalvevio.superapp.controlModule.light;

import com.dalvevio.superapp.R;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.data.model.OgeLightValue;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.light.hd.PigColorActivity;
import com.dalvevio.superapp.controlModule.light.hd.ShakeControlActivity;
import com.dalvevio.superapp.controlModule.light.pair.PairSettingActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.dalvevio.superapp.view.ItemListPopup;
import com.dalvevio.superapp.view.TextMoveLayout;
import com.dalvevio.uilib.ColorPickerView;
import com.dalvevio.uilib.MySeekBar;
import com.dalvevio.uilib.ScrollRelativeLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.timing.TimingAdapter;
import app.timing.TimingListManager;
import app.util.BitmapSampler;
import app.util.ByteUtils;
import app.util.DisplayUtils;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.util3.ToastUtil;

import org.litepal.crud.DataSupport;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LightControlActivity extends BaseControlActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ViewTreeObserver.OnGlobalLayoutListener
{

    private String tag = LightControlActivity.class.getSimpleName();
    /**
     * Kept as a Context reference for anonymous and inner classes, where a bare this would refer
     * to the inner instance.
     */
    private LightControlActivity selfRef = this;
    RadioGroup modeGroup;
    RadioButton lightModeButton;
    RadioButton colorModeButton;
    RadioButton timingModeButton;
    public RequestCallback timingsCallback;
    TextView powerStatusText;

    private LightPanel lightPanel;
    private TimingPanel timingPanel;
    private ModeMenuPanel colorMenu;

    /**
     * Replaced in initControls by the device handed over through the base class. Every panel reads
     * this instance, and only confirmed responses or reports write to it.
     */
    private OgeLightModel lightModel = new OgeLightModel();

    /**
     * Shared stop flag for TimingPanel's poll thread. startPolling sets it, and
     * TimingPanel.hidePanel and onDestroy clear it. The loop checks it once per pass, so a running
     * poll ends within one sleep period.
     */
    private boolean running;
    /**
     * red, green and blue hold the color sent by the last applyRgb or applyTemperatureRgb call.
     * onCommandResult copies them into the model only for action 1.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * Pending white level, where -1 means nothing is pending. onCommandResult skips action 2 while
     * it is -1, and applyWhiteT resets it to -1 when no level accompanies a temperature.
     */
    private int whiteBrightness = -1;
    /**
     * Channel index paired with whiteBrightness by applyValueW. It is passed back to
     * setAfterValueW when a type 3 light confirms action 2.
     */
    private int whiteExtra = 0;
    /**
     * Pending color temperature, where -1 means none. onCommandResult skips action 3 on -1, and
     * applyWhiteW resets it when no temperature is sent, so a later action 3 result does not apply
     * an old value.
     */
    private int colorTemperature = -1;
    /**
     * Pending effect code for action 4, where -1 means none. switchChannel also stores a channel
     * index here, so the field's meaning depends on the last method that wrote it.
     */
    private int pendingSpecialWay = -1;
    /**
     * Target on/off state for action 0. onCommandResult applies it after first forcing the switch
     * on.
     */
    private boolean pendingSwitchState;
    /**
     * Minutes picked on the delay slider, set by setDelay before the request. saveDelayTime
     * converts it to seconds when the request succeeds.
     */
    private int delayMinutes = -1;
    /**
     * When true, an action 2 result returns early, without updating, refreshing or persisting.
     */
    private boolean whiteLocked = false;
    /**
     * When true, an action 1 result returns early in the same way.
     */
    private boolean colorLocked = false;
    private AnimationDrawable progressAnimation;
    /**
     * Time in milliseconds of the last confirmed command or timer update.
     */
    private long lastUpdateTime = 0L;

    /**
     * These three buffers are reset to empty arrays on every onResume.
     */
    byte[] statusBytes = new byte[0];
    byte[] reportBytes = new byte[0];
    byte[] timingBytes = new byte[0];
    /**
     * Controls the two built-in timers for virtual devices. TimingPanel.showPanel adds them once
     * and then clears the flag. onResume clears it for real devices, so they never receive these
     * defaults.
     */
    private boolean defaultTimingsNeeded = true;

    /**
     * Starts progressAnimation on each pre-draw pass. It returns true so the frame still draws.
     */
    ViewTreeObserver.OnPreDrawListener animationStarter = new ViewTreeObserver.OnPreDrawListener()
    {
        @Override
        public boolean onPreDraw()
        {
            progressAnimation.start();
            return true;
        }
    };

    /**
     * Stamped with wall-clock time on each successful control response, including channel switches
     * that bypass sendModel.
     */
    private long lastCommandTime = 0L;


    /**
     * Must run before initControls, which checks a child of modeGroup and adds a listener to it;
     * onCreate calls them in that order.
     */
    private void bindRadioButtons()
    {
        modeGroup = (RadioGroup) findViewById(2131297466);
        lightModeButton = (RadioButton) findViewById(2131297416);
        colorModeButton = (RadioButton) findViewById(2131297387);
        timingModeButton = (RadioButton) findViewById(2131297437);
    }


    /**
     * Indices outside 0 to 2 do nothing. Hiding the timer panel clears the running flag, so
     * leaving that tab stops its poll thread.
     */
    private void switchMode(int i)
    {
        // 0: light panel, 1: color menu, 2: timing panel
        if (i == 0)
        {
            // Returning when the panel is already shown skips showPanel, which would otherwise
            // refresh again, and for the timer panel would query or poll again.
            if (lightPanel.visible)
                return;
            lightPanel.showPanel();
            colorMenu.hidePanel();
            timingPanel.hidePanel();
        }
        else if (i == 1)
        {
            if (colorMenu.visible)
                return;
            lightPanel.hidePanel();
            timingPanel.hidePanel();
            colorMenu.showPanel();
        }
        else if (i == 2)
        {
            if (timingPanel.visible)
                return;
            lightPanel.hidePanel();
            colorMenu.hidePanel();
            timingPanel.showPanel();
        }
    }


    /**
     * Virtual devices return here with no request, so their sends change nothing. Only the success
     * override is supplied, so the live model changes only after a successful response.
     */
    private void sendModel(int action, OgeLightModel aModel)
    {
        if (aModel.isVirtualDevice())
            return;

        DeviceManager.controlLight(aModel, action, new ResponseCallback()
        {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo res)
            {
                lastCommandTime = System.currentTimeMillis();
                // The request tag is parsed as the action number and handed to onCommandResult,
                // which picks the field to apply from it. A non-numeric tag would throw here.
                int action = Integer.parseInt(requestInfo.getTag().toString());
                onCommandResult(action);
            }
        });

    }


    /**
     * Must run after the content view and radio buttons are bound. The panel constructors below
     * read lightModel, so the cast and null check come first.
     */
    private void initControls()
    {
        powerStatusText = (TextView) findViewById(R.id.label_three);

        // Online state 2 shows the status label at start. onDeviceOffline and onDeviceOnline
        // toggle the same label afterwards.
        if (device.getOnLineState() == 2)
            powerStatusText.setVisibility(View.VISIBLE);
        else
            powerStatusText.setVisibility(View.GONE);

        // guard against a missing device passed in by the caller
        lightModel = (OgeLightModel) device;
        if (lightModel == null)
        {
            finish();
            return;
        }

        // A nonzero device id marks the model as real, whatever flag it arrived with. This enables
        // the network paths that sendModel and others skip for virtual devices.
        if (lightModel.getDeviceID() != 0)
            lightModel.setVirtualDevice(false);

        // Takes the timing list in a response's data and routes it to updateTimings, which
        // replaces the stored rows.
        timingsCallback = new ResponseCallback()
        {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo res)
            {
                List<OgeLightTiming> responseTimings = (List<OgeLightTiming>) res.getData();
                updateTimings(responseTimings);
            }
        };

        // LightPanel builds its layout from lightModel inside its constructor. TimingPanel and
        // ModeMenuPanel bind their views, so all three must exist before switchMode shows one.
        lightPanel = new LightPanel();
        timingPanel = new TimingPanel();
        colorMenu = new ModeMenuPanel();
        // The focus extra picks the starting tab and defaults to 0. The radio child is checked
        // before the change listener is attached, so the programmatic check does not call
        // switchMode a second time. A value outside 0 to 2 leaves no panel shown, and getChildAt
        // may return null.
        int focus = getIntent().getIntExtra("focus", 0);
        switchMode(focus);
        ((RadioButton) modeGroup.getChildAt(focus)).setChecked(true);
        modeGroup.setOnCheckedChangeListener(this);

        setupModeButtons();

        if (!lightModel.isT2C_CW())
        {
            lightModel.isDKLightDtrips();
        }
    }

    private void readRgb()
    {
        int r = lightModel.getRGB()[0];
        int g = lightModel.getRGB()[1];
        int b = lightModel.getRGB()[2];
    }


    /**
     * Uses setCompoundDrawables, which draws each drawable at its own bounds. The icons therefore
     * need setBounds first, or they would have zero size. Each icon is a 40 by 40 size scaled by
     * DisplayUtils; the first call passes 0 and the second passes 1.
     */
    private void setupModeButtons()
    {
        Drawable lightIcon = ContextCompat.getDrawable(this, 2131231737);
        Drawable colorIcon = ContextCompat.getDrawable(this, 2131231736);
        Drawable timingIcon = ContextCompat.getDrawable(this, 2131231735);
        int iconWidth = DisplayUtils.scaleDimension(this, 0, 40);
        int iconHeight = DisplayUtils.scaleDimension(this, 1, 40);
        lightIcon.setBounds(0, 0, iconWidth, iconHeight);
        colorIcon.setBounds(0, 0, iconWidth, iconHeight);
        timingIcon.setBounds(0, 0, iconWidth, iconHeight);
        lightModeButton.setCompoundDrawables(null, lightIcon, null, null);
        colorModeButton.setCompoundDrawables(null, colorIcon, null, null);
        timingModeButton.setCompoundDrawables(null, timingIcon, null, null);
        lightModeButton.setText(getString(R.string.light_mode_light));
        colorModeButton.setText(getString(R.string.light_mode_color));
        timingModeButton.setText(getString(R.string.timing_menu));
    }


    /**
     * Changes only a copy, so the live RGB updates in onCommandResult after success. Except for
     * light type 5, a nonzero best white level from getBestWByRGB is written to the live model and
     * refreshed immediately, before the device answers. Effect codes 1, 2 and 7 are reset to 0 on
     * the copy, so picking a color leaves those effects.
     */
    private void applyRgb(int r, int g, int b)
    {
        red = r;
        green = g;
        blue = b;
        OgeLightModel aModel = lightModel.copy();
        aModel.setRGB(r, g, b);
        aModel.setSwitchState(true);
        if (lightModel.getLightType() != 5)
        {
            int bestW = aModel.getBestWByRGB();
            whiteBrightness = bestW;
            // A best white level of 0 leaves W out of the copy but still records 0 in
            // whiteBrightness. A later action 2 result would then apply 0, since only -1 is
            // skipped.
            if (bestW != 0)
            {
                aModel.setW(bestW);
                lightModel.setW(whiteBrightness);
                lightPanel.refreshBrightness();
            }
        }
        if (lightModel.getSpecialWay() == 1 || lightModel.getSpecialWay() == 2 || lightModel.getSpecialWay() == 7)
        {
            aModel.setSpecialWay(0);
        }
        sendModel(1, aModel);
    }


    /**
     * For light types 3 and 4, the first RGBWT byte of the copy is set to -1 before sending action
     * 0. The live model keeps its byte.
     */
    private void applySwitch(boolean on)
    {
        pendingSwitchState = on;
        OgeLightModel aModel = lightModel.copy();
        aModel.setSwitchState(on);
        if (lightModel.getLightType() == 3 || lightModel.getLightType() == 4)
        {
            aModel.getRGBWT()[0] = -1;
        }
        sendModel(0, aModel);
    }


    /**
     * Sent as action 3. onCommandResult's action 3 path applies only colorTemperature, so the
     * stored RGB reaches the model only through a later action 1 result.
     */
    private void applyTemperatureRgb(int t, int r, int g, int b)
    {
        red = r;
        green = g;
        blue = b;
        colorTemperature = t;
        OgeLightModel aModel = lightModel.copy();
        aModel.setT(t);
        new StringBuilder().append("色温").append(t);
        aModel.setSwitchState(true);
        aModel.setRGB(r, g, b);
        sendModel(3, aModel);
    }


    /**
     * Sends a per-channel level as action 2. The index returns through whiteExtra when the result
     * arrives.
     */
    private void applyValueW(int w, int index)
    {
        whiteBrightness = w;
        whiteExtra = index;
        OgeLightModel aModel = lightModel.copy();
        aModel.setValueW(w, index);
        aModel.setSwitchState(true);
        sendModel(2, aModel);
    }


    /**
     * With t == 0 only the level is sent and colorTemperature becomes -1. Otherwise the copy also
     * carries a white temperature, and colorTemperature records it.
     */
    private void applyWhiteW(int w, int t)
    {
        whiteBrightness = w;
        OgeLightModel aModel = lightModel.copy();
        aModel.setW(w);
        if (t != 0)
        {
            colorTemperature = t;
            aModel.setWhiteT(t);
        }
        else
        {
            colorTemperature = -1;
        }
        aModel.setSwitchState(true);
        sendModel(2, aModel);
        new StringBuilder().append("newW=").append(whiteBrightness);
    }


    /**
     * Mirrors applyWhiteW with the roles swapped: the temperature goes out as action 3, and a
     * nonzero w also sets the copy's white level.
     */
    private void applyWhiteT(int t, int w)
    {
        colorTemperature = t;
        OgeLightModel aModel = lightModel.copy();
        aModel.setT(t);
        if (w != 0)
        {
            whiteBrightness = w;
            aModel.setWhiteW(w);
        }
        else
        {
            whiteBrightness = -1;
        }
        aModel.setSwitchState(true);
        sendModel(3, aModel);
    }


    /**
     * Applies the pending field named by the action, then forces the switch on, which action 0
     * overrides, redraws it and stores switchState, specialWay and RGBWT. Each early return in the
     * action branches skips the switch update and the database write as well. For example, action
     * 2 with whiteBrightness 60 on a type 3 light calls setAfterValueW(60, whiteExtra) and
     * refreshes the sliders. It then sets the switch on and writes the three columns.
     */
    public void onCommandResult(int action)
    {
        lastUpdateTime = new Date().getTime();
        if (action == 1)
        {
            if (colorLocked)
                return;
            // All-zero RGB is never stored, so the model keeps its previous color.
            if (red == 0 && green == 0 && blue == 0)
                return;
            lightModel.setRGB(red, green, blue);
            readRgb();
        }
        if (action == 2)
        {
            if (whiteLocked)
                return;
            if (whiteBrightness == -1)
                return;
            if (lightModel.getLightType() == 3)
            {
                lightModel.setAfterValueW(whiteBrightness, whiteExtra);
            }
            else
            {
                lightModel.setW(whiteBrightness);
            }
            lightPanel.refreshBrightness();
        }
        if (action == 3)
        {
            if (colorTemperature == -1)
                return;
            lightModel.setT(colorTemperature);
            lightPanel.refreshTemperatureLabel();
        }
        if (action == 4)
        {
            if (pendingSpecialWay == -1)
                return;
            lightModel.setSpecialWay(pendingSpecialWay);
            lightPanel.refreshSpecialHighlight();
        }
        // Any confirmed command implies the light is on. Only action 0 can turn it off, through
        // pendingSwitchState.
        lightModel.setSwitchState(true);
        if (action == 0)
        {
            lightModel.setSwitchState(pendingSwitchState);
        }

        lightPanel.refreshSwitchState();

        // Only these three columns are written, keyed by the model's row id. Brightness,
        // temperature and color persist only through other saves, such as saveDelayTime's full
        // update.
        ContentValues values = new ContentValues();
        values.put("switchState", lightModel.isSwitchState());
        values.put("specialWay", lightModel.getSpecialWay());
        values.put("RGBWT", lightModel.getRGBWT());
        DataSupport.update(OgeLightModel.class, values, lightModel.getId());
    }


    /**
     * Runs after a successful setDelay and converts minutes to seconds. For example, 30 minutes
     * stores 1800, and refreshProgress turns that back into slider position 1800 * 100 / 3600 =
     * 50. The full model update and the single-column update both use the same row id.
     */
    public void saveDelayTime()
    {
        lightModel.setDelayTime(delayMinutes * 60);
        lightModel.update(lightModel.getId());
        timingPanel.refreshProgress();
        ContentValues values = new ContentValues();
        values.put("delayTime", lightModel.getDelayTime());
        DataSupport.update(OgeLightModel.class, values, lightModel.getId());
    }


    /**
     * Replaces this device's stored timers with the response. Existing rows are deleted by id,
     * then each response entry is saved. Entries whose used value is 2 are saved but left out of
     * the displayed list. The device's rows are then re-read and saved again before the list
     * redraws.
     */
    public void updateTimings(List<OgeLightTiming> responseTimings)
    {
        lastUpdateTime = new Date().getTime();

        List<OgeLightTiming> oldTimings = lightModel.getTimingsByDid();
        for (int i = 0; i < oldTimings.size(); i++)
        {
            DataSupport.delete(OgeLightTiming.class, oldTimings.get(i).getId());
        }

        for (OgeLightTiming timing : responseTimings)
        {
            timing.save();
        }
        timingPanel.timings = new ArrayList<>();
        for (OgeLightTiming timing : responseTimings)
        {
            if (timing.getUsed() != 2)
                timingPanel.timings.add(timing);
        }
        List<OgeLightTiming> saveTimings = lightModel.getTimingsByDid();
        for (OgeLightTiming timing : saveTimings)
        {
            timing.save();
        }
        timingPanel.refreshTimings();
    }


    /**
     * The ids here must match the ones bound in bindRadioButtons. Each one maps to the same panel
     * index used by the focus extra.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == 2131297387)
            switchMode(1);
        else if (checkedId == 2131297416)
            switchMode(0);
        else if (checkedId == 2131297437)
            switchMode(2);
    }


    /**
     * Handles clicks routed to the activity itself; LightPanel, TimingPanel and ModeMenuPanel
     * handle their own views.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == 2131297501)
        {
            finish();
        }
        else if (id == R.id.fifth_layout)
        {
            applySwitch(!lightModel.isSwitchState());
        }
    }


    /**
     * requestWindowFeature must come before setContentView, and the views must exist before
     * bindRadioButtons. Exceptions from registration or setup are printed and swallowed. A failure
     * part way through leaves the remaining steps unrun and the screen partly built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492928);
        bindRadioButtons();
        try
        {
            EventBus.getDefault().register(this);
            initControls();
            initBaseCallbacks();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Clearing running makes the timer poll loop exit on its next pass. Unregistering pairs with
     * the registration in onCreate, so this instance gets no more reports after it is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        uiHandler.removeCallbacks(null);
        try
        {
            lightPanel.stopUpdates();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        running = false;
        EventBus.getDefault().unregister(this);
    }


    /**
     * Resets the byte buffers and button labels on every resume. For real devices, it restarts
     * timer polling if the timer panel is showing and the online state is 1 or 3. startPolling
     * returns at once if a poll is already running.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        statusBytes = new byte[0];
        reportBytes = new byte[0];
        timingBytes = new byte[0];
        lightModeButton.setText(getString(R.string.light_mode_light));
        colorModeButton.setText(getString(R.string.light_mode_color));
        timingModeButton.setText(getString(R.string.timing_menu));

        if (lightModel.isVirtualDevice())
            return;
        defaultTimingsNeeded = false;
        if (timingPanel.visible && !lightModel.isVirtualDevice())
        {
            if (lightModel.getOnLineState() == 3)
            {
                timingPanel.startPolling();
            }
            else if (lightModel.getOnLineState() == 1)
            {
                timingPanel.startPolling();
            }
        }
    }


    /**
     * Receives every report on this tag. Reports for other device ids are ignored. A matching
     * report is parsed into the model, every light control and the delay slider are redrawn, and
     * the device time is synced.
     */
    @Subscriber(tag = "ReportParser0x0402_41")
    public void receiverReport(Object deviceInfo)
    {
        OgeCommonDeviceModel md = (OgeCommonDeviceModel) deviceInfo;
        if (md.getDeviceID() == lightModel.getDeviceID())
        {
            lightModel.parse0402_42Report(md.getReportStates());
            lightPanel.refreshAll();
            timingPanel.refreshProgress();
            syncDeviceTime();
        }
    }


    /**
     * A null or empty list is ignored. Ownership is judged by the first entry's device id alone,
     * and a match replaces the stored and shown timers through updateTimings.
     */
    @Subscriber(tag = "ReportParser0x0402_42")
    public void receiverReportTimings(Object report)
    {
        List<OgeLightTiming> list = (List<OgeLightTiming>) report;
        if (list != null && !list.isEmpty() && list.get(0).getDeviceId() == lightModel.getDeviceID())
        {
            updateTimings(list);
            syncDeviceTime();
        }
    }


    /**
     * Adds a timer created for a virtual device to the shown list only; nothing is stored.
     */
    @Subscriber(tag = "event_tag_virtual_device_add_timing")
    public void sendTimingFromVirtualDeviceAddTiming(OgeLightTiming timing)
    {
        timingPanel.timings.add(timing);
        timingPanel.refreshTimings();
    }


    /**
     * List.remove uses equals, so an edited timer that does not equal its old entry leaves the old
     * one in place. Either way the edited entry moves to the end of the list.
     */
    @Subscriber(tag = "event_tag_virtual_device_modify_timing")
    public void sendTimingFromVirtualDeviceModifyTiming(OgeLightTiming timing)
    {
        timingPanel.timings.remove(timing);
        timingPanel.timings.add(timing);
        timingPanel.refreshTimings();
    }


    /**
     * Sets the base class's connection listener. On connect it syncs the device and installs a TCP
     * listener. Each response map should hold "device_name" and "status"; they are parsed into the
     * model, saved, and both panels redraw. Any exception while handling a response, such as a
     * missing key or a failed cast, is printed and the response is dropped.
     */
    protected void initBaseCallbacks()
    {
        listener = new BaseControlActivity.ServiceConnectionListener()
        {
            @Override
            public void onConnected()
            {
                syncDevice();
                tcpConnectService.setListener(new DeviceTcpConnectService.ResponseListener()
                {
                    public void handleResponse(Map values)
                    {
                        try
                        {
                            String devName = (String) values.get("device_name");
                            byte[] report = (byte[]) values.get("status");
                            lightModel.setDeviceName(devName);
                            lightModel.parseWorkStatus(report);
                            lightModel.update(lightModel.getId());
                            lightPanel.refreshAll();
                            timingPanel.refreshTimings();
                            syncDeviceTime();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onResponse(Object o)
                    {
                        handleResponse((Map) o);
                    }
                });
            }


            @Override
            public void onDisconnected()
            {
            }
        };
    }


    @Override
    public void onDeviceOffline()
    {
        powerStatusText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDeviceOnline()
    {
        powerStatusText.setVisibility(View.GONE);
    }


    @Override
    public void onGlobalLayout()
    {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }


    /**
     * Builds one of five layout containers, chosen in order by light type 3, 4 or 5, then by
     * whether the light is T2C_CW or DKLightDtrips, and hides the rest. Each branch binds a
     * different subset of views, so fields such as colorPreview, bar1, singleBar or channelItems
     * are null in the others, and the refresh methods check the type before touching them.
     */
    private class LightPanel extends PanelBase implements View.OnClickListener
    {
        private TextView onLabel;
        private TextView offLabel;
        public ImageView switchImage;
        private ImageView colorPreview;//颜色预览按钮
        private ScrollRelativeLayout scrollA;
        private ScrollRelativeLayout scrollB;
        private RelativeLayout contentLayout;
        private SeekBar singleBar;
        private BitmapSampler bitmapDrawable;
        private TextView toggleLabel;
        private int screenWidth;
        private TextMoveLayout moveLayoutA;
        private ViewGroup.LayoutParams moveParams;
        private TextMoveLayout moveLayoutB;
        private int marginLeft;
        private TextPaint textPaint;
        private LinearLayout channelRow1;
        private LinearLayout channelRow2;
        private MultiItemTypeAdapter<OgeLightValue> valueAdapter;
        private RecyclerView valueRecycler;
        private long lastRefresh;
        private String[] channelNames;
        private RelativeLayout rootLayout;
        private List<MenuItem> channelItems;
        private RelativeLayout backRow;
        private CommonAdapter<MenuItem> channelAdapter;
        private RelativeLayout settingsRow;
        private ImageView dataIcon;
        private SeekBar bar1;
        private boolean hasOn;
        private SeekBar bar2;
        private LinearLayout specialRow;
        private ColorPickerView colorPicker1;
        private ColorPickerView colorPicker2;
        private RelativeLayout channel1Layout, channel2Layout, channel3Layout, channel4Layout, channel5Layout;
        private TextView label1, label2, label3, label4;
        private RelativeLayout[] channelLayouts;
        private TextView[] labelViews;

        /**
         * labelIds, iconIdsOn, iconIdsOff and masks run in parallel over the five effect buttons,
         * indexed 0 to 4. onSpecialWayClick turns each index into an effect code, and
         * refreshSpecialHighlight maps codes back to indices.
         */
        private int[] labelIds = new int[]{R.string.light_effect_wave, R.string.light_effect_hop, R.string.light_effect_flash, R.string.light_effect_glow, R.string.light_effect_jump3};
        private int[] iconIdsOn = new int[]{2131231337, 2131231338, 2131231339, 2131231340, 2131231341};
        private int[] iconIdsOff = new int[]{2131231342, 2131231343, 2131231344, 2131231345, 2131231346};
        /**
         * Bits tested against the fifth product attribute byte. -128 stands for the top bit; it
         * works because both sides of the mask test are widened to int with the same sign
         * extension.
         */
        private byte[] masks = new byte[]{1, 2, 8, 16, -128};
        private TextView[] channelTexts = new TextView[5];
        private ImageView[] channelIcons = new ImageView[5];
        /**
         * Selects the color picker tab: 1 shows colorPicker1 and 2 shows colorPicker2. The tab
         * click handlers return early when the mode is already set.
         */
        private volatile int mode = 1;
        /**
         * For light type 3, every entry except the last becomes a slider row. The last position is
         * drawn as the effect button row, so the list needs at least one entry for that row to
         * appear.
         */
        private List<OgeLightValue> valueList = new ArrayList<>();
        /**
         * True while the type 3 list is dragging or settling, or while a slider is held.
         * refreshBrightness skips rebuilding the list then, so rows are not rebound under the
         * user's finger.
         */
        private boolean busy = false;

        /**
         * Draws each per-channel slider row for light type 3. The icon is loaded by value id from
         * the icon server, with a fallback image on error. When the value's color index lies
         * between 1 and the number of channel colors, the progress layer and thumb are tinted with
         * that entry; for example, index 2 uses the second color string.
         */
        ItemViewDelegate<OgeLightValue> valueDelegate = new ItemViewDelegate<OgeLightValue>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return R.layout.light_scene_channel_layout;
            }


            @Override
            public boolean isForViewType(OgeLightValue item, int position)
            {
                return position != valueList.size() - 1;
            }


            @Override
            public void convert(ViewHolder holder, OgeLightValue value, int position)
            {
                ImageView iconView = (ImageView) holder.getView(R.id.image);
                ((RequestBuilder) ((RequestBuilder) Glide.with(selfRef)
                        .load(ServerConfig.getFullUrl(ServiceNodeType.IcoUrl, value.getId() + ".png")).error(2131231432)).dontAnimate()).into(iconView);
                final SeekBar bar = (SeekBar) holder.getView(R.id.seek_bar);
                if (value.getColor() <= channelNames.length && value.getColor() > 0)
                {
                    Drawable pgDrawable = bar.getProgressDrawable();
                    Drawable layerDrawable = ((LayerDrawable) pgDrawable).getDrawable(0);
                    int color = Color.parseColor(channelNames[value.getColor() - 1]);
                    layerDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
                    Drawable thumb = bar.getThumb();
                    thumb.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    bar.invalidate();
                }
                // Recycled rows already hold their label, so it is added only when the move layout
                // has no children. Otherwise each rebind would stack another label.
                moveLayoutA = (TextMoveLayout) holder.getView(R.id.move_layout);
                if (moveLayoutA.getChildCount() == 0)
                    addValueLabel(bar, moveLayoutA);
                channelRow1 = (LinearLayout) LightControlActivity.this.findViewById(2131297101);
                setLeftMargin(channelRow1);
                final TextView text = (TextView) moveLayoutA.getChildAt(0);

                // progress is normalised to 255 steps
                bar.setMax(254);
                bar.setProgress(value.getProgress() - 1);
                // percentage of the 0..255 range
                int pro = (value.getProgress() + 1) * 100 / 255;
                text.setText(((pro == 0) ? 0 : pro) + "%");
                layoutValueText(bar, text);
                // The adapter position becomes the channel index that applyValueW sends with the
                // level.
                bar.setOnSeekBarChangeListener(new ValueSeekListener(holder.getPosition(), text));
            }
        };

        /**
         * Binds the trailing effect row of the type 3 list. It overwrites the panel's
         * channelLayouts and labelViews with this holder's views, so later highlight updates go to
         * the row bound most recently. Clicks go through onSpecialWayClick instead of the panel's
         * onClick.
         */
        ItemViewDelegate<OgeLightValue> specialDelegate = new ItemViewDelegate<OgeLightValue>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return R.layout.light_scene_add_layout;
            }


            @Override
            public boolean isForViewType(OgeLightValue item, int position)
            {
                return position == valueList.size() - 1;
            }


            @Override
            public void convert(ViewHolder holder, OgeLightValue value, int position)
            {
                channel1Layout = (RelativeLayout) holder.getView(2131297802);
                channel2Layout = (RelativeLayout) holder.getView(2131297803);
                channel3Layout = (RelativeLayout) holder.getView(2131297804);
                channel4Layout = (RelativeLayout) holder.getView(2131297805);
                channel5Layout = (RelativeLayout) holder.getView(2131297806);

                label1 = (TextView) holder.getView(2131297757);
                label2 = (TextView) holder.getView(2131297758);
                label3 = (TextView) holder.getView(2131297759);
                label4 = (TextView) holder.getView(2131297760);
                channelLayouts = new RelativeLayout[]{channel1Layout, channel2Layout, channel3Layout, channel4Layout, channel5Layout};
                labelViews = new TextView[]{label1, label2, label3, label4};

                for (int i = 0; i < channelLayouts.length; i++)
                {
                    channelTexts[i] = (TextView) channelLayouts[i].findViewById(2131298195);
                    channelTexts[i].setText(labelIds[i]);
                }
                for (int i = 0; i < channelLayouts.length; i++)
                {
                    channelIcons[i] = (ImageView) channelLayouts[i].findViewById(2131296994);
                    channelIcons[i].setImageDrawable(getResources().getDrawable(iconIdsOff[i]));
                }
                updateChannelVisibility();
                for (int k = 0; k < channelLayouts.length; k++)
                {
                    final int mm = k;
                    channelLayouts[k].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onSpecialWayClick(mm);
                        }
                    });
                }
                refreshSpecialHighlight();
            }
        };


        /**
         * setupPanel reads lightModel to choose a layout, so the panel must be built after
         * initControls has set the device model.
         */
        public LightPanel()
        {
            setupPanel();
        }


        /**
         * Stores the row's first child left margin in one shared field, so the last call wins.
         * layoutValueText adds it to every label position.
         */
        private void setLeftMargin(LinearLayout row)
        {
            marginLeft = ((ViewGroup.MarginLayoutParams) row.getChildAt(0).getLayoutParams()).leftMargin;
        }


        /**
         * Reports whether any of the first getModuleChannelNumAttr bytes of RGBWT equals 1. If the
         * array is shorter than that count, the exception is printed and the method returns
         * whatever it found before it.
         */
        private boolean hasActiveChannel()
        {
            boolean hasOn = false;
            try
            {
                for (int i = 0; i < lightModel.getModuleChannelNumAttr(); i++)
                {
                    if (lightModel.getRGBWT()[i] == 1)
                    {
                        hasOn = true;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return hasOn;
        }


        /**
         * Light type 4 shows one checked state per channel, taken from the matching RGBWT byte.
         * The status array must be at least as long as channelItems. The data icon reflects
         * whether any channel is on. Other types only swap the single switch image.
         */
        private void refreshSwitchState()
        {
            if (lightModel.getLightType() == 4)
            {
                byte[] status = lightModel.getRGBWT();
                for (int i = 0; i < channelItems.size(); i++)
                {
                    channelItems.get(i).setChecked(status[i] == 1);
                }
                channelAdapter.notifyDataSetChanged();
                if (hasActiveChannel())
                    dataIcon.setImageResource(2131231717);
                else
                    dataIcon.setImageResource(2131231716);

                return;
            }

            if (lightModel.isSwitchState())
            {
                switchImage.setBackgroundDrawable(getResources().getDrawable(2131230873));
            }
            else
            {
                switchImage.setBackgroundDrawable(getResources().getDrawable(2131230874));
            }
        }


        /**
         * Returns all five effect buttons to their off color and icon, so refreshSpecialHighlight
         * can highlight exactly one.
         */
        private void resetTextColors()
        {
            for (int i = 0; i < channelLayouts.length; i++)
            {
                channelTexts[i].setTextColor(getResources().getColor(2131100379));
                channelIcons[i].setImageDrawable(getResources().getDrawable(iconIdsOff[i]));
            }
        }


        private void showMainPanel()
        {
            scrollB.setVisibility(View.GONE);
            scrollA.setVisibility(View.VISIBLE);
        }


        private void showAltPanel()
        {
            scrollB.setVisibility(View.VISIBLE);
            scrollA.setVisibility(View.GONE);
        }


        /**
         * Centers the label over the thumb. The x position is the drawable width times progress
         * over max, minus half the text width, plus the left margin converted by pxToDp. For
         * example, width 600, progress 127 and max 254 give 300, and a 40 px label starts at 280
         * plus the margin. Multiplying before dividing keeps the integer result from truncating to
         * 0. The text is measured with a fresh TextPaint at its default size.
         */
        private void layoutValueText(SeekBar seekBarToSet, TextView textToSet)
        {
            if (textPaint == null)
                textPaint = new TextPaint();
            float textLength = textPaint.measureText(textToSet.getText().toString().trim());
            textToSet.layout((int) (seekBarToSet.getProgressDrawable().getBounds().width() * seekBarToSet.getProgress() / seekBarToSet.getMax()
                    - textLength / 2.0F + DisplayUtils.pxToDp(LightControlActivity.this, marginLeft)), 20, screenWidth, 80);
        }


        /**
         * Adds a 10sp label to the move layout. A pre-draw listener repositions and rewrites it on
         * every frame, so it follows the bar even when progress is set in code. Type 3 shows
         * (progress + 1) * 100 / 255 with a floor of 1, so progress 0 reads 1%. Type 5 shows raw
         * progress, and other types show progress + 1.
         */
        private void addValueLabel(final SeekBar bar, TextMoveLayout layout)
        {
            final TextView textToSet = new TextView(LightControlActivity.this);
            textToSet.setText("1%");
            textToSet.setTextColor(getResources().getColor(2131100457));
            textToSet.setTextSize(10);

            layout.addView(textToSet, (moveParams = new ViewGroup.LayoutParams(screenWidth, 50)));
            textToSet.layout(5, 20, screenWidth, 80);
            bar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    layoutValueText(bar, textToSet);
                    if (lightModel.getLightType() == 3)
                    {
                        int pro = (bar.getProgress() + 1) * 100 / 255;
                        if (pro == 0)
                            pro = 1;
                        textToSet.setText(pro + "%");
                    }
                    else if (lightModel.getLightType() == 5)
                    {
                        textToSet.setText(bar.getProgress() + "%");
                    }
                    else
                    {
                        textToSet.setText(bar.getProgress() + 1 + "%");
                    }
                    return true;
                }
            });
        }


        /**
         * Shows effect button j only when its mask bit is set in the fifth product attribute byte.
         * Button 0 has no label, so label j - 1 goes with button j. For example, attribute 0x0B
         * shows buttons 0, 1 and 2 and hides buttons 3 and 4 with labels 2 and 3.
         */
        private void updateChannelVisibility()
        {
            byte attr = lightModel.getProductAttribute()[5];
            for (int j = 0; j < masks.length; j++)
            {
                if ((attr & masks[j]) == masks[j])
                {
                    if (j != 0)
                        labelViews[j - 1].setVisibility(View.VISIBLE);
                    channelLayouts[j].setVisibility(View.VISIBLE);
                }
                else
                {
                    if (j != 0)
                        labelViews[j - 1].setVisibility(View.GONE);
                    channelLayouts[j].setVisibility(View.GONE);
                }
            }
        }


        /**
         * Each light type branch hides the other containers and returns early, so later branches
         * never run for it. The fall-through code serves lights that are not type 3, 4 or 5.
         */
        public void setupPanel()
        {
            bitmapDrawable = new BitmapSampler(BitmapFactory.decodeResource(LightControlActivity.this.getResources(), 2131230837));
            active = true;

            rootLayout = (RelativeLayout) findViewById(2131297521);
            Display display = getWindowManager().getDefaultDisplay();
            // Screen width in pixels bounds each value label's layout and its layout parameters.
            screenWidth = display.getWidth();
            if (lightModel.getLightType() == 3)
            {
                contentLayout = (RelativeLayout) rootLayout.findViewById(2131297647);

                findViewById(2131297579).setVisibility(View.GONE);
                findViewById(2131297557).setVisibility(View.GONE);
                findViewById(2131297633).setVisibility(View.GONE);
                findViewById(2131297651).setVisibility(View.GONE);

                TextView lightTitle = (TextView) contentLayout.findViewById(R.id.desc_text);
                lightTitle.setText(lightModel.getDeviceName());
                switchImage = (ImageView) contentLayout.findViewById(2131296914);
                valueRecycler = (RecyclerView) contentLayout.findViewById(2131297148);

                backRow = (RelativeLayout) contentLayout.findViewById(2131297501);
                backRow.setOnClickListener(this);

                settingsRow = (RelativeLayout) contentLayout.findViewById(2131297614);
                settingsRow.setOnClickListener(this);

                switchImage.setOnClickListener(this);

                // The adapter wraps valueList, whose last entry is drawn as the effect row. The
                // scroll listener keeps busy set while the list moves, which holds off
                // refreshBrightness.
                valueList = lightModel.getDeviceValueList();
                channelNames = getResources().getStringArray(2130903047);
                valueAdapter = new MultiItemTypeAdapter<OgeLightValue>(LightControlActivity.this, valueList);
                valueAdapter.addItemViewDelegate(valueDelegate);
                valueAdapter.addItemViewDelegate(specialDelegate);
                valueRecycler.setOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        if (newState != RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_SETTLING)
                            busy = false;
                        else
                            busy = true;
                    }


                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                    {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                valueRecycler.setLayoutManager(new LinearLayoutManager(LightControlActivity.this));
                valueRecycler.setAdapter(valueAdapter);
                return;
            }
            if (lightModel.getLightType() == 4)
            {
                contentLayout = (RelativeLayout) rootLayout.findViewById(2131297633);

                findViewById(2131297579).setVisibility(View.GONE);
                findViewById(2131297557).setVisibility(View.GONE);
                findViewById(2131297647).setVisibility(View.GONE);
                findViewById(2131297651).setVisibility(View.GONE);

                TextView lightTitle = (TextView) contentLayout.findViewById(R.id.desc_text);
                lightTitle.setText(lightModel.getDeviceName());
                dataIcon = (ImageView) contentLayout.findViewById(2131296995);
                dataIcon.setOnClickListener(this);

                backRow = (RelativeLayout) contentLayout.findViewById(2131297501);
                backRow.setOnClickListener(this);

                settingsRow = (RelativeLayout) contentLayout.findViewById(2131297614);
                settingsRow.setOnClickListener(this);

                bindChannelViews();

                updateChannelVisibility();
                refreshSpecialHighlight();
                valueRecycler = (RecyclerView) contentLayout.findViewById(2131297692);
                // One grid cell per module channel, with at most four columns. For example, six
                // channels give four columns over two rows, and three channels give three columns.
                channelItems = MenuItem.buildNumberedItems(LightControlActivity.this, lightModel.getModuleChannelNumAttr());
                channelAdapter = new CommonAdapter<MenuItem>(LightControlActivity.this, 2131493417, channelItems)
                {
                    @Override
                    protected void convert(ViewHolder viewHolder, MenuItem item, final int position)
                    {
                        viewHolder.setText(2131296925, item.getName());
                        // A checked item takes its image resource from getBadgeCount, an unchecked
                        // one from getIconRes.
                        viewHolder.setImageResource(R.id.image_three, item.getChecked() ? item.getBadgeCount() : item.getIconRes());
                        viewHolder.setOnClickListener(2131297566, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Grid cells pass position + 1 because index 0 belongs to the data
                                // icon, whose click calls switchChannel(0).
                                switchChannel(position + 1);
                            }
                        });
                    }
                };
                int columnCount = channelItems.size() <= 4 ? channelItems.size() : 4;
                GridLayoutManager manager = new GridLayoutManager(LightControlActivity.this, columnCount);
                valueRecycler.setLayoutManager(manager);
                valueRecycler.setAdapter(channelAdapter);
                // With one channel or none the grid is hidden, leaving the data icon as the only
                // switch.
                if (lightModel.getModuleChannelNumAttr() <= 1)
                    valueRecycler.setVisibility(View.GONE);
                return;
            }
            if (lightModel.getLightType() == 5)
            {
                contentLayout = (RelativeLayout) rootLayout.findViewById(2131297651);

                findViewById(2131297579).setVisibility(View.GONE);
                findViewById(2131297557).setVisibility(View.GONE);
                findViewById(2131297633).setVisibility(View.GONE);
                findViewById(2131297647).setVisibility(View.GONE);

                switchImage = (ImageView) contentLayout.findViewById(2131296914);
                valueRecycler = (RecyclerView) contentLayout.findViewById(2131297148);

                backRow = (RelativeLayout) contentLayout.findViewById(2131297501);
                backRow.setOnClickListener(this);

                settingsRow = (RelativeLayout) contentLayout.findViewById(2131297614);
                settingsRow.setOnClickListener(this);

                switchImage.setOnClickListener(this);
                colorPreview = (ImageView) contentLayout.findViewById(2131296840);
                onLabel = (TextView) contentLayout.findViewById(2131298232);
                onLabel.setOnClickListener(this);
                offLabel = (TextView) contentLayout.findViewById(2131298233);
                offLabel.setOnClickListener(this);

                bindChannelViews();

                updateChannelVisibility();
                refreshSpecialHighlight();

                // Both pickers use type 0, so any pick on a type 5 light goes out as an RGB
                // command through applyRgb.
                colorPicker1 = (ColorPickerView) contentLayout.findViewById(2131296554);
                colorPicker2 = (ColorPickerView) contentLayout.findViewById(2131296555);

                colorPicker1.setOnColorChangedListenner(new ColorChangeListener(0));
                colorPicker2.setOnColorChangedListenner(new ColorChangeListener(0));

                channelRow2 = (LinearLayout) findViewById(2131297110).findViewById(2131297101);
                moveLayoutB = (TextMoveLayout) contentLayout.findViewById(2131297110).findViewById(R.id.move_layout);
                // bar1 (mode 1) sends white temperature and bar2 (mode 0) sends white level, both
                // on a 0 to 100 scale. This matches refreshBrightness, which writes T and W to
                // them directly with no offset.
                bar1 = (SeekBar) findViewById(2131297110).findViewById(R.id.seek_bar);
                addValueLabel(bar1, moveLayoutB);
                setLeftMargin(channelRow2);
                TextView textB = (TextView) moveLayoutB.getChildAt(0);
                bar1.setOnSeekBarChangeListener(new ChannelSeekListener(textB, 1));

                channelRow1 = (LinearLayout) contentLayout.findViewById(2131297111).findViewById(2131297101);
                moveLayoutA = (TextMoveLayout) contentLayout.findViewById(2131297111).findViewById(R.id.move_layout);
                bar2 = (SeekBar) contentLayout.findViewById(2131297111).findViewById(R.id.seek_bar);
                addValueLabel(bar2, moveLayoutA);
                setLeftMargin(channelRow1);
                TextView textA = (TextView) moveLayoutA.getChildAt(0);
                bar2.setOnSeekBarChangeListener(new ChannelSeekListener(textA, 0));

                bar1.setMax(100);
                bar2.setMax(100);
                return;
            }
            // Lights that are neither T2C_CW nor DKLightDtrips use the color container. The others
            // use the single-slider container handled after the next branch.
            if (!lightModel.isT2C_CW() && !lightModel.isDKLightDtrips())
                contentLayout = (RelativeLayout) rootLayout.findViewById(2131297579);
            else
                contentLayout = (RelativeLayout) rootLayout.findViewById(2131297557);
            backRow = (RelativeLayout) contentLayout.findViewById(2131297501);
            backRow.setOnClickListener(this);

            settingsRow = (RelativeLayout) contentLayout.findViewById(2131297614);
            settingsRow.setOnClickListener(this);

            colorPreview = (ImageView) contentLayout.findViewById(2131296840);
            switchImage = (ImageView) contentLayout.findViewById(2131296914);
            switchImage.setOnClickListener(this);
            bindChannelViews();
            // Sub types 225 and 161 show the row that opens PairSettingActivity; 161 also changes
            // its label.
            if (lightModel.getDeviceSubType() == 225)
            {
                specialRow = (LinearLayout) contentLayout.findViewById(2131297098);
                specialRow.setVisibility(View.VISIBLE);
                specialRow.setOnClickListener(this);
            }
            else if (lightModel.getDeviceSubType() == 161)
            {
                specialRow = (LinearLayout) contentLayout.findViewById(2131297098);
                specialRow.setVisibility(View.VISIBLE);
                specialRow.setOnClickListener(this);
                TextView pairText = (TextView) contentLayout.findViewById(2131298116);
                pairText.setText(R.string.light_pairing_label);
            }
            new StringBuilder().append("LightTypeAttr=").append(lightModel.getLightTypeAttr());
            if (!lightModel.isT2C_CW() && !lightModel.isDKLightDtrips())
            {
                // A zero fourth attribute byte means effect buttons are not driven by the bit
                // mask: only the fifth button is toggled, shown when getLightTypeAttr is 3.
                // Otherwise the mask decides all five.
                if (lightModel.getProductAttribute()[4] == 0)
                {
                    if (lightModel.getLightTypeAttr() == 3)
                    {
                        channel5Layout.setVisibility(View.VISIBLE);
                        label4.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        channel5Layout.setVisibility(View.GONE);
                        label4.setVisibility(View.GONE);
                    }
                }
                else
                    updateChannelVisibility();

                findViewById(2131297557).setVisibility(View.GONE);
                findViewById(2131297647).setVisibility(View.GONE);
                findViewById(2131297633).setVisibility(View.GONE);
                findViewById(2131297651).setVisibility(View.GONE);

                onLabel = (TextView) contentLayout.findViewById(2131298232);
                onLabel.setOnClickListener(this);
                offLabel = (TextView) contentLayout.findViewById(2131298233);
                offLabel.setOnClickListener(this);
                colorPicker1 = (ColorPickerView) contentLayout.findViewById(2131296554);
                colorPicker2 = (ColorPickerView) contentLayout.findViewById(2131296555);
                // Both pickers send RGB through type 0. The single-slider branch below uses type
                // 1, which sends temperature with RGB.
                colorPicker1.setOnColorChangedListenner(new ColorChangeListener(0));
                colorPicker2.setOnColorChangedListenner(new ColorChangeListener(0));
                channelRow1 = (LinearLayout) findViewById(2131297111).findViewById(2131297101);
                moveLayoutA = (TextMoveLayout) contentLayout.findViewById(2131297111).findViewById(R.id.move_layout);
                bar2 = (SeekBar) findViewById(2131297111).findViewById(R.id.seek_bar);
                addValueLabel(bar2, moveLayoutA);
                setLeftMargin(channelRow1);
                TextView textA = (TextView) moveLayoutA.getChildAt(0);
                bar2.setOnSeekBarChangeListener(new ChannelSeekListener(textA, 0));

                scrollA = (ScrollRelativeLayout) contentLayout.findViewById(2131297533);
                scrollA.setOnScrollListener(new ScrollRelativeLayout.OnScrollListener()
                {
                });

                Drawable rgbIcon = getResources().getDrawable(2131230826);
                rgbIcon.setBounds(0, 0, DisplayUtils.scaleDimension(LightControlActivity.this, 0, 58), DisplayUtils.scaleDimension(LightControlActivity.this, 1, 58));
                return;
            }
            findViewById(2131297579).setVisibility(View.GONE);
            findViewById(2131297647).setVisibility(View.GONE);
            findViewById(2131297633).setVisibility(View.GONE);
            findViewById(2131297651).setVisibility(View.GONE);

            // The single slider's label and command both add 1 to progress. refreshBrightness
            // subtracts 1 when setting it, so a stored W of 50 shows progress 49 and reads 50%.
            singleBar = (SeekBar) contentLayout.findViewById(2131297111).findViewById(R.id.seek_bar);
            channelRow1 = (LinearLayout) findViewById(2131297111).findViewById(2131297101);
            moveLayoutA = (TextMoveLayout) contentLayout.findViewById(2131297111).findViewById(R.id.move_layout);
            addValueLabel(singleBar, moveLayoutA);
            setLeftMargin(channelRow1);
            TextView textSingle = (TextView) moveLayoutA.getChildAt(0);
            singleBar.setOnSeekBarChangeListener(new PercentSeekListener(textSingle));

            colorPicker2 = (ColorPickerView) contentLayout.findViewById(2131296555);
            colorPicker2.setOnColorChangedListenner(new ColorChangeListener(1));
            toggleLabel = (TextView) contentLayout.findViewById(2131298062);
            toggleLabel.setOnClickListener(this);

            // Only DKLightDtrips lights with a zero fourth attribute byte force the first two
            // labels and the second and third buttons visible. A nonzero byte uses the bit mask
            // instead.
            if (lightModel.getProductAttribute()[4] == 0)
            {
                if (lightModel.isDKLightDtrips())
                {
                    contentLayout.findViewById(2131297757).setVisibility(View.VISIBLE);
                    contentLayout.findViewById(2131297758).setVisibility(View.VISIBLE);
                    contentLayout.findViewById(2131297803).setVisibility(View.VISIBLE);
                    contentLayout.findViewById(2131297804).setVisibility(View.VISIBLE);
                }
            }
            else
                updateChannelVisibility();
        }


        /**
         * Maps button index to effect code: 0 to 0, 1 to 1, 2 to 3, 3 to 4 and 4 to 7.
         * refreshSpecialHighlight uses the reverse mapping. Every button except 1 returns early if
         * its code is already active. Button 1 first sends a best white level when the light is
         * not type 5 and that level is nonzero.
         */
        private void onSpecialWayClick(int index)
        {
            switch (index)
            {
                case 0:
                    if (lightModel.getSpecialWay() == 0)
                        return;
                    switchSpecialWay(0);
                    break;
                case 1:
                    if (lightModel.getLightType() != 5 && lightModel.getBestWByRGB() != 0)
                    {
                        applyWhiteW(lightModel.getBestWByRGB(), 0);
                    }
                    switchSpecialWay(1);
                    break;
                case 2:
                    if (lightModel.getSpecialWay() == 3)
                        return;
                    switchSpecialWay(3);
                    break;
                case 3:
                    if (lightModel.getSpecialWay() == 4)
                        return;
                    switchSpecialWay(4);
                    break;
                case 4:
                    if (lightModel.getSpecialWay() == 7)
                        return;
                    switchSpecialWay(7);
                    break;
            }
        }


        /**
         * Virtual devices change the model and highlight at once. Real ones send action 4 and wait
         * for onCommandResult to apply pendingSpecialWay. For light type 4 the copy also gets -1
         * in its first RGBWT byte and has channel 0 switched off before sending.
         */
        private void switchSpecialWay(int i)
        {
            if (lightModel.isVirtualDevice())
            {
                lightModel.setSpecialWay(i);
                refreshSpecialHighlight();
            }
            else
            {
                pendingSpecialWay = i;
                OgeLightModel aModel = lightModel.copy();
                aModel.setSpecialWay(i);
                if (lightModel.getLightType() == 4)
                {
                    byte[] modes = aModel.getRGBWT();
                    modes[0] = -1;

                    aModel.setSwitchByIndex(0, false);
                }
                aModel.setSwitchState(true);
                sendModel(4, aModel);
            }
        }


        /**
         * Binds the five effect buttons from the current contentLayout, labels them, sets their
         * off icons and routes their clicks to this panel's onClick. Callers then apply mask
         * visibility and the highlight.
         */
        private void bindChannelViews()
        {
            channel1Layout = (RelativeLayout) contentLayout.findViewById(2131297802);
            channel2Layout = (RelativeLayout) contentLayout.findViewById(2131297803);
            channel3Layout = (RelativeLayout) contentLayout.findViewById(2131297804);
            channel4Layout = (RelativeLayout) contentLayout.findViewById(2131297805);
            channel5Layout = (RelativeLayout) contentLayout.findViewById(2131297806);

            label1 = (TextView) contentLayout.findViewById(2131297757);
            label2 = (TextView) contentLayout.findViewById(2131297758);
            label3 = (TextView) contentLayout.findViewById(2131297759);
            label4 = (TextView) contentLayout.findViewById(2131297760);
            channelLayouts = new RelativeLayout[]{channel1Layout, channel2Layout, channel3Layout, channel4Layout, channel5Layout};
            labelViews = new TextView[]{label1, label2, label3, label4};

            for (int i = 0; i < channelLayouts.length; i++)
            {
                channelTexts[i] = (TextView) channelLayouts[i].findViewById(2131298195);
                channelTexts[i].setText(labelIds[i]);
            }
            for (int i = 0; i < channelLayouts.length; i++)
            {
                channelIcons[i] = (ImageView) channelLayouts[i].findViewById(2131296994);
                channelIcons[i].setImageDrawable(getResources().getDrawable(iconIdsOff[i]));
            }
            channel1Layout.setOnClickListener(this);
            channel2Layout.setOnClickListener(this);
            channel3Layout.setOnClickListener(this);
            channel4Layout.setOnClickListener(this);
            channel5Layout.setOnClickListener(this);
        }


        /**
         * Toggles one channel, with index 0 coming from the data icon. The copy receives the
         * current any-on state, and the model afterwards receives its negation. The success
         * callback reads pendingSpecialWay and hasOn from fields, so a second tap before the reply
         * makes it apply the newer values. The reply is handled here instead of in
         * onCommandResult, and the same three columns are stored.
         */
        private void switchChannel(int index)
        {
            pendingSpecialWay = index;
            hasOn = hasActiveChannel();
            OgeLightModel aModel = lightModel.copy();
            aModel.setSwitchByIndex(index, hasOn);
            if (aModel.isVirtualDevice())
            {
                lightModel.setAfterSwitchStateByIndex(index, !hasOn);
                lightPanel.refreshSwitchState();
                return;
            }
            DeviceManager.controlLight(aModel, 0, new ResponseCallback()
            {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo res)
                {
                    lastCommandTime = System.currentTimeMillis();
                    lightModel.setAfterSwitchStateByIndex(pendingSpecialWay, !hasOn);
                    lightPanel.refreshSwitchState();
                    ContentValues values = new ContentValues();
                    values.put("switchState", lightModel.isSwitchState());
                    values.put("specialWay", lightModel.getSpecialWay());
                    values.put("RGBWT", lightModel.getRGBWT());
                    DataSupport.update(OgeLightModel.class, values, lightModel.getId());
                }
            });
        }


        /**
         * Tab 1 highlights the first label and shows colorPicker1; any other value highlights the
         * second label and shows colorPicker2.
         */
        private void selectTab(int tabJ)
        {
            if (tabJ == 1)
            {
                onLabel.setBackgroundDrawable(getResources().getDrawable(2131231112));
                offLabel.setBackgroundDrawable(null);
                onLabel.setTextColor(getResources().getColor(2131100413));
                offLabel.setTextColor(getResources().getColor(2131099798));
                colorPicker1.setVisibility(View.VISIBLE);
                colorPicker2.setVisibility(View.GONE);
            }
            else
            {
                onLabel.setBackgroundDrawable(null);
                offLabel.setBackgroundDrawable(getResources().getDrawable(2131231175));
                onLabel.setTextColor(getResources().getColor(2131099798));
                offLabel.setTextColor(getResources().getColor(2131100413));
                colorPicker1.setVisibility(View.GONE);
                colorPicker2.setVisibility(View.VISIBLE);
            }
        }


        public void hidePanel()
        {
            visible = false;
            rootLayout.setVisibility(View.GONE);
        }


        /**
         * Redraws every control from the model. Each refresh method checks the light type, so it
         * is safe to call whichever layout was built.
         */
        public void refreshAll()
        {
            refreshSwitchState();
            refreshColorPreview();
            refreshBrightness();
            refreshTemperatureLabel();
            refreshSpecialHighlight();
            refreshHook();
        }


        /**
         * Skipped for light types 3 and 4, whose layouts leave colorPreview unbound.
         */
        public void refreshColorPreview()
        {
            if (lightModel.getLightType() != 3 && lightModel.getLightType() != 4)
                //颜色预览
                ((GradientDrawable) colorPreview.getBackground()).setColor(Color.rgb(lightModel.getRGB()[0], lightModel.getRGB()[1], lightModel.getRGB()[2]));
        }


        /**
         * Does nothing until the effect buttons are bound, which for type 3 happens only when the
         * list draws its last row. Codes without a button, such as 2, highlight button 0.
         */
        public void refreshSpecialHighlight()
        {
            if (channelLayouts == null)
                return;
            resetTextColors();
            lightModel.getSpecialWay();
            int position = lightModel.getSpecialWay() == 1 ? 1 : 0;
            if (lightModel.getSpecialWay() == 3)
                position = 2;
            if (lightModel.getSpecialWay() == 4)
                position = 3;
            if (lightModel.getSpecialWay() == 7)
                position = 4;
            channelTexts[position].setTextColor(getResources().getColor(2131100149));
            channelIcons[position].setImageDrawable(getResources().getDrawable(iconIdsOn[position]));
        }


        public void refreshTemperatureLabel()
        {
            if (!lightModel.isT2C_CW() && !lightModel.isDKLightDtrips())
                return;
            int value = lightModel.getT();
            new StringBuilder().append("refreshT T=").append(value);
        }


        /**
         * Type 4 has no level control. Type 3 rebuilds the list at most once every 500 ms and not
         * while busy, replacing the adapter's contents in place. Type 5 writes T and W directly to
         * its 0 to 100 bars. The other layouts subtract 1, undoing the +1 their listeners add when
         * sending.
         */
        public void refreshBrightness()
        {
            if (lightModel.getLightType() == 4)
            {
                return;
            }
            else if (lightModel.getLightType() == 3)
            {
                if (busy)
                    return;
                if (System.currentTimeMillis() - lastRefresh < 500)
                    return;
                lastRefresh = System.currentTimeMillis();
                valueList = lightModel.getDeviceValueList();
                valueAdapter.getDatas().clear();
                valueAdapter.getDatas().addAll(valueList);
                valueAdapter.notifyDataSetChanged();
                return;
            }
            else if (lightModel.getLightType() == 5)
            {
                bar1.setProgress(lightModel.getT());
                bar2.setProgress(lightModel.getW());
                new StringBuilder().append(lightModel.getW()).append("  刷新纯白  ").append(lightModel.getT());
                return;
            }
            else if (lightModel.isT2C_CW() || lightModel.isDKLightDtrips())
            {
                new StringBuilder().append("T=").append(lightModel.getW());
                lightModel.getW();
                singleBar.setProgress(lightModel.getW() - 1);
            }
            else
            {
                new StringBuilder().append(lightModel.getW()).append("刷新亮度条");
                bar2.setProgress(lightModel.getW() - 1);
            }
        }


        /**
         * Unlike the other panels, showing this one redraws it from the model, so changes made
         * while it was hidden appear.
         */
        public void showPanel()
        {
            visible = true;
            rootLayout.setVisibility(View.VISIBLE);
            refreshAll();
        }


        /**
         * Effect button ids repeat onSpecialWayClick's mapping to codes 0, 1, 3, 4 and 7. The
         * switch image toggles a virtual device locally and sends action 0 for a real one. The
         * text toggle sends code 0 when selected and 4 when not. Settings are refused for virtual
         * devices with a toast.
         */
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case 2131296821:
                    showMainPanel();
                    break;
                case 2131296914:
                    if (lightModel.isVirtualDevice())
                    {
                        lightModel.setSwitchState(!lightModel.isSwitchState());
                        refreshSwitchState();
                        break;
                    }
                    applySwitch(!lightModel.isSwitchState());
                    break;
                case 2131296995:
                    switchChannel(0);
                    break;
                case 2131297098:
                {
                    Intent intent = new Intent(LightControlActivity.this, PairSettingActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", lightModel);
                    startActivity(intent);
                    break;
                }
                case 2131297501:
                    finish();
                    break;
                case 2131297614:
                {
                    if (lightModel.isVirtualDevice())
                    {
                        ToastUtil.show(LightControlActivity.this, getString(R.string.demo_device_not_supported));
                        return;
                    }
                    Intent settingsIntent = new Intent(LightControlActivity.this, DeviceSettingActivity.class);
                    settingsIntent.putExtra("OgeCommonDeviceModel", lightModel);
                    startActivity(settingsIntent);
                    break;
                }
                case 2131297802:
                    if (lightModel.getSpecialWay() == 0)
                        return;
                    switchSpecialWay(0);
                    break;
                case 2131297803:
                    if (lightModel.getLightType() != 5 && lightModel.getBestWByRGB() != 0)
                    {
                        applyWhiteW(lightModel.getBestWByRGB(), 0);
                    }
                    switchSpecialWay(1);
                    break;
                case 2131297804:
                    if (lightModel.getSpecialWay() == 3)
                        return;
                    switchSpecialWay(3);
                    break;
                case 2131297805:
                    if (lightModel.getSpecialWay() == 4)
                        return;
                    switchSpecialWay(4);
                    break;
                case 2131297806:
                    if (lightModel.getSpecialWay() == 7)
                        return;
                    switchSpecialWay(7);
                    break;
                case 2131297935:
                    showAltPanel();
                    break;
                case 2131298062:
                    if (toggleLabel.isSelected())
                    {
                        switchSpecialWay(0);
                        break;
                    }
                    switchSpecialWay(4);
                    break;
                case 2131298232:
                    if (mode == 1)
                        return;
                    mode = 1;
                    selectTab(mode);
                    break;
                case 2131298233:
                    if (mode == 2)
                        return;
                    mode = 2;
                    selectTab(mode);
                    break;
                default:
                    break;
            }
        }


        /**
         * Clears the active flag that the panel set when its layout was built.
         */
        public void stopUpdates()
        {
            active = false;
        }


        public void refreshHook()
        {
        }


        /**
         * Type 0 sends the picked color as RGB; any other type sends the picker's value times 100
         * as a temperature along with the color. For example, 0xFF3366CC splits into red 51, green
         * 102 and blue 204, and a value of 0.42 becomes temperature 42. The preview is tinted
         * first, before any response arrives.
         */
        private class ColorChangeListener implements ColorPickerView.OnColorChangedListener
        {
            private int type;


            public ColorChangeListener(int type)
            {
                this.type = type;
            }


            @Override
            public void onColorChanging(int color, float value)
            {
                Color.alpha(color);
                // Masking and shifting read the color bytes directly and ignore alpha. Every
                // change callback sends a command of its own.
                int red = (color & 0xff0000) >> 16;
                int green = (color & 0x00ff00) >> 8;
                int blue = (color & 0x0000ff);

                // 渐变色设置颜色
                ((GradientDrawable) colorPreview.getBackground()).setColor(Color.rgb(red, green, blue));
                if (type == 0)
                {
                    applyRgb(red, green, blue);
                }
                else
                {
                    applyTemperatureRgb((int) (value * 100.0), red, green, blue);
                }
            }


            @Override
            public void onColorPicked(int color)
            {
            }
        }


        /**
         * Mode 1 is the temperature bar and acts only on type 5 lights. Mode 0 sends white level:
         * raw progress for type 5 and progress + 1 otherwise. When both type 5 bars rest at 0, the
         * stopped bar sends 0 with 21 as its other argument. For example, stopping the level bar
         * at 0 with the temperature bar at 0 calls applyWhiteW(0, 21), which also sets white
         * temperature 21.
         */
        private class ChannelSeekListener implements SeekBar.OnSeekBarChangeListener
        {
            private TextView text;
            private int mode;


            public ChannelSeekListener(TextView text, int mode)
            {
                this.text = text;
                this.mode = mode;
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (mode == 1)
                {
                    if (lightModel.getLightType() == 5)
                    {
                        if (seekBar.getProgress() == 0 && bar2.getProgress() == 0)
                            applyWhiteT(0, 21);
                        else
                            applyWhiteT(seekBar.getProgress(), 0);
                    }
                }
                else if (lightModel.getLightType() == 5)
                {
                    if (seekBar.getProgress() == 0 && bar1.getProgress() == 0)
                        applyWhiteW(0, 21);
                    else
                        applyWhiteW(seekBar.getProgress(), 0);
                }
                else
                {
                    applyWhiteW(seekBar.getProgress() + 1, 0);
                }
                int width = seekBar.getThumbOffset();
            }


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }
        }


        /**
         * The label and the command both show progress + 1, so a slider range of 0 to max maps to
         * levels 1 to max + 1; progress 0 sends 1.
         */
        private class PercentSeekListener implements SeekBar.OnSeekBarChangeListener
        {
            private TextView text;


            public PercentSeekListener(TextView text)
            {
                this.text = text;
            }


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                layoutValueText(seekBar, text);
                text.setText((seekBar.getProgress() + 1) + "%");
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (seekBar.getProgress() == 0)
                    applyWhiteW(1, 0);
                else
                    applyWhiteW(seekBar.getProgress() + 1, 0);
                int width = seekBar.getThumbOffset();
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }
        }


        /**
         * busy stays set from touch down to release, so refreshBrightness cannot rebuild the list
         * mid-drag. The stored channel index goes to applyValueW with progress + 1; for example,
         * progress 127 sends 128.
         */
        private class ValueSeekListener implements SeekBar.OnSeekBarChangeListener
        {
            private int mode;
            private TextView text;


            public ValueSeekListener(int mode, TextView text)
            {
                this.mode = mode;
                this.text = text;
            }


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                layoutValueText(seekBar, text);
                int pro = seekBar.getProgress();
                text.setText((pro + 1) + "%");
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                busy = false;
                if (seekBar.getProgress() == 0)
                    applyValueW(1, mode);
                else
                    applyValueW(seekBar.getProgress() + 1, mode);
                int width = seekBar.getThumbOffset();
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                busy = true;
            }
        }
    }


    /**
     * 定时列表轮询
     */
    private class TimingPanel extends PanelBase implements View.OnClickListener
    {
        private RelativeLayout panel;
        RecyclerView recycler;
        TextView titleText;
        TimingListManager timingList;
        RelativeLayout addRow1, addRow2;
        ItemListPopup addDialog;
        private MySeekBar delaySeek;
        private LinearLayout delayRow;
        RequestCallback queryCallback;
        private boolean ready = true;
        /**
         * volatile so the loop sees a replacement thread. A loop whose thread is no longer the one
         * stored here ends on its next check.
         */
        private volatile Thread pollThread;
        /**
         * Timers shown by timingList. It is replaced on show, refilled by queries, and appended to
         * by the virtual-device events.
         */
        private List<OgeLightTiming> timings = new ArrayList<>();


        public TimingPanel()
        {
            initView();
        }


        /**
         * Starts the background timing poll at most once. The shared running flag stops it:
         * hidePanel and onDestroy clear it, and the loop exits on its next pass. A loop that is
         * no longer the current poll thread also exits.
         */
        private void startPolling()
        {
            if (running)
                return;
            running = true;
            pollThread = new Thread()
            {
                @Override
                public void run()
                {
                    while (running && pollThread == this)
                    {
                        // While the panel is hidden the loop only sleeps for 100 ms and checks
                        // again, sending no queries, until running is cleared.
                        if (!visible)
                        {
                            SystemClock.sleep(100);
                            continue;
                        }
                        queryTimings();
                        // Queries run six seconds apart (6000 ms) while the panel is visible.
                        SystemClock.sleep(1000 * 6);
                    }
                }
            };
            pollThread.start();
        }


        /**
         * Binds the delay slider, timer list and add popup. The query callback swaps the list
         * contents on the response thread and posts the redraw to the UI handler. A null response
         * data leaves the list untouched, though the device time is still synced.
         */
        public void initView()
        {
            active = true;
            delaySeek = (MySeekBar) findViewById(2131297719);
            delayRow = (LinearLayout) findViewById(2131297088);
            delaySeek.setMax(100);
            queryCallback = new ResponseCallback()
            {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo res)
                {
                    syncDeviceTime();
                    List<OgeLightTiming> responseTimings = (List<OgeLightTiming>) res.getData();
                    if (responseTimings == null)
                    {
                        return;
                    }
                    timings.clear();
                    timings.addAll(responseTimings);
                    uiHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshTimings();
                        }
                    });
                }
            };
            delaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                }


                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }


                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Slider positions 0 to 100 map to 0 to 60 minutes. For example, position 50
                    // gives 50 * 60 / 100 = 30 minutes, and refreshProgress maps the stored 1800
                    // seconds back to 50.
                    setDelay(seekBar.getProgress() * 60 / 100);
                }
            });
            recycler = (RecyclerView) findViewById(2131297285);
            panel = (RelativeLayout) findViewById(2131297523);
            titleText = (TextView) findViewById(R.id.title_text2);
            // The list reports item taps, enable toggles and deletions back to this panel's three
            // listeners.
            timingList = new TimingListManager(selfRef, recycler, new TimingItemClickListener(), new TimingToggleListener(), new TimingDeleteListener());
            addRow1 = (RelativeLayout) findViewById(2131297503);
            addRow1.setOnClickListener(this);
            addRow2 = (RelativeLayout) findViewById(2131297615);
            addRow2.setOnClickListener(this);

            int popWidth = DisplayUtils.scaleDimension(LightControlActivity.this, 0, 302);
            int popHeight = DisplayUtils.scaleDimension(LightControlActivity.this, 0, 335);

            addDialog = new ItemListPopup(LightControlActivity.this, popWidth, popHeight);
            addDialog.addItem(new ItemListPopup.PopupItem(LightControlActivity.this, getString(R.string.light_timing_once), 2131231269));
            addDialog.addItem(new ItemListPopup.PopupItem(LightControlActivity.this, getString(R.string.light_timing_loop), 2131231270));
            addDialog.addItem(new ItemListPopup.PopupItem(LightControlActivity.this, getString(R.string.light_timing_cycle), 2131231271));
            addDialog.addItem(new ItemListPopup.PopupItem(LightControlActivity.this, getString(R.string.light_timing_switch), 2131231272));
            addDialog.setItemListener(new ItemListPopup.OnItemSelectListener()
            {
                @Override
                public void onItemSelected(ItemListPopup.PopupItem item, int serial)
                {
                    // Eight timers is the limit checked here; a ninth add shows a toast instead of
                    // opening the editor. For virtual devices the current count goes along as the
                    // new timer's serial.
                    if (timings.size() == 8)
                    {
                        Toast.makeText(selfRef, String.format(getString(R.string.timing_limit_format), (8)), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(LightControlActivity.this, LightTimingSetActivity.class);
                    intent.putExtra("type", serial);
                    intent.putExtra("OgeCommonDeviceModel", lightModel);
                    if (lightModel.isVirtualDevice())
                    {
                        intent.putExtra("serial", timings.size());
                    }
                    startActivity(intent);
                }
            });
        }


        /**
         * Clearing the shared running flag also ends the poll thread.
         */
        public void hidePanel()
        {
            visible = false;
            panel.setVisibility(View.GONE);
            running = false;
        }


        /**
         * Virtual devices ignore the slider. For real ones the copy carries the delay in seconds
         * and the opposite of the current switch state. Success triggers saveDelayTime, which
         * reads the delayMinutes set just before the request.
         */
        public void setDelay(int minutes)
        {
            if (lightModel.isVirtualDevice())
                return;
            delayMinutes = minutes;
            OgeLightModel aModel = lightModel.copy();
            aModel.setDelayTime(minutes * 60);
            aModel.setSwitchState(!lightModel.isSwitchState());
            DeviceManager.setDelay(aModel, new ResponseCallback()
            {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo res)
                {
                    saveDelayTime();
                }
            });
        }


        public void showPanel()
        {
            // Posted so it runs after layout, when the title's width is known. The row width is
            // the scaled 508 minus twice the seek bar's right padding, plus two thirds of the
            // title width. The left margin is the left padding minus a quarter of the title width.
            // For example, title 120 and padding 20 give width 548 if the scale is 1, and margin
            // -10.
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int textWidth = titleText.getWidth();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) delayRow.getLayoutParams();
                    params.width = DisplayUtils.scaleDimension(selfRef, 0, 508) - delaySeek.getPaddingRight() * 2 + textWidth * 2 / 3;
                    params.setMargins(delaySeek.getPaddingLeft() - textWidth / 4, 0, 0, 0);
                    delayRow.setLayoutParams(params);
                }
            });
            visible = true;
            panel.setVisibility(View.VISIBLE);

            // Real devices start from stored timers. A virtual device gets the wake-up and sleep
            // defaults the first time only. Otherwise online state 3 queries once, state 1 starts
            // repeated polling, and any other state shows only what was loaded.
            if (!lightModel.isVirtualDevice())
            {
                timings = lightModel.getTimingsByDid();
            }
            if (lightModel.isVirtualDevice() && defaultTimingsNeeded)
            {
                OgeLightTiming getUp = new OgeLightTiming(lightModel.getDeviceID(), ByteUtils.getWakeUpBytes(), true, -2, 0, 2, "tm_get_up", 2, 1, 1);
                OgeLightTiming sleep = new OgeLightTiming(lightModel.getDeviceID(), ByteUtils.getSleepBytes(), false, -2, 1, 2, "tm_sleep", 2, 1, 1);
                timings.add(getUp);
                timings.add(sleep);
                defaultTimingsNeeded = false;
            }
            else if (lightModel.getOnLineState() == 3)
            {
                queryTimings();
            }
            else if (lightModel.getOnLineState() == 1)
            {
                startPolling();
            }
            timingList.setTimings(timings);
            refreshProgress();
        }


        @Override
        public void onClick(View v)
        {
            // Distinguishes the two header rows bound in initView: the first closes the screen and
            // the second opens the add popup under itself.
            int id = v.getId();
            if (id == 2131297503)
            {
                finish();
            }
            else if (id == 2131297615)
            {
                addDialog.showAnchoredTo(addRow2);
            }
        }


        /**
         * Failures to send the query are swallowed, so a single error does not end the poll
         * thread's loop.
         */
        private void queryTimings()
        {
            try
            {
                DeviceManager.queryTiming(lightModel, queryCallback);
            }
            catch (Exception e)
            {
            }
        }


        public void refreshProgress()
        {
            // Delay seconds scaled to a 0 to 100 slider over one hour, using integer division. For
            // example, 900 seconds gives 25; delays past 3600 seconds give values above 100.
            delaySeek.setProgress(lightModel.getDelayTime() * 100 / 3600);
        }


        public void refreshTimings()
        {
            timingList.setTimings(timings);
        }


        /**
         * Maps a timer's type to the popup item index that created it: type 1 to 0, type 2 to 1 or
         * 2 depending on isSwitchType, type 3 to 3. Other types send no type extra. Virtual
         * devices are refused before the editor opens.
         */
        private class TimingItemClickListener implements TimingAdapter.ItemClickListener
        {
            @Override
            public void onItemClick(OgeLightTiming timing)
            {
                if (lightModel.isVirtualDevice())
                {
                    ToastUtil.show(selfRef, getString(R.string.demo_device_not_supported));
                    return;
                }

                Intent intent = new Intent(selfRef, LightTimingSetActivity.class);
                if (timing.getType() == 1)
                {
                    intent.putExtra("type", 0);
                }
                else if (timing.getType() == 2)
                {
                    if (!timing.isSwitchType())
                        intent.putExtra("type", 1);
                    else
                        intent.putExtra("type", 2);
                }
                else if (timing.getType() == 3)
                {
                    intent.putExtra("type", 3);
                }
                intent.putExtra("OgeCommonDeviceModel", lightModel);
                intent.putExtra("isModify", true);
                intent.putExtra("timing", timing);
                if (lightModel.isVirtualDevice())
                {
                    intent.putExtra("serial", timing.getSerial());
                }
                startActivity(intent);
            }
        }


        private class TimingToggleListener implements TimingAdapter.SwitchListener
        {
            @Override
            public void onSwitchChanged(OgeLightTiming timing)
            {
                // A used value of 1 becomes 0 and any other value becomes 1. Real devices send
                // operation 2, and the reply refills the list through queryCallback; virtual ones
                // only redraw.
                timing.setEnabled((timing.getUsed() == 1) ? 0 : 1);
                if (lightModel.isVirtualDevice())
                {
                    timingPanel.refreshTimings();
                }
                else
                {
                    DeviceManager.handleTiming(lightModel, 2, timing, queryCallback);
                }
            }
        }


        private class TimingDeleteListener implements TimingAdapter.DeleteListener
        {
            @Override
            public void onDelete(OgeLightTiming timing)
            {
                if (lightModel.isVirtualDevice())
                {
                    ToastUtil.show(selfRef, getString(R.string.demo_device_not_supported));
                    return;
                }
                // Marks the timer with 2 and sends operation 1. The list updates from the query
                // reply rather than by local removal.
                timing.setEnabled(2);
                DeviceManager.handleTiming(lightModel, 1, timing, queryCallback);
            }
        }
    }


    /**
     * Its first two rows open other control screens with this model and then close this one; the
     * third row only closes it.
     */
    private class ModeMenuPanel extends PanelBase implements View.OnClickListener
    {
        private RelativeLayout panel;
        LinearLayout row1, row2;
        RelativeLayout row3;


        public ModeMenuPanel()
        {
            initView();
        }


        public void initView()
        {
            active = true;

            panel = (RelativeLayout) findViewById(2131297519);
            row1 = (LinearLayout) findViewById(2131297082);
            row2 = (LinearLayout) findViewById(2131297083);
            row3 = (RelativeLayout) findViewById(2131297502);
            row1.setOnClickListener(this);
            row2.setOnClickListener(this);
            row3.setOnClickListener(this);
        }


        public void hidePanel()
        {
            visible = false;
            panel.setVisibility(View.GONE);
        }


        public void showPanel()
        {
            visible = true;
            panel.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case 2131297082:
                {
                    Intent pigIntent = new Intent(selfRef, PigColorActivity.class);
                    pigIntent.putExtra("OgeCommonDeviceModel", lightModel);
                    startActivity(pigIntent);
                    finish();
                    break;
                }
                case 2131297083:
                {
                    Intent intent = new Intent(selfRef, ShakeControlActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", lightModel);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 2131297502:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * visible is read by switchMode to skip repeated shows and by the poll thread to pause
     * queries. active is set when a panel builds its views and cleared by LightPanel.stopUpdates.
     */
    private abstract class PanelBase
    {
        protected boolean visible;
        protected boolean active;
    }
}
