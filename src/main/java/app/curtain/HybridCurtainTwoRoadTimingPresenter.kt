/*
 * Edits one two-road hybrid curtain timing held by the bound activity: the show methods copy that
 * timing into the repeat-day labels, switch bar and hour and minute pickers, and the toggle,
 * select and update methods write user changes back into it. That timing object is the state every
 * method reads and mutates, so it must be set before any of them run. saveTiming stamps the picked
 * time into the timing. It then hands the timing back as an activity result for a virtual device,
 * or sends it through DeviceManager.handleTiming and returns the list that comes back.
 * submitTiming sends the timing with operation type 1 and only finishes the screen on success.
 */
package app.curtain

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.databinding.AbstractLightSettingBinding
import app.jsbridge.BasePresenter
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.ResponseCallback
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonTiming
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadTiming
import com.dalvevio.superapp.R
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadTimingAddActivity
import com.dalvevio.superapp.view.LightMoveActionBar
import org.simple.eventbus.EventBus
import java.util.ArrayList
import java.util.Date
import kotlin.experimental.and
import kotlin.experimental.or

/**
 * Keeps just two values of its own; the activity (bindedView) and the binding come from
 * BasePresenter.
 */
class HybridCurtainTwoRoadTimingPresenter(activity: HybridCurtainForTwoRoadTimingAddActivity, binding: AbstractLightSettingBinding) : BasePresenter<HybridCurtainForTwoRoadTimingAddActivity,AbstractLightSettingBinding>(activity, binding) {

    /**
     * Bar position to restore when the switch is turned back on; 0 means none, and
     * updateSwitchState then uses 50.
     */
    private var lastSwitchState:Int = 0
    /**
     * Time of the last accepted save tap in milliseconds; starting at 0 lets the first tap
     * through.
     */
    private var lastClickTime:Long = 0

    /**
     * index selects one of the activity's day masks. For example, with a mask of 0x02 and
     * repeatByte 0x05 the bit is unset, so period becomes 0x07; a second call clears it back to
     * 0x05.
     */
    fun toggleRepeatDay(index:Int){
        // a set day bit is cleared with the inverse mask, an unset one is added
        if ((bindedView.timing!!.repeatByte and bindedView.repeatDayMasks.get(index)) == bindedView.repeatDayMasks.get(index)) {
            bindedView.timing!!.period = (bindedView.repeatDayClearMasks.get(index) and bindedView.timing!!.repeatByte).toInt()
        } else {
            bindedView.timing!!.period = (bindedView.repeatDayMasks.get(index) or  bindedView.timing!!.repeatByte).toInt()
        }
        // Redraws all seven labels and the repeat caption so they match the period just written.
        binding.presenter?.showRepeatDays(bindedView.timing!!)
    }

    /**
     * The group's tag remembers the selected child, defaulting to 0 when unset, so the next call
     * can deselect it; the index is also stored as the timing's branch.
     */
    fun selectBranch(index:Int){
        val oldPosition = binding.modeGroup.tag?: 0
        binding.modeGroup.getChildAt(oldPosition as Int).isSelected = false
        binding.modeGroup.getChildAt(index).isSelected = true
        binding.modeGroup.tag = index

        bindedView!!.timing?.branch = index
        // A missing extra comes back as null, and the string template turns it into the text
        // "null".
        var branch1 = "${bindedView.intent.getStringExtra("branchName1")}"
        var branch2 = "${bindedView.intent.getStringExtra("branchName2")}"
        binding.radioTwo.text = branch1
        binding.radioThree.text = branch2
    }

    /**
     * State 0 selects captionOne and zeroes both the timing and the bar. Any other state selects
     * captionTwo; if the timing was off, the remembered position is restored (0 becomes 50).
     * Example: switchState 0 and lastSwitchState 0 give lastSwitchState 50, the bar is set to 50,
     * and switchState takes the bar's value.
     */
    fun updateSwitchState(state:Int){
        if (state == 0) {
            binding.captionTwo.isSelected = false
            binding.captionOne.isSelected = true
            bindedView.timing!!.switchState = (0)
            binding.actionBar.setProgressAllowZero(0, true)
        } else {
            binding.captionTwo.isSelected = true
            binding.captionOne.isSelected = false
            if (bindedView.timing!!.switchState == 0) {
                if (lastSwitchState == 0) {
                    lastSwitchState = 50
                }
                bindedView.timing!!.switchState = lastSwitchState
                binding.actionBar.setProgressClamped(bindedView.timing!!.switchState)
            }
            // Taking the bar's progress means the stored value is whatever the bar accepted, not
            // the raw requested number.
            bindedView.timing!!.switchState = binding.actionBar.progress
        }
    }

