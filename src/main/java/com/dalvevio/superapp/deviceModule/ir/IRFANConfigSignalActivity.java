/*
 * Lets the user assign a signal to one of fourteen fan keys by checking a single box, then returns
 * a FanBean holding that key on the launching intent. The order of the checkBoxes array fixes
 * which key each box stands for, both when reading the choice in getCheckedFan and when
 * pre-checking in selectCheckBoxForFan. With FROM_TYPE 0, the default, the bean's value is built
 * from the codesets of the Result0x040601 extra and marked uncompressed. Otherwise the page
 * pre-selects from a bean parsed out of the ACTION_STATE extra and returns a bean marked
 * compressed. The page also closes when the add-IR-device success event arrives.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.FANModel;

import app.ui.dialog.RemindDialog;
import app.databinding.CheckBoxListBinding;
import app.util.SharedPrefsUtils;
import app.util.DisplayUtils;
import app.util3.ButtonDrawables;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import com.dalvevio.superapp.R;

/**
 * Lets the user choose which fan button an infrared signal is assigned to.
 */
public class IRFANConfigSignalActivity extends BaseCompatActivity {
    private final int fixedValue = 0x0001;
    LinearLayout rootLayout;
    /**
     * When true, initData hides the numbered speed boxes and several others and collapses rows 5
     * and 6; nothing in this class sets it to false.
     */
    private boolean simpleMode = true;
    /**
     * FROM_TYPE extra, 0 when absent; it picks which of the two flows initData and the save click
     * follow.
     */
    private int fromType = 0;

    /**
     * Bean parsed from ACTION_STATE in the non-zero flow, used only to pre-check its box.
     */
    private FANModel.FanBean selectedFan;
    private Map parsedCommands = new HashMap();
    private CheckBoxListBinding binding;
    /**
     * Learned-signal result from the intent, read only in flow 0; its codesets become the returned
     * value.
     */
    Result0x040601 result;
    /**
     * Boxes in key order: 0 power, 1 poweroff, 2 mode, 3 fanspeed, 4 fanspeed+, 5 fanspeed-, 6 to
     * 10 fanspeed1 to fanspeed5, 11 boost, 12 sleep, 13 oscillation. Reordering the array changes
     * what each box returns.
     */
    CheckBox[] checkBoxes;
    private OgeInfraredCodeSet codeSet;

