/*
 * Screen for editing one light scene: it reads a light model and its scene list from the launching
 * intent, builds one of several control layouts chosen by the light's type, and turns picker,
 * slider and mode-tab input into changes on the current scene. Each change is applied to a copy of
 * the light model and sent at once through DeviceManager.controlLight, so the light previews the
 * scene while it is edited. Saving asks for a name, then sends every scene not marked reset,
 * renumbered in order, through DeviceManager.addLightScenes and closes on success. Mode tabs map
 * five on-screen positions to scene style codes and back; light type 3 instead shows a scrolling
 * list of per-channel sliders whose last row holds the mode tabs. The current scene, the shared
 * percent-label views and the scroll and refresh flags live in fields that the listeners and
 * refresh methods read and write in turn.
 */
package com.dalvevio.superapp.controlModule.light.scene;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.model.OgeLightValue;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.view.TextMoveLayout;
import com.dalvevio.uilib.ColorPickerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.util.BitmapSampler;
import app.util.DisplayUtils;

import app.ui.dialog.EditNameDialog;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.common.constant.AppConstant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

public class SceneSettingActivity extends BaseControlActivity implements View.OnClickListener {
    public static final int ZERO = 0;
    /**
     * Display names for the five mode positions; index i here lines up with modeSelectedIcons,
     * modeNormalIcons, modeFlags, modeTexts, modeIcons and modeLayouts, and onModeSelected turns
     * the same index into a style code.
     */
    private int[] modeNames = {R.string.scene_mode_name_0,
            R.string.scene_mode_name_1,
            R.string.scene_mode_name_2,
            R.string.scene_mode_name_3,
            R.string.scene_mode_name_4};
    private int[] modeSelectedIcons = {R.drawable.light_scene_icon_1_selected,
            R.drawable.light_scene_icon_2_selected,
            R.drawable.light_scene_icon_3_selected,
            R.drawable.light_scene_icon_4_selected,
            R.drawable.light_scene_icon_5_selected};
    private int[] modeNormalIcons = {R.drawable.light_scene_icon_1_normal,
            R.drawable.light_scene_icon_2_normal,
            R.drawable.light_scene_icon_3_normal,
            R.drawable.light_scene_icon_4_normal,
            R.drawable.light_scene_icon_5_normal};
    // product attribute bits that enable each mode
    private byte[] modeFlags = {0x01, 0x02, 0x08, 0x10, (byte) 0x80};
    /**
     * Filled from whichever layout holds the mode tabs, by initModeViews or by the list's mode
     * row, and read by resetModeTabs and updateModeHighlight, so those must not run before one of
     * the fillers has.
     */
    private TextView[] modeTexts = new TextView[5];
    private ImageView[] modeIcons = new ImageView[5];
    private RelativeLayout modeLayout0;
    private RelativeLayout modeLayout1;
    private RelativeLayout modeLayout2;
    private RelativeLayout modeLayout3;
    private RelativeLayout modeLayout4;
    /**
     * Mode containers in index order; modeDividers has one entry fewer because divider i - 1 sits
     * before mode i, which updateModeVisibility relies on.
     */
    private RelativeLayout[] modeLayouts;
    private TextView tvTop;
    private TextView tvTop1;
    private TextView tvTop2;
    private TextView tvTop3;
    private TextView[] modeDividers;
    private TextView tipsView;
    /**
     * Selected color tab, 1 for color and 2 for white; onClick ignores a tap on the tab already
     * recorded here.
     */
    private volatile int currentTab = 1;
    private TextView colorTab;
    private TextView whiteTab;
    private ColorPickerView rgbPicker;
    private ColorPickerView whitePicker;
    private ImageView colorPreview;
    /**
     * Color strings for channel sliders, indexed by a channel's 1-based color number minus one.
     */
    private String[] progressColors;
    private LinearLayout contentLayout;
    private RelativeLayout backLayout;
    private RelativeLayout saveLayout;
    private OgeLightModel lightModel;
    /**
     * After loadIntentData this is the very object held in scenes, so edits made through it are
     * what saveScenes later sends.
     */
    private OgeLightScene currentScene;
    private List scenes = new ArrayList();
    /**
     * Values backing the channel list; the final entry is rendered as the mode row, so this list's
     * size decides which delegate binds each position.
     */
    private List channelValues = new ArrayList();
    private SeekBar cwTemperatureSeekBar;
    private TextView changeSpeedView;
    private SeekBar brightnessSeekBar;
    private SeekBar temperatureSeekBar;
    private SeekBar cwBrightnessSeekBar;
    /**
     * Reassigned by every bound channel row, so it points at the text layout of the row bound most
     * recently.
     */
    private TextMoveLayout brightnessTextLayout;
    private TextMoveLayout temperatureTextLayout;
    private TextPaint textPaint;
    private ViewGroup.LayoutParams labelParams;
    /**
     * Left margin last read by readLeftMargin and shared by every percent label; each call
     * overwrites it.
     */
    private int percentLeftMargin;
    private int screenWidth;
    private BitmapSampler temperatureSampler;
    private boolean isColorTemperatureLight;
    private EditNameDialog nameDialog;
    private RecyclerView channelList;
    /**
     * Time of the last channel-list rebuild, used by updateSeekBars to skip rebuilds less than 500
     * ms apart.
     */
    private long lastRefreshTime;
    private MultiItemTypeAdapter channelAdapter;
    private LinearLayout brightnessPercentLayout;
    private LinearLayout temperaturePercentLayout;
    /**
     * True while the list scrolls or a channel slider is held; updateSeekBars leaves the list
     * alone meanwhile so rows are not rebound under the finger.
     */
    private boolean isScrolling = false;
    /**
     * Set by slider listeners so that a successful control reply refreshes the sliders; nothing in
     * this class sets it back to false.
     */
    private boolean refreshAfterControl = false;
    /**
     * Binds every list position except the last as a channel row showing the channel icon, a
     * tinted seek bar and a moving percent label.
     */
    ItemViewDelegate channelDelegate = new ItemViewDelegate() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.light_scene_channel_layout;
        }

        @Override
        public boolean isForViewType(Object o, int i) {
            return isChannelItem((OgeLightValue) o, i);
        }

        @Override
        public void convert(ViewHolder viewHolder, Object o, int i) {
            bindChannelItem(viewHolder, (OgeLightValue) o, i);
        }

        // Pairs with isModeItem: exactly one of the two is true for each position. Example: with 4
        // values, positions 0 to 2 are channel rows and 3 is the mode row.
        public boolean isChannelItem(OgeLightValue ogeLightValueAttr, int i) {
            return i != ((SceneSettingActivity.this.channelValues.size() - 1));
        }

        public void bindChannelItem(ViewHolder viewHolder, OgeLightValue ogeLightValueAttr, int i) {
            ImageView imageView = viewHolder.getView(R.id.image);
            // The icon is fetched from the icon server by the channel id, with a built-in light
            // icon when loading fails.
            Glide.with(SceneSettingActivity.this.currentActivity)
                    .load(ServerConfig.getFullUrl(ServiceNodeType.IcoUrl, ogeLightValueAttr.getId() + ".png"))
                    .error(R.drawable.device_icon_light_normal_level_4)
                    .dontAnimate().into(imageView);
            final SeekBar seekBar = viewHolder.getView(R.id.sb_channel_progress);
            // Color numbers are 1-based, so only 1 through progressColors.length tint the bar and
            // thumb; 0 or anything larger keeps the default look.
            if (ogeLightValueAttr.getColor() <= SceneSettingActivity.this.progressColors.length && ogeLightValueAttr.getColor() > 0) {
                LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
                Drawable layerProgress = layerDrawable.getDrawable(0);
                int color = Color.parseColor(SceneSettingActivity.this.progressColors[ogeLightValueAttr.getColor() - 1]);
                layerProgress.setColorFilter(color, PorterDuff.Mode.SRC);
                seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                seekBar.invalidate();
            }
            // A recycled row keeps the label it got earlier, so a new label is added only when the
            // row's text layout is still empty.
            SceneSettingActivity.this.brightnessTextLayout = viewHolder.getView(R.id.item_text_layout);
            if (SceneSettingActivity.this.brightnessTextLayout.getChildCount() == 0) {
                SceneSettingActivity.this.attachPercentLabel(seekBar, SceneSettingActivity.this.brightnessTextLayout);
            }
            // Looked up on the activity, not on the row, so the margin comes from the first
            // matching layout found in the whole view tree.
            SceneSettingActivity.this.brightnessPercentLayout = (LinearLayout) SceneSettingActivity.this.findViewById(R.id.percent_address_layout);
            SceneSettingActivity.this.readLeftMargin(SceneSettingActivity.this.brightnessPercentLayout);
            TextView tv = (TextView) SceneSettingActivity.this.brightnessTextLayout.getChildAt(0);
            // Progress is the value minus one on a 0 to 254 range. The label: value 127 gives (127
            // + 1) * 100 / 255 = 50 percent, value 255 gives 100.
            seekBar.setMax(254);
            seekBar.setProgress(ogeLightValueAttr.getProgress() - 1);
            int v = (ogeLightValueAttr.getProgress() + 1) * 100 / 255;
            tv.setText((v == 0 ? 0 : v) + "%");
            SceneSettingActivity.this.positionPercentLabel(seekBar, tv);
            // The listener captures the adapter position at bind time, which ItemSeekListener
            // passes to the scene as the channel index.
            seekBar.setOnSeekBarChangeListener(SceneSettingActivity.this.new ItemSeekListener(viewHolder.getPosition(), tv));
        }
    };
    /**
     * Binds only the last list position, which hosts the five mode tabs; it refills the same mode
     * fields initModeViews fills for other layouts, so later highlight calls act on the row bound
     * most recently.
     */
    ItemViewDelegate modeDelegate = new ItemViewDelegate() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.light_scene_add_layout;
        }

        @Override
        public boolean isForViewType(Object o, int i) {
            return isModeItem((OgeLightValue) o, i);
        }

        @Override
        public void convert(ViewHolder viewHolder, Object o, int i) {
            bindModeItem(viewHolder, (OgeLightValue) o, i);
        }

        public boolean isModeItem(OgeLightValue ogeLightValueAttr, int i) {
            return i == ((SceneSettingActivity.this.channelValues.size() - 1));
        }

        public void bindModeItem(ViewHolder viewHolder, OgeLightValue ogeLightValueAttr, int i) {
            SceneSettingActivity.this.modeLayout0 = viewHolder.getView(R.id.mode_layout_0);
            SceneSettingActivity.this.modeLayout1 = viewHolder.getView(R.id.mode_layout_1);
            SceneSettingActivity.this.modeLayout2 = viewHolder.getView(R.id.mode_layout_2);
            SceneSettingActivity.this.modeLayout3 = viewHolder.getView(R.id.mode_layout_3);
            SceneSettingActivity.this.modeLayout4 = viewHolder.getView(R.id.mode_layout_4);
            SceneSettingActivity.this.tvTop = viewHolder.getView(R.id.tv_top);
            SceneSettingActivity.this.tvTop1 = viewHolder.getView(R.id.tv_top1);
            SceneSettingActivity.this.tvTop2 = viewHolder.getView(R.id.tv_top2);
            SceneSettingActivity.this.tvTop3 = viewHolder.getView(R.id.tv_top3);
            SceneSettingActivity.this.modeLayouts = new RelativeLayout[]{SceneSettingActivity.this.modeLayout0, SceneSettingActivity.this.modeLayout1, SceneSettingActivity.this.modeLayout2, SceneSettingActivity.this.modeLayout3, SceneSettingActivity.this.modeLayout4};
            SceneSettingActivity.this.modeDividers = new TextView[]{SceneSettingActivity.this.tvTop, SceneSettingActivity.this.tvTop1, SceneSettingActivity.this.tvTop2, SceneSettingActivity.this.tvTop3};
            for (int index = 0; index < SceneSettingActivity.this.modeLayouts.length; index++) {
                SceneSettingActivity.this.modeTexts[index] = (TextView) SceneSettingActivity.this.modeLayouts[index].findViewById(R.id.mode_text);
                SceneSettingActivity.this.modeTexts[index].setText(SceneSettingActivity.this.modeNames[index]);
            }
            for (int index = 0; index < SceneSettingActivity.this.modeLayouts.length; index++) {
                SceneSettingActivity.this.modeIcons[index] = (ImageView) SceneSettingActivity.this.modeLayouts[index].findViewById(R.id.mode_icon);
                SceneSettingActivity.this.modeIcons[index].setImageDrawable(SceneSettingActivity.this.getResources().getDrawable(SceneSettingActivity.this.modeNormalIcons[index]));
            }
            SceneSettingActivity.this.updateModeVisibility();
            // Each tab gets its own listener carrying its index rather than the activity as
            // listener, so clicks here go through onModeSelected instead of onClick.
            for (int mode = 0; mode < SceneSettingActivity.this.modeLayouts.length; mode++) {
                final int index = mode;
                SceneSettingActivity.this.modeLayouts[mode].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SceneSettingActivity.this.onModeSelected(index);
                    }
                });
            }
            // Runs last, after all icons were reset to normal above, to mark the tab matching the
            // current style.
            SceneSettingActivity.this.updateModeHighlight();
        }
    };

    /**
     * Builds the command from lightModel.copy() rather than lightModel itself: the copy takes the
     * scene's RGBWT bytes and style and is switched on. Virtual devices return before any request
     * is made.
     */
    private void applySceneToLight(OgeLightScene ogeLightSceneAttr) {
        OgeLightModel deviceCopy = lightModel.copy();
        deviceCopy.setRGBWT(ogeLightSceneAttr.getRGBWT());
        deviceCopy.setSpecialWay(ogeLightSceneAttr.getStyle());
        deviceCopy.setSwitchState(true);
        new StringBuilder().append("controlDevice  R=").append(deviceCopy.get0_2048Num(deviceCopy.getRGB()[0], 1)).append(" G=").append(deviceCopy.get0_2048Num(deviceCopy.getRGB()[1], 1)).append(" B=").append(deviceCopy.get0_2048Num(deviceCopy.getRGB()[2], 1)).append(" W=").append(deviceCopy.get0_2048Num(deviceCopy.getW(), 0));
        if (deviceCopy.isVirtualDevice())
            return;
        // On a successful reply, sliders are redrawn from the scene only once refreshAfterControl
        // has been set by a slider listener.
        DeviceManager.controlLight(deviceCopy, 4, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo apiReturnData) {
                if (refreshAfterControl) {
                    updateSeekBars();
                }
            }
        });
    }

    /**
     * Reads the left margin of the layout's first child into percentLeftMargin; that child must
     * carry margin layout params for the cast to hold.
     */
    private void readLeftMargin(LinearLayout linearLayout) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getChildAt(0).getLayoutParams();
        percentLeftMargin = layoutParams.leftMargin;
    }

    /**
     * Must run before setupViews, which reads lightModel, currentScene, screenWidth and
     * isColorTemperatureLight set here.
     */
    private void loadIntentData() {
        uiHandler = new Handler();
        // The three extras are read by the keys OgeCommonDeviceModel, SCENES and SCENE.
        lightModel = (OgeLightModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        scenes = (List) getIntent().getSerializableExtra("SCENES");
        currentScene = (OgeLightScene) getIntent().getSerializableExtra("SCENE");
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Swaps the scene from the intent for the equal element of the list, so changes to
        // currentScene show up in the list saveScenes sends; with several equal elements the last
        // one wins.
        for (int i = 0; i < scenes.size(); i++) {
            OgeLightScene scene = (OgeLightScene) scenes.get(i);
            if (currentScene.equals(scene)) {
                currentScene = scene;
            }
        }
        if (lightModel == null) {
            finish();
        }
        // A scene marked reset starts from a fixed default RGBWT byte set instead of its stored
        // bytes.
        if (currentScene.isReseted()) {
            currentScene.setRGBWT(new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0});
        }
        currentActivity = this;
        // Base W is recomputed from the light's ratio before any view shows the scene.
        currentScene.setBaseW(currentScene.getBaseW(lightModel.getRatio()));
        isColorTemperatureLight = lightModel.isT2C_CW() || lightModel.isDKLightDtrips();
    }

    /**
     * Picks one of three setups by light type: 3 gets the channel list, 5 gets color and white
     * pickers plus temperature and brightness sliders, and any other type gets a detail layout
     * whose variant depends on isT2C_CW, isDKLightDtrips and type 1. Sibling containers are hidden
     * so only the chosen one shows.
     */
    private void setupViews() {
        if (lightModel.getLightType() == 3) {
            contentLayout = (LinearLayout) findViewById(R.id.multilight_layout);
            findViewById(R.id.detail_light).setVisibility(View.GONE);
            findViewById(R.id.rb_control_mode_and_t2c_cw).setVisibility(View.GONE);
            findViewById(R.id.rb_control_mode_and_t2c_one).setVisibility(View.GONE);
            findViewById(R.id.detail_wifi_light_5).setVisibility(View.GONE);
            channelList = contentLayout.findViewById(R.id.wifi_channel_list);
            backLayout = contentLayout.findViewById(R.id.rl_back);
            backLayout.setOnClickListener(this);
            saveLayout = contentLayout.findViewById(R.id.rl_save);
            saveLayout.findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
            saveLayout.findViewById(R.id.tv_tips_green).setVisibility(View.GONE);
            saveLayout.setOnClickListener(this);
            // Channel values come from the scene, shaped by the light's identifier extension and
            // channel count; the adapter is built on this same list.
            channelValues = currentScene.getDeviceValueList(lightModel.getIdentifierExtension(), lightModel.getModuleChannelNumAttr());
            progressColors = getResources().getStringArray(R.array.percent_seekbar_progress_colors);
            channelAdapter = new MultiItemTypeAdapter(this, channelValues);
            channelAdapter.addItemViewDelegate(channelDelegate);
            channelAdapter.addItemViewDelegate(modeDelegate);
            // Tracks drag and settle states so updateSeekBars skips rebuilding rows while the list
            // moves; any other state clears the flag.
            channelList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        isScrolling = true;
                    } else {
                        isScrolling = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // No refreshAll in this branch: channel rows and the mode row read the scene as they
            // are bound.
            channelList.setLayoutManager(new LinearLayoutManager(this));
            channelList.setAdapter(channelAdapter);
        } else if (lightModel.getLightType() == 5) {
            contentLayout = (LinearLayout) findViewById(R.id.detail_wifi_light_5);
            findViewById(R.id.detail_light).setVisibility(View.GONE);
            findViewById(R.id.rb_control_mode_and_t2c_cw).setVisibility(View.GONE);
            findViewById(R.id.rb_control_mode_and_t2c_one).setVisibility(View.GONE);
            findViewById(R.id.layout_channel_scene).setVisibility(View.GONE);
            channelList = contentLayout.findViewById(R.id.wifi_channel_list);
            backLayout = contentLayout.findViewById(R.id.rl_back);
            backLayout.setOnClickListener(this);
            saveLayout = contentLayout.findViewById(R.id.rl_save);
            saveLayout.findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
            saveLayout.findViewById(R.id.tv_tips_green).setVisibility(View.GONE);
            saveLayout.setOnClickListener(this);
            colorPreview = (ImageView) contentLayout.findViewById(R.id.color_preview);
            colorTab = (TextView) contentLayout.findViewById(R.id.tab_color);
            colorTab.setOnClickListener(this);
            whiteTab = (TextView) contentLayout.findViewById(R.id.tab_while);
            whiteTab.setOnClickListener(this);
            initModeViews();
            updateModeVisibility();
            updateModeHighlight();
            rgbPicker = (ColorPickerView) contentLayout.findViewById(R.id.colorPickerView_rgb);
            whitePicker = (ColorPickerView) contentLayout.findViewById(R.id.colorPickerView_w);
            // Both pickers use mode 0, which for type 5 only copies RGB and skips the W
            // recalculation.
            rgbPicker.setOnColorChangedListenner(new ColorChangeListener(0));
            whitePicker.setOnColorChangedListenner(new ColorChangeListener(0));
            temperaturePercentLayout = contentLayout.findViewById(R.id.temperature_seekbar).findViewById(R.id.percent_address_layout);
            temperatureTextLayout = contentLayout.findViewById(R.id.temperature_seekbar).findViewById(R.id.item_text_layout);
            TextView temperatureTV;
            // The label must be added before it is fetched below as child 0 of the text layout.
            attachPercentLabel(temperatureSeekBar = contentLayout.findViewById(R.id.temperature_seekbar).findViewById(R.id.sb_channel_progress), temperatureTextLayout);
            readLeftMargin(temperaturePercentLayout);
            temperatureTV = (TextView) temperatureTextLayout.getChildAt(0);
            temperatureSeekBar.setOnSeekBarChangeListener(new ValueSeekListener(temperatureTV, 1));
            brightnessPercentLayout = contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.percent_address_layout);
            brightnessTextLayout = contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.item_text_layout);
            TextView brightnessTV;
            attachPercentLabel(brightnessSeekBar = contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.sb_channel_progress), brightnessTextLayout);
            readLeftMargin(brightnessPercentLayout);
            brightnessTV = (TextView) brightnessTextLayout.getChildAt(0);
            brightnessSeekBar.setOnSeekBarChangeListener(new ValueSeekListener(brightnessTV, 0));
            // Both sliders run 0 to 100 here, and attachPercentLabel shows their raw progress for
            // type 5.
            temperatureSeekBar.setMax(100);
            brightnessSeekBar.setMax(100);
            refreshAll();
        } else {
            if (lightModel.isT2C_CW() || lightModel.isDKLightDtrips()) {
                if (lightModel.getLightType() == 1) {
                    contentLayout = (LinearLayout) findViewById(R.id.rb_control_mode_and_t2c_one);
                } else {
                    contentLayout = (LinearLayout) findViewById(R.id.rb_control_mode_and_t2c_cw);
                }
            } else {
                contentLayout = (LinearLayout) findViewById(R.id.detail_light);
            }
            backLayout = contentLayout.findViewById(R.id.rl_back);
            backLayout.setOnClickListener(this);
            saveLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_save);
            tipsView = (TextView) contentLayout.findViewById(R.id.tv_tips);
            tipsView.setVisibility(View.VISIBLE);
            contentLayout.findViewById(R.id.tv_tips_green).setVisibility(View.GONE);
            saveLayout.setOnClickListener(this);
            colorPreview = (ImageView) contentLayout.findViewById(R.id.color_preview);
            initModeViews();
            if (lightModel.isT2C_CW() || lightModel.isDKLightDtrips()) {
                findViewById(R.id.detail_light).setVisibility(View.GONE);
                findViewById(R.id.multilight_layout).setVisibility(View.GONE);
                findViewById(R.id.detail_wifi_light_5).setVisibility(View.GONE);
                cwBrightnessSeekBar = (SeekBar) contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.sb_channel_progress);
                // Type 1 of ModeSeekListener is brightness: on release it writes W as progress
                // plus one.
                cwBrightnessSeekBar.setOnSeekBarChangeListener(new ModeSeekListener(1));
                brightnessPercentLayout = findViewById(R.id.brightness_seekbar).findViewById(R.id.percent_address_layout);
                brightnessTextLayout = contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.item_text_layout);
                TextView chageSpeedTV = (TextView) brightnessTextLayout.getChildAt(0);
                attachPercentLabel(cwBrightnessSeekBar, brightnessTextLayout);
                readLeftMargin(brightnessPercentLayout);
                changeSpeedView = (TextView) contentLayout.findViewById(R.id.change_speed);
                changeSpeedView.setOnClickListener(this);
                // These tabs and dividers are shown regardless of product attribute bits; for type
                // 1, updateModeVisibility below may hide them again by those bits.
                if (lightModel.isDKLightDtrips()) {
                    contentLayout.findViewById(R.id.tv_top).setVisibility(View.VISIBLE);
                    contentLayout.findViewById(R.id.tv_top1).setVisibility(View.VISIBLE);
                    contentLayout.findViewById(R.id.mode_layout_1).setVisibility(View.VISIBLE);
                    contentLayout.findViewById(R.id.mode_layout_2).setVisibility(View.VISIBLE);
                }
                if (lightModel.getLightType() == 1) {
                    updateModeVisibility();
                    // The white picker here uses mode 1, which turns its position percentage into
                    // the color temperature T.
                    whitePicker = contentLayout.findViewById(R.id.colorPickerView_w);
                    whitePicker.setOnColorChangedListenner(new ColorChangeListener(1));
                    findViewById(R.id.rb_control_mode_and_t2c_cw).setVisibility(View.GONE);
                    findViewById(R.id.rb_control_mode_and_t2c_one).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rb_control_mode_and_t2c_cw).setVisibility(View.VISIBLE);
                    findViewById(R.id.rb_control_mode_and_t2c_one).setVisibility(View.GONE);
                    // Other CW lights get a temperature slider whose release samples the gradient
                    // bitmap for the preview and stores T.
                    cwTemperatureSeekBar = contentLayout.findViewById(R.id.temperature_seekbar).findViewById(R.id.sb_channel_progress);
                    cwTemperatureSeekBar.setOnSeekBarChangeListener(new ModeSeekListener(0));
                    TextView coldLabel = (TextView) contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.tv_left);
                    TextView warmLabel = (TextView) contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.tv_right);
                    coldLabel.setBackgroundDrawable(null);
                    warmLabel.setBackgroundDrawable(null);
                    coldLabel.setText(R.string.common_string_cold);
                    warmLabel.setText(R.string.common_string_warm);
                }
            } else {
                // In this layout mode 4 and its divider depend on getLightTypeAttr, not on product
                // attribute bits.
                if (lightModel.getLightTypeAttr() == 3) {
                    modeLayout4.setVisibility(View.VISIBLE);
                    tvTop3.setVisibility(View.VISIBLE);
                } else {
                    modeLayout4.setVisibility(View.GONE);
                    tvTop3.setVisibility(View.GONE);
                }
                findViewById(R.id.detail_light).setVisibility(View.VISIBLE);
                findViewById(R.id.rb_control_mode_and_t2c_cw).setVisibility(View.GONE);
                findViewById(R.id.rb_control_mode_and_t2c_one).setVisibility(View.GONE);
                findViewById(R.id.multilight_layout).setVisibility(View.GONE);
                findViewById(R.id.detail_wifi_light_5).setVisibility(View.GONE);
                colorTab = findViewById(R.id.tab_color);
                colorTab.setOnClickListener(this);
                whiteTab = findViewById(R.id.tab_while);
                whiteTab.setOnClickListener(this);
                rgbPicker = findViewById(R.id.colorPickerView_rgb);
                whitePicker = findViewById(R.id.colorPickerView_w);
                rgbPicker.setOnColorChangedListenner(new ColorChangeListener(0));
                whitePicker.setOnColorChangedListenner(new ColorChangeListener(0));
                brightnessSeekBar = findViewById(R.id.brightness_seekbar).findViewById(R.id.sb_channel_progress);
                brightnessPercentLayout = findViewById(R.id.brightness_seekbar).findViewById(R.id.percent_address_layout);
                brightnessTextLayout = contentLayout.findViewById(R.id.brightness_seekbar).findViewById(R.id.item_text_layout);
                TextView brightnessTV;
                attachPercentLabel(brightnessSeekBar, brightnessTextLayout);
                readLeftMargin(brightnessPercentLayout);
                brightnessTV = (TextView) brightnessTextLayout.getChildAt(0);
                brightnessSeekBar.setOnSeekBarChangeListener(new ValueSeekListener(brightnessTV, 0));
            }
            // Fills preview, tabs and sliders of the detail layouts from current state; it runs
            // after the view fields it touches have been assigned.
            refreshAll();
        }
    }

    /**
     * Puts all five tabs back to default text color and normal icon; updateModeHighlight then
     * marks one.
     */
    private void resetModeTabs() {
        for (int i = 0; i < modeLayouts.length; i++) {
            modeTexts[i].setTextColor(getResources().getColor(R.color.common_text_defualt_color));
            modeIcons[i].setImageDrawable(getResources().getDrawable(modeNormalIcons[i]));
        }
    }

    /**
     * Centers the label over the thumb: x = bar width * progress / max - label width / 2 + the
     * shared margin passed through DisplayUtils.pxToDp, with the first product and division in
     * integer math. Example: width 600, progress 50, max 100, label 20 wide, margin term 8 gives
     * 300 - 10 + 8 = 298. Vertical bounds are fixed at 20 to 80.
     */
    private void positionPercentLabel(SeekBar seekBar, TextView percentLabel) {
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        float percentWidth = textPaint.measureText(percentLabel.getText().toString().trim());
        float progreeWidth = seekBar.getProgressDrawable().getBounds().width() * seekBar.getProgress()
                / seekBar.getMax()
                - percentWidth
                / 2
                + DisplayUtils.pxToDp(this, percentLeftMargin);
        percentLabel.layout((int) progreeWidth, 20, screenWidth, 80);
    }

    /**
     * Adds a small percent label to the layout and hooks a pre-draw listener that repositions and
     * retexts it before every frame, so it follows the thumb even when progress is set in code.
     */
    private void attachPercentLabel(final SeekBar seekBar, TextMoveLayout percentLayout) {
        final TextView label = new TextView(this);
        label.setText("1%");
        label.setTextColor(getResources().getColor(R.color.layer_black));
        label.setTextSize(10);
        labelParams = new ViewGroup.LayoutParams(screenWidth, 50);
        percentLayout.addView(label, labelParams);
        label.layout(5, 20, screenWidth, 80);
        ViewTreeObserver vto = seekBar.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                positionPercentLabel(seekBar, label);
                // Label text per type: type 3 shows (progress + 1) * 100 / 255 with 0 shown as 1,
                // type 5 shows raw progress, others show progress plus one. Example for type 3 at
                // progress 0: 100 / 255 = 0, shown as 1%.
                if (lightModel.getLightType() == 3) {
                    int progresss = (seekBar.getProgress() + 1) * 100 / 255;
                    label.setText((progresss == 0 ? 1 : progresss) + "%");
                } else if (lightModel.getLightType() == 5) {
                    label.setText(seekBar.getProgress() + "%");
                } else {
                    label.setText(seekBar.getProgress() + 1 + "%");
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
    }

    /**
     * Shows each mode tab only if its flag bit is set in byte 5 of the product attributes,
     * together with the divider before it. The last flag is a negative byte, but both sides widen
     * to int with the same sign extension, so the test still matches when bit 7 is set. Example:
     * attribute 0x03 shows modes 0 and 1 and divider 0 only.
     */
    private void updateModeVisibility() {
        byte attribute = lightModel.getProductAttribute()[5];
        for (int i = 0; i < modeFlags.length; i++) {
            if ((attribute & modeFlags[i]) == modeFlags[i]) {
                // Mode 0 has no divider before it, hence the i != 0 guard before indexing i - 1.
                if (i != 0)
                    modeDividers[i - 1].setVisibility(View.VISIBLE);
                modeLayouts[i].setVisibility(View.VISIBLE);
            } else {
                if (i != 0)
                    modeDividers[i - 1].setVisibility(View.GONE);
                modeLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores light type 4 and an unchanged style; otherwise stores the new style, redraws the
     * highlight, marks the scene edited and sends it to the light.
     */
    private void setSceneStyle(OgeLightScene ogeLightSceneAttr, int i) {
        if (lightModel.getLightType() == 4)
            return;
        if (ogeLightSceneAttr.getStyle() == i)
            return;
        ogeLightSceneAttr.setStyle((byte) i);
        updateModeHighlight();
        ogeLightSceneAttr.setReseted(false);
        applySceneToLight(ogeLightSceneAttr);
    }

    /**
     * Collects the mode tab views from contentLayout, so contentLayout must already be set; each
     * tab uses the activity as click listener, which onClick maps by view id.
     */
    private void initModeViews() {
        modeLayout0 = contentLayout.findViewById(R.id.mode_layout_0);
        modeLayout1 = contentLayout.findViewById(R.id.mode_layout_1);
        modeLayout2 = contentLayout.findViewById(R.id.mode_layout_2);
        modeLayout3 = contentLayout.findViewById(R.id.mode_layout_3);
        modeLayout4 = contentLayout.findViewById(R.id.mode_layout_4);
        tvTop = contentLayout.findViewById(R.id.tv_top);
        tvTop1 = contentLayout.findViewById(R.id.tv_top1);
        tvTop2 = contentLayout.findViewById(R.id.tv_top2);
        tvTop3 = contentLayout.findViewById(R.id.tv_top3);
        modeLayouts = new RelativeLayout[]{modeLayout0, modeLayout1, modeLayout2, modeLayout3, modeLayout4};
        modeDividers = new TextView[]{tvTop, tvTop1, tvTop2, tvTop3};
        int i;
        int index;
        for (i = 0; i < modeLayouts.length; i++) {
            modeTexts[i] = modeLayouts[i].findViewById(R.id.mode_text);
            modeTexts[i].setText(modeNames[i]);
        }
        for (index = 0; index < modeLayouts.length; index++) {
            modeIcons[index] = modeLayouts[index].findViewById(R.id.mode_icon);
            modeIcons[index].setImageDrawable(getResources().getDrawable(modeNormalIcons[index]));
        }
        modeLayout0.setOnClickListener(this);
        modeLayout1.setOnClickListener(this);
        modeLayout2.setOnClickListener(this);
        modeLayout3.setOnClickListener(this);
        modeLayout4.setOnClickListener(this);
    }

    /**
     * Maps tab position to style code: 0 to 0, 1 to 1, 2 to 3, 3 to 4, 4 to 7. updateModeHighlight
     * holds the reverse map and onClick a copy by view id, so all three must change together.
     */
    private void onModeSelected(int index) {
        switch (index) {
            case 0:
                setSceneStyle(currentScene, 0);
                break;
            case 1:
                setSceneStyle(currentScene, 1);
                break;
            case 2:
                setSceneStyle(currentScene, 3);
                break;
            case 3:
                setSceneStyle(currentScene, 4);
                break;
            case 4:
                setSceneStyle(currentScene, 7);
                break;
        }
    }

    /**
     * Builds the rename dialog prefilled with the current name; confirming saves all scenes.
     */
    private void showNameDialog() {
        nameDialog = new EditNameDialog(this);
        nameDialog.addLine(getString(R.string.device_name_text));
        nameDialog.addLine(currentScene.getNameSpecial(this));
        nameDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The limit is on bytes in AppConstant.DEFAULT_CODE_TYPE, not on characters,
                    // so text in a multibyte encoding reaches it with fewer than 16 characters. A
                    // name over the limit keeps the dialog open.
                    if (nameDialog.getInputText().getBytes(AppConstant.DEFAULT_CODE_TYPE).length > 16) {
                        Toast.makeText(currentActivity, getString(R.string.warn_name_toolong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentScene.setName(nameDialog.getInputText().toString());
                    saveScenes();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                closeInputMethod(nameDialog.getInputView());
                nameDialog.dismiss();
            }
        });
    }

    /**
     * Sends only scenes not marked reset, numbered from 1 in list order, writing the number onto
     * the scene objects themselves. Example: [A reset, B, C] sends B with serial 1 and C with
     * serial 2.
     */
    private void saveScenes() {
        List list = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            if (!((OgeLightScene) scenes.get(i)).isReseted()) {
                list.add(scenes.get(i));
            }
        }
        for (int cursor = 0; cursor < list.size(); cursor++) {
            ((OgeLightScene) list.get(cursor)).setSerial((byte) (cursor + 1));
        }
        // The progress dialog opens in before and closes in after; success shows a toast and
        // closes the screen.
        DeviceManager.addLightScenes(lightModel, list, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo apiReturnData) {
                ToastUtil.show(SceneSettingActivity.this, SceneSettingActivity.this.getString(R.string.save_success));
                finish();
            }

            @Override
            public void after(RequestInfo requestInfo) {
                dismissProgressDialog();
            }

            @Override
            public void before(RequestInfo requestInfo) {
                showProgressDialogWithMessage("", getResources().getString(R.string.saving_));
            }
        });
    }

    /**
     * Mode 1 highlights the color tab and shows the RGB picker; any other value selects the white
     * tab and picker.
     */
    private void switchColorTab(int mode) {
        if (mode == 1) {
            colorTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog_ios_left_select));
            whiteTab.setBackgroundDrawable(null);
            colorTab.setTextColor(getResources().getColor(R.color.ota_text_blue_color));
            whiteTab.setTextColor(getResources().getColor(R.color.title_color));
            rgbPicker.setVisibility(View.VISIBLE);
            whitePicker.setVisibility(View.GONE);
        } else {
            colorTab.setBackgroundDrawable(null);
            whiteTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog_ios_right_select));
            colorTab.setTextColor(getResources().getColor(R.color.title_color));
            whiteTab.setTextColor(getResources().getColor(R.color.ota_text_blue_color));
            rgbPicker.setVisibility(View.GONE);
            whitePicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes preview, tabs, sliders, then temperature; each reads currentScene or lightModel,
     * so the screen reflects whatever the last listener stored.
     */
    public void refreshAll() {
        updatePreviewColor();
        updateModeHighlight();
        updateSeekBars();
        updateTemperature();
    }

    /**
     * The preview background must be a GradientDrawable. Type 0 color-temperature lights take the
     * bitmap color at lightModel's T percent; other type 0 lights and types 1 and 2 use
     * lightModel's RGB; every other type uses the scene's RGB.
     */
    public void updatePreviewColor() {
        GradientDrawable preview = (GradientDrawable) colorPreview.getBackground();
        if (lightModel.getLightType() == 0) {
            if (isColorTemperatureLight) {
                int color = temperatureSampler.getPixelAtPercent(lightModel.getT());
                preview.setColor(color);
            } else {
                int primaryColor = lightModel.getRGB()[0];
                int secondaryColor = lightModel.getRGB()[1];
                int tertiaryColor = lightModel.getRGB()[2];
                int color = android.graphics.Color.rgb(primaryColor, secondaryColor, tertiaryColor);
                preview.setColor(color);
            }
        } else if (lightModel.getLightType() == 1 || lightModel.getLightType() == 2) {
            int primaryColor = lightModel.getRGB()[0];
            int secondaryColor = lightModel.getRGB()[1];
            int tertiaryColor = lightModel.getRGB()[2];
            int color = Color.rgb(primaryColor, secondaryColor, tertiaryColor);
            preview.setColor((color));
        } else {
            int primaryColor = currentScene.getRGB()[0];
            int secondaryColor = currentScene.getRGB()[1];
            int tertiaryColor = currentScene.getRGB()[2];
            int color = android.graphics.Color.rgb(primaryColor, secondaryColor, tertiaryColor);
            preview.setColor(color);
        }
    }

    /**
     * Reverse of onModeSelected: styles 1, 3, 4 and 7 select tabs 1 to 4, and any other style,
     * including 0, selects tab 0.
     */
    public void updateModeHighlight() {
        resetModeTabs();
        int selected = 0;
        if (currentScene.getStyle() == 1)
            selected = 1;
        if (currentScene.getStyle() == 3)
            selected = 2;
        if (currentScene.getStyle() == 4)
            selected = 3;
        if (currentScene.getStyle() == 7)
            selected = 4;
        modeTexts[selected].setTextColor(getResources().getColor(R.color.control_header_bg_color));
        modeIcons[selected].setImageDrawable(getResources().getDrawable(modeSelectedIcons[selected]));
    }

    /**
     * Only color-temperature lights of type 0 have a temperature slider to sync here.
     */
    public void updateTemperature() {
        if (isColorTemperatureLight && lightModel.getLightType() == 0) {
            int progress = currentScene.getT();
            cwTemperatureSeekBar.setProgress(progress);
        }
    }

    /**
     * Pushes scene values into the sliders of the active layout. For type 3 the list is rebuilt,
     * but not while scrolling or dragging and not within 500 ms of the last rebuild: calls at 1000
     * ms and 1300 ms rebuild once.
     */
    public void updateSeekBars() {
        if (lightModel.getLightType() == 3) {
            if (isScrolling) return;
            if (System.currentTimeMillis() - lastRefreshTime < 500) return;
            lastRefreshTime = System.currentTimeMillis();
            // channelValues is replaced before the adapter data so the delegates' last-position
            // check uses the size of the new list.
            channelValues = currentScene.getDeviceValueList(lightModel.getIdentifierExtension(), lightModel.getModuleChannelNumAttr());
            channelAdapter.getDatas().clear();
            channelAdapter.getDatas().addAll(channelValues);
            channelAdapter.notifyDataSetChanged();
        } else if (lightModel.getLightType() == 5) {
            temperatureSeekBar.setProgress(currentScene.getT());
            brightnessSeekBar.setProgress(currentScene.getW());
        } else if (!isColorTemperatureLight && !lightModel.isDKLightDtrips()) {
            // Brightness slider progress is W minus one, matching the listeners that store
            // progress plus one.
            int v = currentScene.getW();
            brightnessSeekBar.setProgress(v - 1);
        } else {
            int v = currentScene.getW();
            cwBrightnessSeekBar.setProgress(v - 1);
        }
    }

    /**
     * Mode tab ids map to the same style codes as onModeSelected; the change-speed toggle picks
     * style 0 when selected and 4 otherwise; a tap on the color tab already active is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_layout_0:
                setSceneStyle(currentScene, 0);
                break;
            case R.id.mode_layout_1:
                setSceneStyle(currentScene, 1);
                break;
            case R.id.mode_layout_2:
                setSceneStyle(currentScene, 3);
                break;
            case R.id.mode_layout_3:
                setSceneStyle(currentScene, 4);
                break;
            case R.id.mode_layout_4:
                setSceneStyle(currentScene, 7);
                break;
            case R.id.rl_save:
                showNameDialog();
                break;
            case R.id.change_speed:
                if (changeSpeedView.isSelected()) {
                    setSceneStyle(currentScene, 0);
                } else {
                    setSceneStyle(currentScene, 4);
                }
                break;
            case R.id.tab_color:
                if (currentTab == 1)
                    return;
                currentTab = 1;
                switchColorTab(currentTab);
                break;
            case R.id.tab_while:
                if (currentTab == 2)
                    return;
                currentTab = 2;
                switchColorTab(currentTab);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Order matters: the temperature bitmap sampler must exist before setupViews, whose refresh
     * can sample it, and intent data must be loaded before views are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_light_scene_setting);
        EventBus.getDefault().register(this);
        temperatureSampler = new BitmapSampler(BitmapFactory.decodeResource(getResources(), R.drawable.light_factory_temp));
        loadIntentData();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nameDialog != null) {
            closeInputMethod(nameDialog.getInputView());
            nameDialog.dismiss();
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reacts only when the thumb is released; type 0 is color temperature and type 1 is
     * brightness.
     */
    private class ModeSeekListener implements SeekBar.OnSeekBarChangeListener {
        private int type;

        public ModeSeekListener(int mode) {
            type = mode;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (type == 0) {
                // The temperature progress is used as a percent into the gradient bitmap for the
                // preview color, and stored as T.
                int color = temperatureSampler.getPixelAtPercent(seekBar.getProgress());
                ((GradientDrawable) colorPreview.getBackground()).setColor(color);
                currentScene.setT(seekBar.getProgress());
                currentScene.setReseted(false);
            } else {
                // Both paths store progress plus one: progress 0 stores 1, progress 42 stores 43.
                if (seekBar.getProgress() == 0) {
                    currentScene.setW(1);
                } else {
                    currentScene.setW(seekBar.getProgress() + 1);
                }
                currentScene.setReseted(false);
            }
            applySceneToLight(currentScene);
        }
    }

    /**
     * Type 1 is the temperature slider and type 0 the brightness slider; the label updates while
     * dragging, the scene only on release.
     */
    private class ValueSeekListener implements SeekBar.OnSeekBarChangeListener {
        private TextView tv;
        private int type;

        public ValueSeekListener(TextView textView, int mode) {
            tv = textView;
            type = mode;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            positionPercentLabel(seekBar, tv);
            tv.setText(seekBar.getProgress() + 1 + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // For type 5 the temperature is stored as raw progress; when both sliders are at 0, T
            // is set to 0 and the white W to the fixed value 21 instead.
            if (type == 1) {
                if (lightModel.getLightType() == 5) {
                    refreshAfterControl = true;
                    if (seekBar.getProgress() == 0 && brightnessSeekBar.getProgress() == 0) {
                        currentScene.setT(0);
                        currentScene.setWhiteW(21);
                    } else {
                        currentScene.setT(seekBar.getProgress());
                    }
                }
            } else {
                // Type 5 stores raw brightness and, when both sliders are at 0, also sets white T
                // to 21; other types store progress plus one.
                if (lightModel.getLightType() == 5) {
                    refreshAfterControl = true;
                    if (seekBar.getProgress() == 0 && temperatureSeekBar.getProgress() == 0) {
                        currentScene.setW(seekBar.getProgress());
                        currentScene.setWhiteT(21);
                    } else {
                        currentScene.setW(seekBar.getProgress());
                    }
                } else {
                    currentScene.setW(seekBar.getProgress() + 1);
                }
            }
            // Every release, even one that changed no value for its light type, marks the scene
            // edited and sends it.
            currentScene.setReseted(false);
            new StringBuilder().append("OgeLightScene=").append(currentScene.getW());
            applySceneToLight(currentScene);
        }
    }

    /**
     * Mode 0 serves RGB and white pickers and mode 1 the white picker of type 1 CW lights; both
     * write the picked RGB into the scene and into lightModel, so a preview reading lightModel
     * follows the picker.
     */
    private class ColorChangeListener implements ColorPickerView.OnColorChangedListener {
        private int mode;

        public ColorChangeListener(int colorChangeMode) {
            mode = colorChangeMode;
        }

        @Override
        public void onColorPicked(int i) {
        }

        @Override
        public void onColorChanging(int color, float percentage) {
            int alpha = Color.alpha(color);
            // Channels are masked from the packed ARGB int: 0xFF8040 gives red 255, green 128,
            // blue 64.
            int red = (color & 0xFF0000) >> 16;
            int green = (color & 0x00FF00) >> 8;
            int blue = (color & 0x0000FF);
            currentScene.setRGB(red, green, blue);
            lightModel.setRGB(red, green, blue);
            if (mode == 0) {
                if (lightModel.getLightType() != 5) {
                    // Ratio is the color share of color plus white; with color 3 and white 1 it is
                    // 0.75. W is recomputed from RGB only for a nonzero ratio, base W always.
                    double ratio = lightModel.getColorRatioAttr() * 1.0 / (lightModel.getColorRatioAttr() + lightModel.getWhiteRatioAttr());
                    if (ratio != 0) {
                        currentScene.setW(currentScene.getBestWByRGB(ratio));
                    }
                    currentScene.setBaseW(currentScene.getBaseW(ratio));
                    new StringBuilder().append("ColorChangedListener  R=").append(currentScene.get0_2048Num(currentScene.getRGB()[0], 1)).append(" G=").append(currentScene.get0_2048Num(currentScene.getRGB()[1], 1)).append(" B=").append(currentScene.get0_2048Num(currentScene.getRGB()[2], 1)).append(" W=").append(currentScene.get0_2048Num(currentScene.getBaseW(), 0));
                    // Pulls the recomputed W back into the brightness slider.
                    updateSeekBars();
                }
            } else {
                // Mode 1 turns the picker percentage into T by truncation: 0.456 gives 45.
                int t = (int) (percentage * 100.0);
                currentScene.setT(t);
            }
            updatePreviewColor();
            currentScene.setReseted(false);
            applySceneToLight(currentScene);
        }
    }

    /**
     * Channel row slider; position is the channel index captured when the row was bound.
     */
    private class ItemSeekListener implements SeekBar.OnSeekBarChangeListener {
        private TextView tv;
        private int position;

        public ItemSeekListener(int position, TextView textView) {
            this.position = position;
            tv = textView;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            positionPercentLabel(seekBar, tv);
            tv.setText(seekBar.getProgress() + 1 + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Blocks list rebuilds while the thumb is held so the row being dragged is not
            // rebound.
            isScrolling = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isScrolling = false;
            currentScene.setReseted(false);
            // currentScene keeps the new channel value through setAfterValueW, while the light is
            // sent a copy changed through setValueW with byte 7 of the identifier extension.
            currentScene.setAfterValueW(seekBar.getProgress() + 1, position, lightModel.getIdentifierExtension(), lightModel.getModuleChannelNumAttr());
            OgeLightScene ogeLightSceneAttr = currentScene.copy();
            ogeLightSceneAttr.setValueW(seekBar.getProgress() + 1, position, lightModel.getIdentifierExtension()[7]);
            seekBar.getThumbOffset();
            // From here on each successful control reply refreshes the list, subject to the
            // throttle in updateSeekBars.
            refreshAfterControl = true;
            applySceneToLight(ogeLightSceneAttr);
        }
    }
}
