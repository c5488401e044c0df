/*
 * Turns taps on the fan remote screen into key names sent through FANControlActivity.sendKey, and
 * shows a link-failure toast when sendKey returns false. Every handler first gives a short
 * vibration through the activity's vibrator service. setFanSpeed also keeps at most one of the
 * five speed tabs in MainTabsBinding selected. openTimingList opens the timing list screen with
 * the activity's device models. The methods cast getActivity and getBinding to these two types,
 * matching the constructor's parameters.
 */
package app.fan;

import android.content.Intent;

import app.databinding.MainTabsBinding;
import app.jsbridge.BasePresenter;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.ir.FANControlActivity;
import com.dalvevio.superapp.deviceModule.ir.timing.IRTimingListActivity;

import app.util3.ToastUtil;

public class FanControlPresenter extends BasePresenter {
    public FanControlPresenter(FANControlActivity activity, MainTabsBinding binding) {
        super(activity, binding);

    }

    /**
     * The pattern {50, 100} with repeat -1 waits 50 ms, vibrates for 100 ms and does not repeat;
     * every handler below uses the same pattern.
     */
    public void boost() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        if (!((FANControlActivity) getActivity()).sendKey("boost")) {
            ToastUtil.show(getActivity(), R.string.net_link_device_fail);
        }
    }

    /**
     * All five tabs are cleared before one is selected, so a speed outside 1 to 5 leaves none
     * selected and sends no key. For example, speed 3 selects tabButton3 and sends "fanspeed3".
     */
    public void setFanSpeed(int speed) {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        ((MainTabsBinding) getBinding()).tabButton1.setSelected(false);
        ((MainTabsBinding) getBinding()).tabButton2.setSelected(false);
        ((MainTabsBinding) getBinding()).tabButton3.setSelected(false);
        ((MainTabsBinding) getBinding()).tabButton4.setSelected(false);
        ((MainTabsBinding) getBinding()).tabButton5.setSelected(false);
        // The tab stays selected even when sendKey fails; only the toast reports the failure.
        switch (speed) {
            case 1:
                ((MainTabsBinding) getBinding()).tabButton1.setSelected(true);
                if (!((FANControlActivity) getActivity()).sendKey("fanspeed1")) {
                    ToastUtil.show(getActivity(), R.string.net_link_device_fail);
                }
                break;
            case 2:
                ((MainTabsBinding) getBinding()).tabButton2.setSelected(true);
                if (!((FANControlActivity) getActivity()).sendKey("fanspeed2")) {
                    ToastUtil.show(getActivity(), R.string.net_link_device_fail);
                }
                break;
            case 3:
                ((MainTabsBinding) getBinding()).tabButton3.setSelected(true);
                if (!((FANControlActivity) getActivity()).sendKey("fanspeed3")) {
                    ToastUtil.show(getActivity(), R.string.net_link_device_fail);
                }
                break;
            case 4:
                ((MainTabsBinding) getBinding()).tabButton4.setSelected(true);
                if (!((FANControlActivity) getActivity()).sendKey("fanspeed4")) {
                    ToastUtil.show(getActivity(), R.string.net_link_device_fail);
                }
                break;
            case 5:
                ((MainTabsBinding) getBinding()).tabButton5.setSelected(true);
                if (!((FANControlActivity) getActivity()).sendKey("fanspeed5")) {
                    ToastUtil.show(getActivity(), R.string.net_link_device_fail);
                }
                break;
        }

    }

    /**
     * The "mode", "oscillation" and "sleep" handlers follow the same send-or-toast flow as boost.
     */
    public void pressMode() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        if (!((FANControlActivity) getActivity()).sendKey("mode")) {
            ToastUtil.show(getActivity(), R.string.net_link_device_fail);

        }
    }

    /**
     * Tries "power" first and falls back to "poweroff", so the toast appears only when neither key
     * could be sent.
     */
    public void pressPower() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        if (!((FANControlActivity) getActivity()).sendKey("power")) {
            if (!((FANControlActivity) getActivity()).sendKey("poweroff")) {
                ToastUtil.show(getActivity(), R.string.net_link_device_fail);

            }
        }
    }

    public void pressOscillation() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        if (!((FANControlActivity) getActivity()).sendKey("oscillation")) {
            ToastUtil.show(getActivity(), R.string.net_link_device_fail);

        }
    }

    public void pressSleep() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        if (!((FANControlActivity) getActivity()).sendKey("sleep")) {
            ToastUtil.show(getActivity(), R.string.net_link_device_fail);

        }
    }

    /**
     * Passes the activity's switchModel, irDevice and fanModel to IRTimingListActivity as three
     * extras; unlike the key handlers, it sends nothing to the device and shows no toast.
     */
    public void openTimingList() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        Intent intent = new Intent(getActivity(), IRTimingListActivity.class);
        intent.putExtra("OgeCommonDeviceModel", ((FANControlActivity) getActivity()).switchModel);
        intent.putExtra("OgeIRDeviceModel", ((FANControlActivity) getActivity()).irDevice);
        intent.putExtra("FANControlActivity", ((FANControlActivity) getActivity()).fanModel);
        if(((FANControlActivity) getActivity()).fanModel!=null){
            new StringBuilder().append("风扇红外码集丢失:")
                    .append(((FANControlActivity) getActivity()).fanModel.toString());
        }
        ((FANControlActivity) getActivity()).startActivity(intent);
    }

    /**
     * Sends the single "fanspeed" key and, unlike setFanSpeed, leaves the tab selection unchanged.
     */
    public void pressFanSpeed() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        if (!((FANControlActivity) getActivity()).sendKey("fanspeed")) {
            ToastUtil.show(getActivity(), R.string.net_link_device_fail);

        }


    }

    /**
     * The relative keys "fanspeed+" here and "fanspeed-" below also leave the speed tabs
     * untouched.
     */
    public void increaseFanSpeed() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);
        if (!((FANControlActivity) getActivity()).sendKey("fanspeed+")) {
            ToastUtil.show(getActivity(), R.string.net_link_device_fail);

        }


    }

    public void decreaseFanSpeed() {
        ((FANControlActivity) getActivity()).vibratorService.vibrate(new long[]{50, 100}, -1);

        if (!((FANControlActivity) getActivity()).sendKey("fanspeed-")) {
            ToastUtil.show(getActivity(), R.string.net_link_device_fail);

        }


    }


}
