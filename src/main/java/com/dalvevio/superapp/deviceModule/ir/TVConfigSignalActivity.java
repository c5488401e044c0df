/*
 * Lets the user pick one remote-control key out of thirty check boxes and returns it as a
 * TVModel.TVBean through the activity result. onCreate binds the views, puts the boxes into the
 * checkBoxes array and then calls initData. initData chooses between two modes from the FROM_TYPE
 * extra. In mode 0, a confirmed key gets a value built from a Result0x040601 passed in the intent.
 * In any other mode, a bean saved as JSON is decoded and its key is pre-checked. The array index
 * of each box is the shared link: buildCheckedBean turns an index into a key string, and
 * checkKeyBox maps a key string back to a box, so both must stay in step with the array order
 * built in onCreate.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.ACActionJsonBean;
import com.dalvevio.superapp.deviceModule.ir.bean.TVModel;
import com.dalvevio.uilib.NavigationBar;

import app.ui.dialog.RemindDialog;
import app.util.SharedPrefsUtils;

import app.util3.ButtonDrawables;

import app.util.DisplayUtils;

import java.util.Arrays;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Subscribes to EventBus for the activity's whole life, so it can also close itself when another
 * screen posts the add-success event.
 */
public class TVConfigSignalActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    CheckBox powerCheckBox;
    CheckBox powerOffCheckBox;
    CheckBox channelUpCheckBox;
    CheckBox channelDownCheckBox;
    CheckBox muteCheckBox;
    CheckBox volumeUpCheckBox;
    CheckBox volumeDownCheckBox;
    CheckBox leftCheckBox;
    CheckBox upCheckBox;
    CheckBox rightCheckBox;
    CheckBox downCheckBox;
    CheckBox okCheckBox;
    CheckBox digit0CheckBox;
    CheckBox digit1CheckBox;
    CheckBox digit2CheckBox;
    CheckBox digit3CheckBox;
    CheckBox digit4CheckBox;
    CheckBox digit5CheckBox;
    CheckBox digit6CheckBox;
    CheckBox digit7CheckBox;
    CheckBox digit8CheckBox;
    CheckBox digit9CheckBox;
    CheckBox sleepCheckBox;
    CheckBox recallCheckBox;
    CheckBox backCheckBox;
    CheckBox menuCheckBox;
    CheckBox dashCheckBox;
    CheckBox audioModelCheckBox;
    CheckBox favouriteCheckBox;
    CheckBox trackCheckBox;

    /**
     * Only read in mode 0, where it comes from the "Result0x040601" intent extra; its codesets
     * become the value of the returned bean.
     */
    Result0x040601 result;
    /**
     * Read from the FROM_TYPE extra: 0 starts a new key choice, and any other value means an
     * existing action is being edited.
     */
    private int fromType = 0;
    /**
     * Filled only in edit mode from the ACTION_STATE JSON, and used only to pre-check a box; the
     * confirm handler builds its own local bean.
     */
    private TVModel.TVBean tvBean;
    /**
     * Position in this array is the key identity: index 0 is power, 12 to 21 are digits 0 to 9,
     * and 29 is track, matching the switch in buildCheckedBean.
     */
    CheckBox[] checkBoxes;

    private int initialMode = 1;
    /**
     * The field initializer is never what initData uses, because initData overwrites it with the
     * "applicanceType" extra, which defaults to 2.
     */
    private int applianceType = 7;

    /**
     * Must run after the layout is set and before checkBoxes is built, or the array would hold
     * nulls.
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        powerCheckBox = (CheckBox) findViewById(R.id.power_checkbox);
        powerOffCheckBox = (CheckBox) findViewById(R.id.power_off_checkbox);
        channelUpCheckBox = (CheckBox) findViewById(R.id.channel_up_checkbox);
        channelDownCheckBox = (CheckBox) findViewById(R.id.channel_down_checkbox);
        muteCheckBox = (CheckBox) findViewById(R.id.mute_checkbox);
        volumeUpCheckBox = (CheckBox) findViewById(R.id.volume_up_checkbox);
        volumeDownCheckBox = (CheckBox) findViewById(R.id.volume_down_checkbox);
        leftCheckBox = (CheckBox) findViewById(R.id.left_checkbox);
        upCheckBox = (CheckBox) findViewById(R.id.up_checkbox);
        rightCheckBox = (CheckBox) findViewById(R.id.right_checkbox);
        downCheckBox = (CheckBox) findViewById(R.id.down_checkbox);
        okCheckBox = (CheckBox) findViewById(R.id.ok_checkbox);
        digit0CheckBox = (CheckBox) findViewById(R.id.digit_0_checkbox);
        digit1CheckBox = (CheckBox) findViewById(R.id.digit_1_checkbox);
        digit2CheckBox = (CheckBox) findViewById(R.id.digit_2_checkbox);
        digit3CheckBox = (CheckBox) findViewById(R.id.digit_3_checkbox);
        digit4CheckBox = (CheckBox) findViewById(R.id.digit_4_checkbox);
        digit5CheckBox = (CheckBox) findViewById(R.id.digit_5_checkbox);
        digit6CheckBox = (CheckBox) findViewById(R.id.digit_6_checkbox);
        digit7CheckBox = (CheckBox) findViewById(R.id.digit_7_checkbox);
        digit8CheckBox = (CheckBox) findViewById(R.id.digit_8_checkbox);
        digit9CheckBox = (CheckBox) findViewById(R.id.digit_9_checkbox);
        sleepCheckBox = (CheckBox) findViewById(R.id.sleep_checkbox);
        recallCheckBox = (CheckBox) findViewById(R.id.recall_checkbox);
        backCheckBox = (CheckBox) findViewById(R.id.back_checkbox);
        menuCheckBox = (CheckBox) findViewById(R.id.menu_checkbox);
        dashCheckBox = (CheckBox) findViewById(R.id.dash_checkbox);
        audioModelCheckBox = (CheckBox) findViewById(R.id.audiomodel_checkbox);
        favouriteCheckBox = (CheckBox) findViewById(R.id.favourite_checkbox);
        trackCheckBox = (CheckBox) findViewById(R.id.track_checkbox);
    }

    /**
     * Returns a bean for the first checked box in array order, or null when nothing is checked.
     * Example: if digit5CheckBox (index 17) is checked, the key is "5" and the name comes from
     * TVModel.getNameOfTheKey.
     */
    private TVModel.TVBean buildCheckedBean() {
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                // A new bean is made for each call, so the edit-mode field tvBean is never changed
                // by a confirm.
                TVModel.TVBean tvBean = new TVModel.TVBean();
                String key = "";
                // These case numbers mirror the array order in onCreate; reordering either one
                // silently changes which key a box produces.
                switch (i) {
                    case 0:
                        key = "power";
                        break;
                    case 1:
                        key = "poweroff";
                        break;
                    case 2:
                        key = "ch+";
                        break;
                    case 3:
                        key = "ch-";
                        break;
                    case 4:
                        key = "mute";
                        break;
                    case 5:
                        key = "vol+";
                        break;
                    case 6:
                        key = "vol-";
                        break;
                    case 7:
                        key = "left";
                        break;
                    case 8:
                        key = "up";
                        break;
                    case 9:
                        key = "right";
                        break;
                    case 10:
                        key = "down";
                        break;
                    case 11:
                        key = "ok";
                        break;
                    case 12:
                        key = "0";
                        break;
                    case 13:
                        key = "1";
                        break;
                    case 14:
                        key = "2";
                        break;
                    case 15:
                        key = "3";
                        break;
                    case 16:
                        key = "4";
                        break;
                    case 17:
                        key = "5";
                        break;
                    case 18:
                        key = "6";
                        break;
                    case 19:
                        key = "7";
                        break;
                    case 20:
                        key = "8";
                        break;
                    case 21:
                        key = "9";
                        break;
                    case 22:
                        key = "sleep";
                        break;
                    case 23:
                        key = "recall";
                        break;
                    case 24:
                        key = "back";
                        break;
                    case 25:
                        key = "menu";
                        break;
                    case 26:
                        key = "--/-";
                        break;
                    case 27:
                        key = "audio_model";
                        break;
                    case 28:
                        key = "favourite";
                        break;
                    case 29:
                        key = "track";
                        break;
                }

                tvBean.setKey(key);
                // The display name is derived from the key string just set, so the key must be
                // assigned first.
                tvBean.setName(TVModel.getNameOfTheKey(this, tvBean.getKey()));
                return tvBean;
            }
        }
        // Reached when every box is unchecked; the confirm handler treats null as "do nothing" and
        // stays on the screen.
        return null;
    }

    /**
     * Installs the same listener on every box in checkBoxes, so it needs the array to be built
     * first.
     */
    private void setCheckListeners() {
        for (int j = 0; j < checkBoxes.length; j++) {
            // only one key can be selected at a time
            checkBoxes[j].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecks every box, including the one that fired; boxes whose state actually
                    // changes fire their own listeners in turn.
                    clearAllChecks();
                    // Restores the toggled box to its new state, so only the box just touched can
                    // be left checked; unchecking it leaves all boxes clear.
                    buttonView.setChecked(isChecked);
                }
            });
        }
    }

    private void initData() {
        // The extra keys read here must match the ones the starting screen writes, including the
        // "applicanceType" spelling.
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        applianceType = getIntent().getIntExtra("applicanceType", 2);
        // With appliance type 1, the navigation title is replaced and the audio-model box is made
        // invisible. INVISIBLE still keeps its place in the grid and its slot in checkBoxes.
        if (applianceType == 1) {
            navigationBar.setText(R.string.wifi_add_ir_sub_device_fan);
            audioModelCheckBox.setVisibility(View.INVISIBLE);
        }
        setupNavigationBar(navigationBar);
        // Sets icons for the thirty boxes before any of them is checked, so a pre-checked box in
        // edit mode already shows its checked image.
        initIcons();
        if (fromType == 0) {
            // Mode 0 depends on this extra: the confirm handler reads result.getCodesets() with no
            // null check.
            result = (Result0x040601) getIntent().getSerializableExtra("Result0x040601");
            // The reminder flag defaults to true, so a RemindDialog is set up on every new-key
            // visit until the user confirms it once.
            Boolean ripmind = (Boolean) SharedPrefsUtils.get(currentActivity, "TVCONFIG_REMIND", true);
            if (ripmind) {
                    final RemindDialog dialog = new RemindDialog(currentActivity);
                    dialog.getImageView().setImageResource(R.drawable.afs_img_yk);
                    dialog.getMessageView().setText(getString(R.string.is_wifi_wake));
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.close();
                            // Confirming stores false under TVCONFIG_REMIND, so later visits skip
                            // the dialog; cancelling only closes it.
                            SharedPrefsUtils.put(currentActivity, "TVCONFIG_REMIND", false);
                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.close();
                        }
                    });
            }
        } else {
            //编辑状态
            try {
                // The ACTION_STATE string is decoded twice: first into ACActionJsonBean, then its
                // content's toString() is parsed again as a TVBean.
                String action = getIntent().getStringExtra("ACTION_STATE");
                ACActionJsonBean actionJsonBean = gson.fromJson(action, ACActionJsonBean.class);
                Object json = actionJsonBean.getContent();
                // The TypeToken supplies the generic Type for Gson; any parse failure lands in the
                // catch and leaves tvBean null.
                tvBean = gson.fromJson(json.toString(), new TypeToken<TVModel.TVBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed; with a null tvBean it simply leaves every box
            // unchecked.
            checkKeyBox();
        }
        // The right-hand navigation icon acts as the confirm button for both modes.
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local variable shadows the tvBean field, so the bean loaded for editing is
                // not what gets returned.
                TVModel.TVBean tvBean = buildCheckedBean();
                if (tvBean == null) {
                    return;
                }
                if (fromType == 0) {
                    // A new choice is returned uncompressed and carries the code sets as its
                    // value.
                    tvBean.setCompress(false);
                    // Arrays.toString gives a bracketed, comma-separated list, for example "[12,
                    // 34]". Removing the brackets leaves "12, 34", with the ", " separators kept.
                    String codes = Arrays.toString(result.getCodesets());
                    codes = codes.replace("[", "");
                    codes = codes.replace("]", "");
                    tvBean.setValue(codes);
                    // putExtra returns the same intent that started this activity, so the result
                    // intent also carries every original extra alongside "TVBean".
                    Intent intent = getIntent()
                            .putExtra("TVBean", tvBean);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // In edit mode the returned bean is marked compressed and only its key, name
                    // and compress flag are set here; no value is assigned.
                    tvBean.setCompress(true);
                    Intent intent = getIntent()
                            .putExtra("TVBean", tvBean);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Listeners are attached last, after checkKeyBox has already pre-checked a box, so that
        // first setChecked call does not run the clear-all listener.
        setCheckListeners();
    }

    /**
     * Pairs each box with two drawable resources through setButtonIcons; the first resource of
     * each pair goes in as leftId and the second as rightId.
     */
    private void initIcons() {
        setButtonIcons(R.drawable.icon_tv_power, R.drawable.icon_tv_power_selected, powerCheckBox);
        setButtonIcons(R.drawable.icon_tv_power, R.drawable.icon_tv_power_selected, powerOffCheckBox);
        setButtonIcons(R.drawable.icon_tv_chup, R.drawable.icon_tv_chup_selected, channelUpCheckBox);
        setButtonIcons(R.drawable.icon_tv_chdown, R.drawable.icon_tv_chdown_selected, channelDownCheckBox);
        setButtonIcons(R.drawable.icon_tv_mute, R.drawable.icon_tv_mute_selected, muteCheckBox);
        setButtonIcons(R.drawable.icon_tv_volplus, R.drawable.icon_tv_volplus_selected, volumeUpCheckBox);
        setButtonIcons(R.drawable.icon_tv_volminus, R.drawable.icon_tv_volminus_selected, volumeDownCheckBox);
        setButtonIcons(R.drawable.icon_tv_left, R.drawable.icon_tv_left_selected, leftCheckBox);
        setButtonIcons(R.drawable.icon_tv_up, R.drawable.icon_tv_up_selected, upCheckBox);
        setButtonIcons(R.drawable.icon_tv_right, R.drawable.icon_tv_right_selected, rightCheckBox);
        setButtonIcons(R.drawable.icon_tv_down, R.drawable.icon_tv_down_selected, downCheckBox);
        setButtonIcons(R.drawable.icon_tv_ok, R.drawable.icon_tv_ok_selected, okCheckBox);
        setButtonIcons(R.drawable.icon_tv_num0, R.drawable.icon_tv_num0_selected, digit0CheckBox);
        setButtonIcons(R.drawable.icon_tv_num1, R.drawable.icon_tv_num1_selected, digit1CheckBox);
        setButtonIcons(R.drawable.icon_tv_num2, R.drawable.icon_tv_num2_selected, digit2CheckBox);
        setButtonIcons(R.drawable.icon_tv_num3, R.drawable.icon_tv_num3_selected, digit3CheckBox);
        setButtonIcons(R.drawable.icon_tv_num4, R.drawable.icon_tv_num4_selected, digit4CheckBox);
        setButtonIcons(R.drawable.icon_tv_num5, R.drawable.icon_tv_num5_selected, digit5CheckBox);
        setButtonIcons(R.drawable.icon_tv_num6, R.drawable.icon_tv_num6_selected, digit6CheckBox);
        setButtonIcons(R.drawable.icon_tv_num7, R.drawable.icon_tv_num7_selected, digit7CheckBox);
        setButtonIcons(R.drawable.icon_tv_num8, R.drawable.icon_tv_num8_selected, digit8CheckBox);
        setButtonIcons(R.drawable.icon_tv_num9, R.drawable.icon_tv_num9_selected, digit9CheckBox);
        setButtonIcons(R.drawable.icon_tv_right, R.drawable.icon_tv_right_selected, sleepCheckBox);
        setButtonIcons(R.drawable.icon_tv_back, R.drawable.icon_tv_back_selected, recallCheckBox);
        setButtonIcons(R.drawable.icon_tv_return, R.drawable.icon_tv_return_selected, backCheckBox);
        setButtonIcons(R.drawable.icon_tv_menu, R.drawable.icon_tv_menu_selected, menuCheckBox);
        setButtonIcons(R.drawable.icon_tv_dash, R.drawable.icon_tv_dash_selected, dashCheckBox);
        setButtonIcons(R.drawable.icon_tv_msource, R.drawable.icon_tv_msource_selected, audioModelCheckBox);
        setButtonIcons(R.drawable.icon_tv_favorite, R.drawable.icon_tv_favorite_selected, favouriteCheckBox);
        setButtonIcons(R.drawable.icon_tv_track, R.drawable.icon_tv_track_selected, trackCheckBox);
    }

    /**
     * Sets each box to false; with listeners installed, each box that actually changes fires its
     * own listener as well.
     */
    private void clearAllChecks() {
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(false);
        }
    }

    /**
     * The reverse of buildCheckedBean: it maps the saved key string back onto its box. A null or
     * unknown key leaves all boxes cleared.
     */
    private void checkKeyBox() {
        try {
            if (tvBean != null) {
                // Clears first, so the saved key ends up as the only checked box.
                clearAllChecks();
                String key = tvBean.getKey();
                if (key == null) return;
                // A switch on a String fails with NullPointerException on null, which is why the
                // null check above returns early.
                switch (key) {
                    case "power":
                        powerCheckBox.setChecked(true);
                        break;
                    case "poweroff":
                        powerOffCheckBox.setChecked(true);
                        break;
                    case "ch+":
                        channelUpCheckBox.setChecked(true);
                        break;
                    case "ch-":
                        channelDownCheckBox.setChecked(true);
                        break;
                    case "mute":
                        muteCheckBox.setChecked(true);
                        break;
                    case "vol+":
                        volumeUpCheckBox.setChecked(true);
                        break;
                    case "vol-":
                        volumeDownCheckBox.setChecked(true);
                        break;
                    case "left":
                        leftCheckBox.setChecked(true);
                        break;
                    case "up":
                        upCheckBox.setChecked(true);
                        break;
                    case "right":
                        rightCheckBox.setChecked(true);
                        break;
                    case "down":
                        downCheckBox.setChecked(true);
                        break;
                    case "ok":
                        okCheckBox.setChecked(true);
                        break;
                    case "0":
                        digit0CheckBox.setChecked(true);
                        break;
                    case "1":
                        digit1CheckBox.setChecked(true);
                        break;
                    case "2":
                        digit2CheckBox.setChecked(true);
                        break;
                    case "3":
                        digit3CheckBox.setChecked(true);
                        break;
                    case "4":
                        digit4CheckBox.setChecked(true);
                        break;
                    case "5":
                        digit5CheckBox.setChecked(true);
                        break;
                    case "6":
                        digit6CheckBox.setChecked(true);
                        break;
                    case "7":
                        digit7CheckBox.setChecked(true);
                        break;
                    case "8":
                        digit8CheckBox.setChecked(true);
                        break;
                    case "9":
                        digit9CheckBox.setChecked(true);
                        break;
                    case "sleep":
                        sleepCheckBox.setChecked(true);
                        break;
                    case "recall":
                        recallCheckBox.setChecked(true);
                        break;
                    case "back":
                        backCheckBox.setChecked(true);
                        break;
                    case "menu":
                        menuCheckBox.setChecked(true);
                        break;
                    case "--/-":
                        dashCheckBox.setChecked(true);
                        break;
                    case "audio_model":
                        audioModelCheckBox.setChecked(true);
                        break;
                    case "favourite":
                        favouriteCheckBox.setChecked(true);
                        break;
                    case "track":
                        trackCheckBox.setChecked(true);
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the two drawables with ButtonDrawables.createCheckedDrawable and shows the result
     * above the button's text.
     */
    public void setButtonIcons(int leftId, int rightId, CompoundButton checkBox) {
        Drawable leftDrawable = getResources().getDrawable(leftId);
        Drawable rightDrawable = getResources().getDrawable(rightId);
        // Each icon is a 54dp square, converted to pixels for the current screen density.
        int size = (int) DisplayUtils.dpToPx(this, 54.0F);
        Drawable drawable = ButtonDrawables.createCheckedDrawable(leftDrawable, rightDrawable);
        // setCompoundDrawables uses the drawable's existing bounds and does not measure it, so
        // without this call the icon would not be drawn at a usable size.
        drawable.setBounds(0, 0, size, size);
        // Passing null for the left, right and bottom slots leaves only the top icon on the
        // button.
        checkBox.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up the views by id.
        setContentWithStatusBar(R.layout.activity_tvconfig_signal);
        initViews();
        // Registered here and released in onDestroy, so this activity receives add-success events
        // only while it exists.
        EventBus.getDefault().register(this);
        // The trailing comma after trackCheckBox adds no element; the array holds exactly thirty
        // boxes, indexed 0 to 29.
        checkBoxes = new CheckBox[]{
                powerCheckBox,
                powerOffCheckBox,
                channelUpCheckBox,
                channelDownCheckBox,
                muteCheckBox,
                volumeUpCheckBox,
                volumeDownCheckBox,
                leftCheckBox,
                upCheckBox,
                rightCheckBox,
                downCheckBox,
                okCheckBox,
                digit0CheckBox,
                digit1CheckBox,
                digit2CheckBox,
                digit3CheckBox,
                digit4CheckBox,
                digit5CheckBox,
                digit6CheckBox,
                digit7CheckBox,
                digit8CheckBox,
                digit9CheckBox,
                sleepCheckBox,
                recallCheckBox,
                backCheckBox,
                menuCheckBox,
                dashCheckBox,
                audioModelCheckBox,
                favouriteCheckBox,
                trackCheckBox,

        };
        // Comes last because it needs the views, the checkBoxes array and the intent extras to all
        // be available.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so EventBus no longer keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * When an event with this tag is posted, the activity finishes without calling setResult, so
     * the caller gets no TVBean from this path.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer msg) {
        finish();
    }


}
