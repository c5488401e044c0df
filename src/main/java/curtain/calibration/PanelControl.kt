/*
 * Presents and saves one curtain timing on the add-timing screen, reading and writing the
 * activity's timing object, which must be non-null before any of these methods run. The show
 * methods copy the timing into the hour and minute pickers, the weekday labels and the position
 * slider. User edits flow back through toggleRepeatDay, updateSwitchState and the slider listener.
 * saveTiming then stamps the picked time and either returns the timing directly for a virtual
 * device or sends it through DeviceManager, finishing the activity with the result.
 * lastSwitchState carries the last non-zero slider position between switch toggles.
 */
package curtain.calibration

import android.app.Activity
import android.widget.Toast
import app.databinding.PanelControlBinding
import app.jsbridge.BasePresenter
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeCommonTiming
import com.dalvevio.data.model.OgeHybridCurtainOneTiming
import com.dalvevio.superapp.R
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneTimingAddActivity
import com.dalvevio.superapp.view.LightMoveActionBar
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.ResponseCallback
import org.simple.eventbus.EventBus
import java.util.Date

class PanelControl(activity: HybridCurtainOneTimingAddActivity, binding: PanelControlBinding) :
    BasePresenter<HybridCurtainOneTimingAddActivity, PanelControlBinding>(activity, binding) {
    /**
     * Last non-zero slider position; 0 means none is remembered yet, which updateSwitchState turns
     * into 50.
     */
    private var lastSwitchState = 0
    /**
     * Time of the last accepted save click; an ignored click does not move it, so the one-second
     * window counts from the last accepted click.
     */
    private var lastClickTime: Long = 0
    /**
     * Sends the timing with action code 1 and shows no progress dialog; the activity finishes only
     * on success, and failures only show a toast.
     */
    fun saveTimingOnly() {
        DeviceManager.handleTiming(
            bindedView.device, 1, bindedView.timing,
            object : ResponseCallback() {
                override fun before(requestInfo: RequestInfo?) {
                    super.before(requestInfo)
                }

                override fun error(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.error(requestInfo, response)
                    bindedView.showToast(R.string.err_send_failed)
                }

                override fun timeout(requestInfo: RequestInfo?) {
                    super.timeout(requestInfo)
                    bindedView.showToast(R.string.err_send_timeout)
                }

                override fun success(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.success(requestInfo, response)
                    Toast.makeText(bindedView, R.string.presets_saved, Toast.LENGTH_SHORT)
                        .show()
                    bindedView.finish()
                }
            })
    }

    fun showExecuteTime(mTiming: OgeHybridCurtainOneTiming) {
        val date: Date
        // An executeTime below 1000 is treated as unset, so the pickers start at the current time.
        date = if (mTiming.executeTime < 1000) Date() else mTiming.executeTimeDate
        // The activity's formatters give hour and minute text, which is parsed to an int and used
        // as the picker's raw value.
        val currentHour = bindedView.hourDateFormat.format(date).toInt()
        val currentMinute = bindedView.minuteDateFormat.format(date).toInt()
        binding.pickerHour.setPickedIndexRelativeToRaw(currentHour)
        binding.pickerMinute.setPickedIndexRelativeToRaw(currentMinute)
    }

    fun showRepeatDays(mTiming: OgeHybridCurtainOneTiming) {
        // A weekday label is selected only when every bit of its set mask is on in repeatByte, not
        // just some of them.
        binding.labelC
            .setSelected(mTiming.repeatByte.toInt() and bindedView.weekSetMasks[0].toInt() == bindedView.weekSetMasks[0].toInt())
        binding.labelD
            .setSelected(mTiming.repeatByte.toInt() and bindedView.weekSetMasks[1].toInt() == bindedView.weekSetMasks[1].toInt())
        binding.labelE
            .setSelected(mTiming.repeatByte.toInt() and bindedView.weekSetMasks[2].toInt() == bindedView.weekSetMasks[2].toInt())
        binding.labelF
            .setSelected(mTiming.repeatByte.toInt() and bindedView.weekSetMasks[3].toInt() == bindedView.weekSetMasks[3].toInt())
        binding.labelG
            .setSelected(mTiming.repeatByte.toInt() and bindedView.weekSetMasks[4].toInt() == bindedView.weekSetMasks[4].toInt())
        binding.labelH
            .setSelected(mTiming.repeatByte.toInt() and bindedView.weekSetMasks[5].toInt() == bindedView.weekSetMasks[5].toInt())
        binding.labelI
            .setSelected(mTiming.repeatByte.toInt() and bindedView.weekSetMasks[6].toInt() == bindedView.weekSetMasks[6].toInt())
        binding.footerTextC.setText(bindedView.getString(R.string.repeat) + mTiming.getRepeatString(binding.labelC))
    }

    fun showSwitchState(mTiming: OgeHybridCurtainOneTiming) {
        // The slider is positioned before updateSwitchState runs, so for a non-zero state
        // updateSwitchState copies this clamped position back into the timing.
        binding.actionBar.setProgressClamped(mTiming.switchState)
        updateSwitchState(mTiming.switchState)
        binding.actionBar.setOnActionBarMovingOnclick(object :
            LightMoveActionBar.OnMoveListener {
            override fun onMoveStart() {}
            // Dragging selects footer B, deselects footer A and stores the position both in the
            // timing and as the value to restore after a later switch to 0 and back.
            override fun onMoveEnd(progress: Int) {
                binding.footerTextB.setSelected(true)
                binding.footerTextA.setSelected(false)
                bindedView.timing!!.switchState = progress
                setLastSwitchState(progress)
            }
        })
    }

    fun saveTiming() {
        val currentClickTime = System.currentTimeMillis()
        // ignore repeated clicks within one second
        if (currentClickTime - lastClickTime < 1000) {
            return
        }
        lastClickTime = currentClickTime
        val onLineState = DeviceManager.getInstance()
            .getDevice(bindedView.device.deviceID).onLineState
        // An offline device is rejected before the execute time is written, so the timing is left
        // unchanged.
        if (onLineState == OgeCommonDeviceModel.OFF_LINE) {
            bindedView.showToast(R.string.device_offline)
            return
        }
        bindedView.timing!!.setExecuteTime(OgeCommonTiming.timeToDateCompareCurrent(
            binding.pickerHour.getValue(),
            binding.pickerMinute.getValue()
        ))
        // A virtual device gets no request; the edited timing goes back to the caller in the
        // result intent under "OgeCommonTiming".
        if (bindedView.device.isVirtualDevice()) {
            val intent = bindedView.intent
            intent.putExtra("OgeCommonTiming", bindedView.timing)
            bindedView.setResult(Activity.RESULT_OK, intent)
            bindedView.finish()
            return
        }
        // A serial of -1 selects action 0, and any other serial selects action 2.
        val action = if (bindedView.timing!!.getSerial() == -1) 0 else 2
        DeviceManager.handleTiming(
            bindedView.device, action, bindedView.timing,
            object : ResponseCallback() {
                override fun before(requestInfo: RequestInfo?) {
                    super.before(requestInfo)
                    bindedView.showProgress(R.string.tip_setting)
                }

                override fun after(requestInfo: RequestInfo?) {
                    super.after(requestInfo)
                    bindedView.dismissProgressDialog()
                }

                override fun error(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.error(requestInfo, response)
                    bindedView.dismissProgressDialog()
                    bindedView.showToast(R.string.err_send_failed)
                }

                override fun timeout(requestInfo: RequestInfo?) {
                    super.timeout(requestInfo)
                    bindedView.dismissProgressDialog()
                    bindedView.showToast(R.string.err_send_timeout)
                }

                override fun success(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.success(requestInfo, response)
                    bindedView.dismissProgressDialog()
                    // On success the response result is cast to a list of timings, posted on the
                    // event bus under a fixed tag and also returned in the result intent under
                    // "mTimingList".
                    val mTimingList = response!!.result as ArrayList<OgeHybridCurtainOneTiming>
                    EventBus.getDefault().post(mTimingList, "PLUG_EVENT_TAG_0x0402_0x02")
                    val intent = bindedView.intent
                    intent.putExtra("mTimingList", mTimingList)
                    bindedView.setResult(Activity.RESULT_OK, intent)
                    bindedView.finish()
                }
            })
    }

    fun updateSwitchState(switchState: Int) {
        // State 0 selects footer A and forces the slider to 0 through the call that accepts zero.
        if (switchState == 0) {
            binding.footerTextB.setSelected(false)
            binding.footerTextA.setSelected(true)
            bindedView.timing!!.switchState = 0
            binding.actionBar.setProgressAllowZero(0, true)
        } else {
            binding.footerTextB.setSelected(true)
            binding.footerTextA.setSelected(false)
            // Moving from 0 to on restores the remembered position. For example, with
            // lastSwitchState 0 it becomes 50, so the slider and the timing both show 50.
            if (bindedView.timing!!.switchState == 0) {
                // restore the last position, defaulting to the middle
                if (lastSwitchState == 0) {
                    lastSwitchState = 50
                }
                bindedView.timing!!.switchState = lastSwitchState
                binding.actionBar.setProgressClamped(bindedView.timing!!.switchState)
            }
            // The timing always takes the slider's actual progress here, so any clamping done by
            // the slider wins over the stored value.
            bindedView.timing!!.switchState = binding.actionBar.getProgress()
        }
    }

    fun toggleRepeatDay(i: Int) {
        // If every bit of the day's set mask is already on, the clear mask for the same index is
        // ANDed in; otherwise the set mask is ORed in.
        if (bindedView.timing!!
                .repeatByte
                .toInt() and bindedView.weekSetMasks[i].toInt() == bindedView.weekSetMasks[i].toInt()
        ) {
            bindedView.timing!!.period = (bindedView.timing!!
                .repeatByte
                .toInt() and bindedView.weekClearMasks[i].toInt()).toByte().toInt()
        } else {
            bindedView.timing!!.period = (bindedView.timing!!
                .repeatByte
                .toInt() or bindedView.weekSetMasks[i].toInt()).toByte().toInt()
        }
        // The labels are redrawn through the panelData binding only when it is present; without it
        // the timing changes but the view does not.
        if (binding.panelData != null) {
            binding.panelData.showRepeatDays(bindedView.timing!!)
        }
    }

    fun setLastSwitchState(lastSwitchState: Int) {
        this.lastSwitchState = lastSwitchState
    }
}