    /**
     * The bar is set before updateSwitchState so that its read-back at the end returns this
     * timing's value, not a stale one. Releasing the bar then marks the switch on, stores the
     * progress and remembers it for a later restore.
     */
    fun showSwitchState(mTiming: OgeHybridCurtainTwoRoadTiming) {
        binding.actionBar.setProgressClamped(mTiming.switchState)

        updateSwitchState(mTiming.switchState)

        binding.actionBar.setOnActionBarMovingOnclick(object : LightMoveActionBar.OnMoveListener {
            override
            fun onMoveStart() {
            }

            override
            fun onMoveEnd(progress: Int) {
                binding.captionTwo.isSelected = true
                binding.captionOne.isSelected = false
                bindedView.timing!!.switchState = progress
                setLastSwitchState(progress)
            }
        })

    }

    /**
     * Called by the bar's move listener.
     */
    fun setLastSwitchState(lastSwitchState: Int) {
        this.lastSwitchState = lastSwitchState
    }

    /**
     * Infix and binds tighter than ==, so each label is selected only when every bit of its mask
     * is set in repeatByte.
     */
    fun showRepeatDays(mTiming: OgeHybridCurtainTwoRoadTiming) {
        binding.labelOne.isSelected = (mTiming.repeatByte and bindedView.repeatDayMasks.get(0)
                == bindedView.repeatDayMasks.get(0))
        binding.labelTwo.isSelected = (mTiming.repeatByte and bindedView.repeatDayMasks.get(1)
                == bindedView.repeatDayMasks.get(1))
        binding.labelThree.isSelected = (mTiming.repeatByte and bindedView.repeatDayMasks.get(2)
                == bindedView.repeatDayMasks.get(2))
        binding.labelFour.isSelected = (mTiming.repeatByte and bindedView.repeatDayMasks.get(3)
                == bindedView.repeatDayMasks.get(3))
        binding.labelFive.isSelected = (mTiming.repeatByte and bindedView.repeatDayMasks.get(4)
                == bindedView.repeatDayMasks.get(4))
        binding.labelSix.isSelected = (mTiming.repeatByte and bindedView.repeatDayMasks.get(5)
                == bindedView.repeatDayMasks.get(5))
        binding.labelSeven.isSelected = (mTiming.repeatByte and bindedView.repeatDayMasks.get(6)
                == bindedView.repeatDayMasks.get(6))

        // The caption is the repeat label, two spaces, then the timing's own repeat text.
        binding.captionThree.text = (bindedView.getString(
            R.string.lowercase_repeat
        ) + "  "
                + mTiming.getRepeatString(binding.labelOne))
    }

    /**
     * An executeTime below 1000 is treated as unset, so the pickers show the current time instead.
     * The hour and minute are parsed from the activity's formatters and passed to the pickers as
     * raw values.
     */
    fun showExecuteTime(mTiming: OgeHybridCurtainTwoRoadTiming){
        var date: Date
        if (mTiming.executeTime < 1000) {
            date = Date()
        } else {
            date = mTiming.executeTimeDate
        }
        val hour = Integer.parseInt(bindedView.hourDateFormat.format(date))
        val minute = Integer.parseInt(bindedView.minuteDateFormat.format(date))

        binding.hourPicker.setPickedIndexRelativeToRaw(hour)
        binding.minutePicker.setPickedIndexRelativeToRaw(minute)
    }

