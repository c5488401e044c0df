/*
 * Runs an infrared TV remote screen: each button or grid cell maps to a key name, the key's code
 * string is looked up in commandMap and sent to switchModel through DeviceManager.sendIrCode. The
 * code set starts from the intent extra, is replaced at startup from the SharedPreferences cache,
 * then re-fetched from the IR server on each onResume unless the screen is in test mode. Each
 * successful parse rebuilds commandMap and tvModel together, so both follow codeSet. sendKey
 * returns false when no code set is loaded or the key has no code, and every caller then shows the
 * same toast.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.TVModel;
import com.dalvevio.superapp.deviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.util.SharedPrefsUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.util.DisplayUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util3.ButtonDrawables;
import app.util3.ToastUtil;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.Subscriber;

/**
 * Screen controller that shares codeSet, commandMap and switchModel between the fixed buttons, the
 * function grid and the number pad dialog.
 */
public class TVControlActivity extends BaseControlActivity {
    /**
     * Set from the "TestACControl" extra; when true, onResume skips the server fetch and only the
     * intent or cached code set is used.
     */
    private boolean testControl;
    /**
     * The loaded code set; it supplies both the send template and commandMap, and while it is null
     * sendKey refuses every key.
     */
    private OgeInfraredCodeSet codeSet;
    /**
     * Target device for every IR send, cast from the base class's device in initData.
     */
    private OgeSwitchModel switchModel;
    private OgeIRDeviceModel irDeviceModel;
    /**
     * Defaults to 2 when the extra is absent; the value 1 retitles the bar, and only other values
     * make the radio checkbox visible.
     */
    private int applianceType;
    private Vibrator vibratorService;
    /**
     * Parsed from the current code set and handed to the settings screen under the
     * "FANControlActivity" extra.
     */
    private TVModel tvModel;
    /**
     * Maps key names such as "vol+" to code strings; it starts empty, so every lookup yields null
     * until a code set has been parsed.
     */
    private Map commandMap = new HashMap();
    List menuItems;
    CommonAdapter adapter;
    NavigationBar navigationBar;
    RelativeLayout powerButton;
    RelativeLayout timingButton;
    ImageView volMinusButton;
    ImageView volPlusButton;
    ImageView chMinusButton;
    ImageView chPlusButton;
    ImageView leftButton;
    ImageView rightButton;
    ImageView upButton;
    ImageView downButton;
    ImageView okButton;
    RecyclerView functionGrid;
    CheckBox radioCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_tvcontrol);// 设置内容
        // The order matters: bindClickListeners dereferences the views found here, and initData
        // uses navigationBar and radioCheckBox.
        initViews();
        bindClickListeners();
        initData();
    }

    /**
     * Builds a one-key send from the code set's template by copying its compress type and putting
     * this key's code in as the compressed code set, then sends it asynchronously, so success or
     * failure arrives later in the callback.
     */
    private void sendCompressedCode(String code) {
        OgeInfraredCodeSet clone = this.codeSet.getTobeSendCodeset();
        clone.setCompressType(this.codeSet.getCompressType());
        clone.setCompressCodeSet(code);
        DeviceManager.sendIrCode(this.switchModel, clone, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                // Failures are shown as the set_fail text followed by the response message; any
                // exception while building that toast is only printed.
                super.error(requestInfo, response);
                try {
                    ToastUtil.showText(TVControlActivity.this.currentActivity, TVControlActivity.this.getString(R.string.set_fail) + response.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                // A timeout shows its own message, separate from the error path.
                ToastUtil.showTextRes(TVControlActivity.this.currentActivity, R.string.command_timeout);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
            }
        });
    }

    /**
     * Must run before bindClickListeners, which calls setOnClickListener on every field assigned
     * here.
     */
    private void initViews() {
        this.navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        this.powerButton = (RelativeLayout) findViewById(R.id.power);
        this.timingButton = (RelativeLayout) findViewById(R.id.timer);
        this.volMinusButton = (ImageView) findViewById(R.id.volume1);
        this.volPlusButton = (ImageView) findViewById(R.id.volume2);
        this.chMinusButton = (ImageView) findViewById(R.id.channel1);
        this.chPlusButton = (ImageView) findViewById(R.id.channel2);
        this.leftButton = (ImageView) findViewById(R.id.left);
        this.rightButton = (ImageView) findViewById(R.id.right);
        this.downButton = (ImageView) findViewById(R.id.down);
        this.upButton = (ImageView) findViewById(R.id.top);
        this.okButton = (ImageView) findViewById(R.id.ok);
        this.functionGrid = (RecyclerView) findViewById(R.id.gv_menu);
        this.radioCheckBox = (CheckBox) findViewById(R.id.cb_tv);
    }

    /**
     * Every listener forwards to onViewClicked, which picks the action by view id, so adding a
     * button needs both a listener here and a case there.
     */
    private void bindClickListeners() {
        this.powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.timingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.volMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.volPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.chMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.chPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
        this.radioCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVControlActivity.this.onViewClicked(v);
            }
        });
    }

    /**
     * The cache key is the prefix plus the code set ID, so ID 123 reads
     * "IR_GET_CODESET_DETAIL123"; the empty default means nothing is cached and parsing is
     * skipped.
     */
    private void loadCachedCodeSet() {
        String cached = (String) SharedPrefsUtils.get(this.currentActivity, "IR_GET_CODESET_DETAIL" + this.irDeviceModel.getCodesetID(), "");
        if (!TextUtils.isEmpty(cached)) {
            parseCodeSet(cached);
        }
    }

    /**
     * Asks the IR server for the full code set of this device's codeset ID, with an empty version
     * and compress style 4, posting the bean as JSON to the IRAPI node.
     */
    private void fetchCodeSetDetail() {
        GetInfraredCodeSetInfoBean getInfraredCodeSetInfoBean = new GetInfraredCodeSetInfoBean();
        getInfraredCodeSetInfoBean.setCodeSetID(this.irDeviceModel.getCodesetID());
        getInfraredCodeSetInfoBean.setCodeSetVersion("");
        getInfraredCodeSetInfoBean.setCompressStyle(4);
        new StringBuilder().append("GetInfraredCodeSetInfoBean url=").append(ServerConfig.infraredCodeSetDetailPath).append(" params=").append(gson.toJson(getInfraredCodeSetInfoBean));
        OkHttpUtils.postString().content(gson.toJson(getInfraredCodeSetInfoBean)).mediaType(MediaType.parse("application/json; charset=utf-8")).url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Parsing happens first; the raw body is then cached whenever it is non-empty,
                // even if its error code makes parseCodeSet ignore it.
                TVControlActivity.this.parseCodeSet(response);
                if (!TextUtils.isEmpty(response)) {
                    SharedPrefsUtils.put(TVControlActivity.this.currentActivity, "IR_GET_CODESET_DETAIL" + TVControlActivity.this.irDeviceModel.getCodesetID(), response);
                }
            }

            @Override
            public void onError(Call call, Exception exception, int id) {
                exception.getMessage();
                String cached = (String) SharedPrefsUtils.get(TVControlActivity.this.currentActivity, "IR_GET_CODESET_DETAIL" + TVControlActivity.this.irDeviceModel.getCodesetID(), "");
                if (!TextUtils.isEmpty(cached)) {
                    TVControlActivity.this.parseCodeSet(cached);
                }
            }
        });
    }

    /**
     * Used for both server and cached JSON; only an errorCode of 0 with non-null data replaces
     * codeSet, and any other response leaves the current state alone.
     */
    private void parseCodeSet(String jsonData) {
        try {
            // The TypeToken keeps the generic OgeInfraredCodeSet type, so Gson builds the data as
            // that class instead of a plain map.
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean baseIRCodeResultBean = (BaseIRCodeResultBean) new Gson().fromJson(jsonData, type);
            if (baseIRCodeResultBean.getErrorCode() == 0 && baseIRCodeResultBean.getData() != null) {
                this.codeSet = (OgeInfraredCodeSet) baseIRCodeResultBean.getData();
                if (this.codeSet == null) {
                    return;
                }
                // Also stores the code set itself as JSON under "IR_CODE_KEY" plus its own ID,
                // separately from the raw response cache.
                SharedPrefsUtils.put(this, "IR_CODE_KEY" + this.codeSet.getCodeSetID(), new Gson().toJson((Object) this.codeSet));
                // commandMap and tvModel are rebuilt from the new code set here, so keys sent
                // after this point use the new codes.
                this.commandMap = this.codeSet.parseDetailCommands();
                this.tvModel = parseTVModel(this.codeSet);
            }
        } catch (Exception e) {
            // Exceptions such as malformed JSON are printed and swallowed; fields already assigned
            // before the exception keep their new values.
            e.printStackTrace();
        }
    }

    private void initData() {
        this.testControl = getIntent().getBooleanExtra("TestACControl", false);
        this.applianceType = getIntent().getIntExtra("appliancetype", 2);
        // This vibrator is shared by every key and grid item.
        this.vibratorService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        this.irDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // A null device here leads to the finish() call below.
        this.switchModel = (OgeSwitchModel) this.device;
        setupNavigationBar(this.navigationBar);
        if (this.applianceType == 1) {
            this.navigationBar.setText(getString(R.string.addautoac));
        } else {
            this.radioCheckBox.setVisibility(View.VISIBLE);
        }

        // The grid positions handled in the click switch below follow the order of this list.
        this.menuItems = MenuItem.buildCommonItems(this);


        this.navigationBar.setRightTextAndIcon("", ContextCompat.getDrawable(this, R.drawable.setting_skin));
        // The settings icon opens IRDeviceSettingActivity with request code 1999; the edited model
        // comes back through onActivityResult.
        this.navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVControlActivity.this.currentActivity, IRDeviceSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", TVControlActivity.this.device);
                intent.putExtra("OgeIRDeviceModel", TVControlActivity.this.irDeviceModel);
                intent.putExtra("OgeInfraredCodeSet", TVControlActivity.this.codeSet);
                intent.putExtra("FANControlActivity", TVControlActivity.this.tvModel);
                new StringBuilder().append("红外设备 控制传递到设置页面OgeIRDeviceModel= ").append(TVControlActivity.this.irDeviceModel.toString());
                TVControlActivity.this.startActivityForResult(intent, 1999);
            }
        });
        // finish() only schedules closing the screen, so the remaining setup below still runs in
        // this call.
        if (this.irDeviceModel.getCodesetID() == 0) {
            finish();
        }
        if (this.switchModel == null) {
            finish();
        }
        // Single-layout adapter over menuItems; convert simply delegates to bindMenuItem.
        this.adapter = new CommonAdapter<MenuItem>(this, R.layout.ir_menu_item_grid, this.menuItems) {
            @Override
            protected void convert(ViewHolder viewHolder, MenuItem item, int position) {
                bindMenuItem(viewHolder, (MenuItem)item, position);
            }

            protected void bindMenuItem(ViewHolder holder, MenuItem menuItem, int i) {
                // Position 7 is not bound, so that cell keeps whatever text and image its layout
                // inflates with; with three columns it is the middle of the third row.
                if (i != 7) {
                    holder.setText(R.id.tv_ir_menu_item, menuItem.getName());
                    holder.setImageResource(R.id.iv_ir_menu_item, menuItem.getIconRes());
                }
            }
        };

        this.adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Positions 0 to 5 and 8 send menu, favourite, mute, recall, back, track and
                // sleep; position 6 opens the number pad; position 7 and any other position do
                // nothing.
                switch (position) {
                    case 0:
                        // The pattern waits 50 ms and then vibrates for 100 ms; the -1 repeat
                        // index plays it once.
                        TVControlActivity.this.vibratorService.vibrate(new long[]{50, 100}, -1);
                        if (!TVControlActivity.this.sendKey("menu")) {
                            ToastUtil.showShort(TVControlActivity.this, R.string.tip_not_school);
                            break;
                        }
                        break;
                    case 1:
                        TVControlActivity.this.vibratorService.vibrate(new long[]{50, 100}, -1);
                        if (!TVControlActivity.this.sendKey("favourite")) {
                            ToastUtil.showShort(TVControlActivity.this, R.string.tip_not_school);
                            break;
                        }
                        break;
                    case 2:
                        TVControlActivity.this.vibratorService.vibrate(new long[]{50, 100}, -1);
                        if (!TVControlActivity.this.sendKey("mute")) {
                            ToastUtil.showShort(TVControlActivity.this, R.string.tip_not_school);
                            break;
                        }
                        break;
                    case 3:
                        TVControlActivity.this.vibratorService.vibrate(new long[]{50, 100}, -1);
                        if (!TVControlActivity.this.sendKey("recall")) {
                            ToastUtil.showShort(TVControlActivity.this, R.string.tip_not_school);
                            break;
                        }
                        break;
                    case 4:
                        TVControlActivity.this.vibratorService.vibrate(new long[]{50, 100}, -1);
                        if (!TVControlActivity.this.sendKey("back")) {
                            ToastUtil.showShort(TVControlActivity.this, R.string.tip_not_school);
                            break;
                        }
                        break;
                    case 5:
                        TVControlActivity.this.vibratorService.vibrate(new long[]{50, 100}, -1);
                        if (!TVControlActivity.this.sendKey("track")) {
                            ToastUtil.showShort(TVControlActivity.this, R.string.tip_not_school);
                            break;
                        }
                        break;
                    case 6:
                        // The dialog receives the codeSet and commandMap objects current at the
                        // moment it opens.
                        new IRNumberPadDialog(TVControlActivity.this, TVControlActivity.this, TVControlActivity.this.codeSet, TVControlActivity.this.commandMap, TVControlActivity.this.switchModel).show();
                        break;
                    case 8:
                        TVControlActivity.this.vibratorService.vibrate(new long[]{50, 100}, -1);
                        if (!TVControlActivity.this.sendKey("sleep")) {
                            ToastUtil.showShort(TVControlActivity.this, R.string.tip_not_school);
                            break;
                        }
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Three columns, so positions 0 to 2 form the first row, 3 to 5 the second, and 6 to 8 the
        // third.
        this.functionGrid.setLayoutManager(new GridLayoutManager(this, 3));
        this.functionGrid.setAdapter(this.adapter);
        // The cached code set is loaded synchronously during creation, before onResume starts the
        // asynchronous server fetch, so keys can work before the network replies.
        loadCachedCodeSet();
        initRadioIcon();
    }

    /**
     * A compress type of 0 reads the original code set JSON, any other value reads the compressed
     * one; a parse failure returns an empty TVModel rather than null.
     */
    public TVModel parseTVModel(OgeInfraredCodeSet ogeInfraredCodeSet) {
        try {
            return ogeInfraredCodeSet.getCompressType() == 0 ? (TVModel) new Gson().fromJson(ogeInfraredCodeSet.getOriginalCodeSet(), TVModel.class) : (TVModel) new Gson().fromJson(ogeInfraredCodeSet.getCompressCodeSet(), TVModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return new TVModel();
        }
    }

    /**
     * Merges two drawables side by side, sizes the result to a 54 dp square converted to pixels,
     * and sets it as the button's top drawable, clearing the other three sides.
     */
    public void setCombinedCompoundDrawables(int leftResId, int rightResId, CompoundButton button) {
        Drawable leftDrawable = getResources().getDrawable(leftResId);
        Drawable rightDrawable = getResources().getDrawable(rightResId);
        int size = (int) DisplayUtils.dpToPx(this, 54.0f);
        Drawable multiDrawableByDiyCode = ButtonDrawables.combine(leftDrawable, rightDrawable);
        multiDrawableByDiyCode.setBounds(0, 0, size, size);
        button.setCompoundDrawables(null, multiDrawableByDiyCode, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1999 is the settings request. Only the name, brand and model are copied into the
        // existing irDeviceModel, so other fields and the object reference stay unchanged.
        if (resultCode == RESULT_OK && requestCode == 1999) {
            OgeIRDeviceModel resultModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
            this.irDeviceModel.setApplianceName(resultModel.getApplianceName());
            this.irDeviceModel.setBrandName(resultModel.getBrandName());
            this.irDeviceModel.setApplianceModel(resultModel.getApplianceModel());
        }
    }

    @Override
    protected void onResume() {
        // This runs on every return to the screen, including back from settings or timing, so
        // outside test mode the code set is re-fetched each time.
        super.onResume();
        if (!this.testControl) {
            fetchCodeSetDetail();
        }
    }

    /**
     * Event bus handler for the "MODEL_REFRESH" tag; unlike onActivityResult it copies only the
     * name and model, not the brand, and it ignores the event before irDeviceModel exists.
     */
    @Subscriber(tag = "MODEL_REFRESH")
    public void refreshModel(OgeIRDeviceModel model) {
        if (this.irDeviceModel == null) {
            return;
        }
        this.irDeviceModel.setApplianceName(model.getApplianceName());
        this.irDeviceModel.setApplianceModel(model.getApplianceModel());
    }

    public void onViewClicked(View view) {
        // Most buttons vibrate and then send one key; cb_tv sends without vibrating, and timer
        // vibrates but opens a screen instead of sending.
        switch (view.getId()) {
            case R.id.cb_tv:
                // The && short-circuits: "audio_model" is tried only when "tv_normal/radio" has no
                // code, so at most one key is sent, and the toast appears only when neither
                // exists.
                if (!sendKey("tv_normal/radio") && !sendKey("audio_model")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.channel1:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("ch-")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.channel2:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("ch+")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.down:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("down")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.left:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("left")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.ok:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("ok")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;

            case R.id.power:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                // The same fallback applies: "poweroff" is sent only if the set has no "power"
                // code.
                if (!sendKey("power") && !sendKey("poweroff")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.right:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("right")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.timer:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                // Opens the timing list for this device and appliance; no IR key is sent from this
                // button.
                Intent intent = new Intent(this, IRTimingListActivity.class);
                intent.putExtra("OgeCommonDeviceModel", this.switchModel);
                intent.putExtra("OgeIRDeviceModel", this.irDeviceModel);
                startActivity(intent);
                return;
            case R.id.top:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("up")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.volume1:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("vol-")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            case R.id.volume2:
                this.vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("vol+")) {
                    ToastUtil.showShort(this, R.string.tip_not_school);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns true once a code has been handed to sendCompressedCode, which only starts the
     * request, so true does not mean the device accepted it. For example, "vol+" missing from
     * commandMap gives null, then false, and the caller shows its toast.
     */
    public boolean sendKey(String controlKey) {
        if (this.codeSet == null) {
            return false;
        }
        String code = (String) this.commandMap.get(controlKey);
        new StringBuilder().append("控制的key=").append(controlKey).append(" value=").append(code);
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        sendCompressedCode(code);
        return true;
    }

    /**
     * Shows the radio and TV key images side by side above the checkbox text.
     */
    private void initRadioIcon() {
        setCombinedCompoundDrawables(R.drawable.radiokey, R.drawable.tvkey, this.radioCheckBox);
    }
}