    /**
     * Returns a new bean keyed for the first checked box in array order, or null when none is
     * checked. For example, a checked checkBox2 sits at index 3 and yields "fanspeed".
     */
    private FANModel.FanBean getCheckedFan() {
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                FANModel.FanBean bean = new FANModel.FanBean();
                switch (i) {
                    case 0:
                        bean.setKey("power");
                        break;
                    case 1:
                        bean.setKey("poweroff");
                        break;
                    case 2:
                        bean.setKey("mode");
                        break;
                    case 3:
                        bean.setKey("fanspeed");
                        break;
                    case 4:
                        bean.setKey("fanspeed+");
                        break;
                    case 5:
                        bean.setKey("fanspeed-");
                        break;
                    case 6:
                        bean.setKey("fanspeed1");
                        break;
                    case 7:
                        bean.setKey("fanspeed2");
                        break;
                    case 8:
                        bean.setKey("fanspeed3");
                        break;
                    case 9:
                        bean.setKey("fanspeed4");
                        break;
                    case 10:
                        bean.setKey("fanspeed5");
                        break;
                    case 11:
                        bean.setKey("boost");
                        break;
                    case 12:
                        bean.setKey("sleep");
                        break;
                    case 13:
                        bean.setKey("oscillation");
                        break;
                }
                return bean;
            }
        }
        return null;
    }

    private void bindCheckListeners() {
        // Box 2 is forced visible and boxes 10 and 11 hidden here; initData shows 10 and 11 again
        // only when simpleMode is false.
        binding.checkBox2.setVisibility(View.VISIBLE);
        binding.checkBox10.setVisibility(View.INVISIBLE);
        binding.checkBox11.setVisibility(View.INVISIBLE);
        for (int i = 0; i < checkBoxes.length; i++) {
            // only one box may be checked at a time
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clearing every box and then restoring the new state on the box that fired
                    // leaves that box as the only one that can stay checked.
                    uncheckAllBoxes();
                    buttonView.setChecked(isChecked);
                }
            });
        }
    }

    private void initData() {
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("InfraredCodeSet");
        if (codeSet != null) {
            parsedCommands = codeSet.parseDetailCommands();
        }

        setupNavigationBar(binding.toolbar);

        setupButtonIcons();

        // Flow 0 reads the learned result and, while the FANCONFIG_REMIND preference is true (its
        // default), prepares a reminder dialog.
        if (fromType == 0) {
            result = (Result0x040601) getIntent().getSerializableExtra("Result0x040601");
            Boolean is = (Boolean) SharedPrefsUtils.get(currentActivity, "FANCONFIG_REMIND", Boolean.TRUE);
            if (is) {
                RemindDialog dialog = new RemindDialog(currentActivity);
                dialog.getIconView().setImageResource(2131230984);
                dialog.getMessageView().setText(getString(R.string.fan_config_signal_remind));
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirm stores false so later launches skip the reminder; cancel only
                        // dismisses, so the reminder comes back next time.
                        SharedPrefsUtils.put(currentActivity, "FANCONFIG_REMIND", Boolean.FALSE);
                    }
                });
                dialog.setOnCancelClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // The ACTION_STATE extra is a JSON object whose "content" string is itself the FanBean
            // JSON. Any parse failure is logged and leaves selectedFan null, so no box is
            // pre-checked.
            try {
                String shortKey = getIntent().getStringExtra("ACTION_STATE");
                JSONObject object = new JSONObject(shortKey);
                String content = object.getString("content");
                selectedFan = gson.fromJson(content, new TypeToken<FANModel.FanBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs before bindCheckListeners, so pre-checking bypasses the single-select listener;
            // selectCheckBoxForFan clears the boxes itself.
            selectCheckBoxForFan();
        }

        // The toolbar's right drawable acts as save. With no box checked the click does nothing
        // and the page stays open.
        binding.toolbar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FANModel.FanBean bean = getCheckedFan();
                if (bean == null) {

                    return;
                }
                if (fromType == 0) {
                    bean.setCompress(false);
                    // Arrays.toString wraps the codesets in brackets, which are then stripped: an
                    // array of 1, 2, 3 gives "[1, 2, 3]" and then "1, 2, 3".
                    bean.setValue(Arrays.toString(result.getCodesets()).replace("[", "").replace("]", ""));

                    // The result rides on the launching intent itself, so its original extras go
                    // back too.
                    Intent data = getIntent().putExtra("FanBean", bean);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // The returned bean carries just the checked key and the compress flag.
                    bean.setCompress(true);
                    Intent data = getIntent().putExtra("FanBean", bean);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Listeners are attached only after any pre-selection has been made.
        bindCheckListeners();
        if (simpleMode) {
            binding.checkBox3.setVisibility(View.INVISIBLE);
            binding.checkBox4.setVisibility(View.INVISIBLE);
            binding.checkBox5.setVisibility(View.INVISIBLE);
            binding.checkBox6.setVisibility(View.INVISIBLE);
            binding.checkBox7.setVisibility(View.INVISIBLE);
            binding.checkBox8.setVisibility(View.INVISIBLE);
            binding.checkBox9.setVisibility(View.INVISIBLE);
            binding.checkBox10.setVisibility(View.INVISIBLE);
            binding.checkBox11.setVisibility(View.INVISIBLE);
            binding.row5.setVisibility(View.GONE);
            binding.row6.setVisibility(View.GONE);
        } else {
            binding.checkBox10.setVisibility(View.VISIBLE);
            binding.checkBox11.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ButtonDrawables builds one state drawable from the normal and checked images, and it is
     * placed above the text. Explicit bounds of a 54 dp square are needed because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    public void setButtonDrawables(int idNormal, int idOn, CompoundButton checkBox) {
        Drawable on = getResources().getDrawable(idOn);
        Drawable off = getResources().getDrawable(idNormal);
        int w = (int) DisplayUtils.dpToPx(this, 54.0F);
        Drawable stateListDrawable = ButtonDrawables.createSelector(off, on);
        stateListDrawable.setBounds(0, 0, w, w);
        checkBox.setCompoundDrawables(null, stateListDrawable, null, null);
    }

    private void setupButtonIcons() {
        // Several boxes share one icon pair, including the power pair and the speed boxes.
        setButtonDrawables(2131231510, 2131231511, binding.checkBox14);
        setButtonDrawables(2131231510, 2131231511, binding.checkBox13);

        setButtonDrawables(2131230969, 2131230970, binding.checkBox1);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox2);
        setButtonDrawables(2131230967, 2131230968, binding.checkBox10);
        setButtonDrawables(2131230977, 2131230978, binding.checkBox11);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox3);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox4);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox5);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox6);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox7);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox8);
        setButtonDrawables(2131230975, 2131230976, binding.checkBox9);

        setButtonDrawables(2131230972, 2131230973, binding.checkBox12);
    }

    private void uncheckAllBoxes() {
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(false);
        }
    }

    /**
     * Checks the box for selectedFan's key, the inverse of getCheckedFan's mapping. An unknown key
     * leaves every box clear, and a null key throws in the string switch and is caught below.
     */
    private void selectCheckBoxForFan() {
        try {
            if (selectedFan != null) {
                uncheckAllBoxes();
                switch (selectedFan.getKey()) {
                    case "power":
                        binding.checkBox14.setChecked(true);
                        break;
                    case "poweroff":
                        binding.checkBox13.setChecked(true);
                        break;
                    case "mode":
                        binding.checkBox1.setChecked(true);
                        break;
                    case "fanspeed":
                        binding.checkBox2.setChecked(true);
                        break;
                    case "fanspeed+":
                        binding.checkBox10.setChecked(true);
                        break;
                    case "fanspeed-":
                        binding.checkBox11.setChecked(true);
                        break;
                    case "fanspeed1":
                        binding.checkBox3.setChecked(true);
                        break;
                    case "fanspeed2":
                        binding.checkBox4.setChecked(true);
                        break;
                    case "fanspeed3":
                        binding.checkBox5.setChecked(true);
                        break;
                    case "fanspeed4":
                        binding.checkBox6.setChecked(true);
                        break;
                    case "fanspeed5":
                        binding.checkBox7.setChecked(true);
                        break;
                    case "boost":
                        binding.checkBox8.setChecked(true);
                        break;
                    case "sleep":
                        binding.checkBox9.setChecked(true);
                        break;
                    case "oscillation":
                        binding.checkBox12.setChecked(true);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the checkbox array and initData, which both use its views.
        binding = CheckBoxListBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentWithStatusBarView(view);

        bindLayoutViews();
        // Registers this page for the tagged event handled by addSuccessFinishSelf.
        EventBus.getDefault().register(this);

        checkBoxes = new CheckBox[]{
                binding.checkBox14,
                binding.checkBox13,
                binding.checkBox1,
                binding.checkBox2,
                binding.checkBox10,
                binding.checkBox11,
                binding.checkBox3,
                binding.checkBox4,
                binding.checkBox5,
                binding.checkBox6,
                binding.checkBox7,
                binding.checkBox8,
                binding.checkBox9,
                binding.checkBox12,
        };

        // Runs last because pre-selection and the save click both need checkBoxes.
        initData();
    }

    private void bindLayoutViews() {
        rootLayout = (LinearLayout) findViewById(2131297071);
    }

    /**
     * The Integer argument is ignored; any post on this tag closes the page.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer isSuccess) {
        finish();
    }
}
