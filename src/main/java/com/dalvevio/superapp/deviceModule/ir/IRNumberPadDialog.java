/*
 * Shows a bottom-sheet number pad that sends one infrared code per tapped key to a switch device.
 * Every key listener calls onKeyClick, which vibrates, maps the view id to a key string ("0" to
 * "9" or "--/-"), and calls sendCodeForKey. sendCodeForKey looks the string up in codeMap; when it
 * finds a non-empty code, sendCode puts it into the code set from codeSet.getTobeSendCodeset,
 * copies the compress type, and passes it to DeviceManager.sendIrCode. A key with no code shows a
 * send_failed hint, while request errors and timeouts show toasts. initView reads this.context, so
 * the constructor has to store it before calling initView.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;

import java.util.Map;

import app.util3.ToastUtil;

public class IRNumberPadDialog extends BottomSheetDialog {

    ImageView key1;
    ImageView key2;
    ImageView key3;
    ImageView key4;
    ImageView key5;
    ImageView key6;
    ImageView key7;
    ImageView key8;
    ImageView key9;
    ImageView keyDash;
    ImageView key0;
    /**
     * Used to look up the vibrator service and the error string in sendCode.
     */
    private Context context;
    private Activity activity;

    private OgeInfraredCodeSet codeSet;
    /**
     * Raw map from key string to code string; sendCodeForKey casts each value to String, so a
     * value of another type would throw ClassCastException.
     */
    private Map codeMap;
    private OgeSwitchModel switchModel;
    private Vibrator vibrator;

    public IRNumberPadDialog(Context context, Activity activity, OgeInfraredCodeSet codeSet, Map codeMap, OgeSwitchModel switchModel) {
        super(context);
        // Has to be assigned before initView on the last line, which reads this.context to get the
        // vibrator.
        this.context = context;
        this.activity = activity;
        this.codeSet = codeSet;
        this.codeMap = codeMap;
        this.switchModel = switchModel;
        initView(context);
    }

    /**
     * findViewById returns null for an id missing from bottomsheet_number_pad, and
     * bindKeyListeners would then throw NullPointerException on that key.
     */
    private void bindKeys(View v) {
        key1 = (ImageView) v.findViewById(R.id.key1);
        key3 = (ImageView) v.findViewById(R.id.key3);
        key2 = (ImageView) v.findViewById(R.id.key2);
        key4 = (ImageView) v.findViewById(R.id.key4);
        key6 = (ImageView) v.findViewById(R.id.key6);
        key5 = (ImageView) v.findViewById(R.id.key5);
        key7 = (ImageView) v.findViewById(R.id.key7);
        key9 = (ImageView) v.findViewById(R.id.key9);
        key8 = (ImageView) v.findViewById(R.id.key8);
        keyDash = (ImageView) v.findViewById(R.id.keyDash);
        key0 = (ImageView) v.findViewById(R.id.key0);

    }

    /**
     * All keys share one handler; onKeyClick tells them apart by view id, so a new key needs a
     * listener here and a case there.
     */
    private void bindKeyListeners() {
        key1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        keyDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        key0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottomsheet_number_pad, null);
        setContentView(view);
        bindKeys(view);
        // Has to run after bindKeys, because it dereferences the key fields that bindKeys fills.
        bindKeyListeners();
        // Fetched during setup, so it is set before any key can be clicked; onKeyClick uses it on
        // every tap.
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        Window window = getWindow();
        // Clears the Material sheet container's background so only the number pad layout's
        // background shows.
        window.findViewById(com.google.android.material.R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        final BottomSheetBehavior behavior = BottomSheetBehavior
                .from( window.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dragging the sheet fully down closes the dialog, and the behavior is set back to
                // collapsed so it does not stay hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // on hidden
                    dismiss();
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    /**
     * Fills the code set returned by getTobeSendCodeset with codeSet's compress type and the key's
     * code string, then sends it to switchModel; only error and timeout give the user feedback.
     */
    private void sendCode(String code) {

        OgeInfraredCodeSet tobeSendCodeset = codeSet.getTobeSendCodeset();
        tobeSendCodeset.setCompressType(codeSet.getCompressType());
        tobeSendCodeset.setCompressCodeSet(code);
        DeviceManager.sendIrCode(switchModel, tobeSendCodeset, new dalvevio.request.ResponseCallback() {
            @Override
            public void error(dalvevio.request.RequestInfo info, final dalvevio.request.ResponseInfo response) {
                super.error(info, response);
                // The toast is wrapped so that an exception while building or showing the message
                // is printed rather than thrown out of the callback.
                try {
                    // Text is the send_failed_reason string followed directly by the response's
                    // message.
                    ToastUtil.showToast(activity, context.getString(R.string.send_failed_reason) + response.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void success(dalvevio.request.RequestInfo info, final dalvevio.request.ResponseInfo response) {
                super.success(info, response);
            }

            @Override
            public void after(dalvevio.request.RequestInfo info) {
                super.after(info);
            }

            @Override
            public void before(dalvevio.request.RequestInfo info) {
                super.before(info);
            }

            @Override
            public void timeout(dalvevio.request.RequestInfo info) {
                super.timeout(info);
                // A timed-out request shows the sendtimeout toast; success shows nothing.
                ToastUtil.showToastRes(activity, R.string.sendtimeout);
            }
        });
    }

    /**
     * Returns false without sending when codeSet is null or the key has no code. For example, if
     * "5" is absent, codeMap.get gives null, TextUtils.isEmpty(null) is true, and the caller shows
     * send_failed. True means only that the request was started, not that the device received it.
     */
    public boolean sendCodeForKey(String key) {
        if (codeSet == null) {
            return false;
        }
        String code = (String) codeMap.get(key);
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        sendCode(code);
        return true;
    }

    public void onKeyClick(View v) {
        switch (v.getId()) {
            case R.id.key0:
                // Pattern {50, 100} waits 50 ms and then vibrates for 100 ms; repeat index -1
                // plays it once.
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("0")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key1:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("1")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key2:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("2")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key3:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("3")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key4:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("4")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key5:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("5")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key6:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("6")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key7:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("7")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key8:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("8")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.key9:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!sendCodeForKey("9")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            case R.id.keyDash:
                vibrator.vibrate(new long[]{50, 100}, -1);
                // The dash key looks up the exact string "--/-", so codeMap has to use that key
                // for this button to send anything.
                if (!sendCodeForKey("--/-")) {
                    ToastUtil.showHintRes(activity, R.string.send_failed);
                }
                break;
            // Clicks from views with any other id do nothing and give no vibration.
            default:
                break;
        }
    }
}