    /**
     * Unlike saveTiming, this shows no progress dialog and returns no result. On error or timeout
     * it only shows a toast and leaves the screen open.
     */
    fun submitTiming(){
        DeviceManager.handleTiming(
            bindedView.device, 1,
            bindedView.timing, object : ResponseCallback() {
                override
                fun before(RequestInfo: RequestInfo?) {
                    super.before(RequestInfo)
                }

                override
                fun success(RequestInfo: RequestInfo?, Response: ResponseInfo?) {
                    super.success(RequestInfo, Response)
                    Toast.makeText(bindedView, R.string.operate_success, Toast.LENGTH_SHORT).show()
                    bindedView.finish()
                }

                override
                fun error(RequestInfo: RequestInfo?, Response: ResponseInfo?) {
                    super.error(RequestInfo, Response)
                    bindedView.showToast(R.string.operate_failed)
                }

                override
                fun timeout(RequestInfo: RequestInfo?) {
                    super.timeout(RequestInfo)
                    bindedView.showToast(R.string.request_time_out)
                }
            })
    }

    fun saveTiming(){
        // ignore taps that come within one second of the previous one
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 1000) {
            return
        }
        lastClickTime = time
        // online state 2: device is offline
        if (DeviceManager.getInstance().getDevice(bindedView.device.deviceID)
                .onLineState == 2
        ) {
            bindedView.showToast(R.string.device_is_not_online)
            return
        }
        // This runs before either branch below, so the picked hour and minute reach both the
        // returned intent and the request.
        bindedView.timing!!.setExecuteTime(OgeCommonTiming.timeToDateCompareCurrent(
            binding.hourPicker.value,
            binding.minutePicker.value
        ))

        if (bindedView.device.isVirtualDevice) {
            val intent: Intent = bindedView.getIntent()
            intent.putExtra("OgeCommonTiming", bindedView.timing)
            bindedView.setResult(Activity.RESULT_OK, intent)
            bindedView.finish()
        }
        // A serial of -1 sends operation type 0; any other serial sends type 2.
        val operationType =
            if (bindedView.timing!!.serial == -1) 0 else 2
        // Virtual devices never reach DeviceManager. The timing goes back under the extra
        // "OgeCommonTiming" with RESULT_OK.
        if (bindedView.device.isVirtualDevice) {
            val intent: Intent = bindedView.getIntent()
            intent.putExtra("OgeCommonTiming", bindedView.timing)
            bindedView.setResult(Activity.RESULT_OK, intent)
            bindedView.finish()
        } else {
            // The before callback opens the progress dialog and after closes it. Success, error
            // and timeout also close it, so every outcome removes the dialog.
            DeviceManager.handleTiming(
                bindedView.device, operationType,
                bindedView.timing, object : ResponseCallback() {
                    override
                    fun after(RequestInfo: RequestInfo?) {
                        super.after(RequestInfo)
                        bindedView.dismissProgressDialog()
                    }

                    override
                    fun before(RequestInfo: RequestInfo?) {
                        super.before(RequestInfo)
                        bindedView.showProgress(R.string.data_saving)
                    }

                    override
                    fun success(RequestInfo: RequestInfo?, Response: ResponseInfo?) {
                        super.success(RequestInfo, Response)
                        bindedView.dismissProgressDialog()
                        // The response must be non-null and its result a list, or the !! or the
                        // cast throws. The list is posted on the EventBus under this tag and also
                        // returned as "mTimingList".
                        val timingList =
                            Response!!.result as ArrayList<OgeHybridCurtainTwoRoadTiming>
                        EventBus.getDefault().post(timingList, "PLUG_EVENT_TAG_0x0402_0x02")
                        val intent: Intent = bindedView.getIntent()
                        intent.putExtra("mTimingList", timingList)
                        bindedView.setResult(Activity.RESULT_OK, intent)
                        bindedView.finish()
                    }

                    override
                    fun error(requestInfo: RequestInfo?, Response: ResponseInfo?) {
                        super.error(requestInfo, Response)
                        bindedView.dismissProgressDialog()
                        bindedView.showToast(R.string.operate_failed)
                    }

                    override
                    fun timeout(requestInfo: RequestInfo?) {
                        super.timeout(requestInfo)
                        bindedView.dismissProgressDialog()
                        bindedView.showToast(R.string.request_time_out)
                    }
                })
        }
    }

}
