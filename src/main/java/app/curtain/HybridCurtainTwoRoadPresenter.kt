/*
 * Runs the control screen for a two-branch curtain. Button presses and slider drags become
 * commands for the selected branch, which go through DeviceManager, and the curtain image, status
 * text and sliders are redrawn from the activity's hybrid model. Commands flow from controlBranch
 * or onSeekBarChanged into initcurtain, whose callback sets the shared updating flag and the
 * per-branch needUpdate flags that refreshCurtainStatus later reads. A virtual device never
 * reaches the network: start and close run a CountDownTimer that steps the model's percentage and
 * calls refreshView on each tick. An uncalibrated branch blocks commands and raises one shared
 * calibration dialog, while the animating flag keeps status reports from replacing a GIF that is
 * playing.
 */
package app.curtain

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel
import com.dalvevio.data.model.OgeSwitchReviseModel
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadCalibrationActivity
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlActivity
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity
import com.dalvevio.superapp.view.LightMoveActionBar
import com.dalvevio.superapp.view.SingleButtonDialog
import app.jsbridge.BasePresenter
import app.databinding.CurtainBaseBinding
import dalvevio.request.ResponseCallback
import dalvevio.request.ResponseInfo
import dalvevio.request.RequestInfo
import kotlin.math.max
import kotlin.math.min

class HybridCurtainTwoRoadPresenter(activity: HybridCurtainForTwoRoadControlActivity?, binding: CurtainBaseBinding?) :
    BasePresenter<HybridCurtainForTwoRoadControlActivity?, CurtainBaseBinding?>(activity, binding) {
    /**
     * Holds at most one calibration dialog. Both the button listener and the dismiss listener set
     * it back to null, so the next setDialog call builds a fresh one.
     */
    private var dialogSingle: SingleButtonDialog? = null
    /**
     * True from the moment a command is sent until its callback reports success, error or timeout.
     * initcurtain and onSeekBarChanged clear it if lastReportTime is more than six seconds old, so
     * a lost reply cannot block control forever.
     */
    private var updating = false
    /**
     * True while a one-shot curtain GIF plays. While it is set, refreshCurtainStatus does not
     * reload the branch image, so a status report cannot cut the animation short.
     */
    private var animating = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Action names that initcurtain and showUIWhenSetting compare with ==. Only SEEKBAR skips the
     * 500 ms repeat check and drives the needUpdate flags.
     */
    private val START = "Start"
    private val PAUSE = "Pause"
    private val CLOSE = "Close"
    private val SEEKBAR = "SeekBar"
    private val TAG = "HybridCurtainOfTwoRoadEventHandel"
    /**
     * While false, refreshCurtainStatus leaves branch 1's status text and slider alone, so a
     * report that arrives while a slider command is pending cannot overwrite the dragged value. It
     * turns true again on error or timeout, or once a report shows branch 1 neither moving outward
     * nor inward.
     */
    private var needUpdate1 = true
    private var needUpdate2 = true

    private fun initcurtain(model: OgeHybridCurtainTwoRoadModel, action: String) {
        // Online state 2 means offline throughout this class, so the command is dropped with a
        // toast.
        if (activity!!.hybridModel.onLineState == 2) {
            activity!!.showToastRes(2131821873)
            return
        }
        val time: Long = activity?.lastReportTime ?: 0L
        // a pending command is considered lost after 6 seconds
        if (this.updating && time != 0L && System.currentTimeMillis() - time > 6000L) {
            this.updating = false
        }
        // While a command is pending, a button command sent within 500 ms of the last send is
        // dropped. For example, Start at t and Close at t+300 ms: Close is ignored, but at t+700
        // ms it would be sent. Slider commands skip this check.
        if (this.updating && System.currentTimeMillis() - time < 500L && action != SEEKBAR) {
            return
        }
        // A virtual device skips the request entirely: the UI update and status refresh run right
        // away on the already-changed model.
        if (activity != null && activity!!.hybridModel.isVirtualDevice) {
            showUIWhenSetting(model, action)
            refreshCurtainStatus(model)
            return
        }
        // The callbacks only touch presenter state. The model was already changed by the caller,
        // and before this send it shows the target value rather than the device's reported one.
        val request = object : ResponseCallback() {
            override fun before(request: RequestInfo?) {
                super.before(request)
                // This timestamp is what the 500 ms and six-second checks measure against.
                this@HybridCurtainTwoRoadPresenter.activity?.lastReportTime = System.currentTimeMillis()
                this@HybridCurtainTwoRoadPresenter.updating = true
                // During a slider command, status refreshes for the target branch are held back so
                // the slider does not jump back to the old position.
                if (action == SEEKBAR) {
                    if (model.updateBranch == 1) {
                        needUpdate1 = false
                    } else if (model.updateBranch == 2) {
                        needUpdate2 = false
                    }
                }
            }

            override fun error(request: RequestInfo?, response: ResponseInfo?) {
                super.error(request, response)
                this@HybridCurtainTwoRoadPresenter.activity?.showToastRes(2131821817)
                this@HybridCurtainTwoRoadPresenter.updating = false
                // On failure the hold on the branch is lifted, so the next report restores the
                // real position.
                if (action == SEEKBAR) {
                    if (model.updateBranch == 1) {
                        needUpdate1 = true
                    } else if (model.updateBranch == 2) {
                        needUpdate2 = true
                    }
                }
            }

            override fun success(request: RequestInfo?, response: ResponseInfo?) {
                super.success(request, response)
                this@HybridCurtainTwoRoadPresenter.updating = false
                // Only a positive result gets the UI update. A false result just clears updating
                // and leaves the needUpdate flag as before() set it.
                if (response?.result == true) {
                    showUIWhenSetting(model, action)
                }
            }

            override fun timeout(request: RequestInfo?) {
                super.timeout(request)
                this@HybridCurtainTwoRoadPresenter.activity!!.showToastRes(2131821601)
                this@HybridCurtainTwoRoadPresenter.updating = false
                if (action == SEEKBAR) {
                    if (model.updateBranch == 1) {
                        needUpdate1 = true
                    } else if (model.updateBranch == 2) {
                        needUpdate2 = true
                    }
                }
            }

            override fun after(request: RequestInfo?) {
                super.after(request)
            }
        }
        DeviceManager.controlCurtainTwoRoad(model, request)
    }

    /**
     * Creates and shows the calibration dialog only if none exists, so repeated calls while it is
     * open do nothing. Its single button closes it and opens calibration for whichever branch is
     * selected at that moment.
     */
    private fun setDialog() {
        if (dialogSingle == null) {
            dialogSingle = SingleButtonDialog(activity!!)
            dialogSingle!!.setListener {
                dialogSingle?.dismiss()
                dialogSingle = null
                startCalibration()
            }
            dialogSingle?.setOnDismissListener { dialogSingle = null }
            dialogSingle?.show()
        }
    }

    /**
     * animating is set on the calling thread before the load is posted to the UI thread. A
     * refreshCurtainStatus call in between therefore already skips the image.
     * GlideAnimationListener later limits the GIF to one loop and keeps the flag in step with
     * playback.
     */
    private fun curtainAnimWithFlag(resId: Int, imageView: ImageView) {
        animating = true
        activity!!.runOnUiThread {
            Glide.with(activity!!)
                .asGif()
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(GlideAnimationListener())
                .into(imageView)
        }
    }

    /**
     * Animates a virtual device toward fully open or closed, stepping about 10 percent each
     * second. Real devices return at once.
     */
    private fun startCountDown(isOpen: Boolean) {
        val controlActivity = activity
        if (controlActivity != null) {
            if (!controlActivity.hybridModel.isVirtualDevice) return
            stopCountDown()
            // The branch is fixed when the timer starts. switchBranch stops the timer on virtual
            // devices, so it never keeps writing to a hidden branch.
            val branch = if (bindingView!!.rgViewChange.getChildAt(0).isSelected) 1 else 2
            val startValue = getSwitchState(branch)
            var speed = startValue
            // Duration in whole seconds, rounded up when opening and down when closing. From 37
            // percent, opening gives (100-37+9)/10 = 7 and closing gives 37/10 = 3. From 100
            // opening, or from 5 closing, it is 0, so the timer just finishes and onFinish sets
            // the end value.
            val totalTime = if (isOpen) (100 - startValue + 9) / 10 else startValue / 10
            // simulates the curtain moving for a virtual device
            countDownTimer = object : CountDownTimer(1000L * totalTime, 1000L) {
                fun updateSwitchStateOfSeekbar(switchState: Int, branch: Int) {
                    if (branch == 1) {
                        controlActivity.hybridModel.switchState1 = switchState
                    } else if (branch == 2) {
                        controlActivity.hybridModel.switchState2 = switchState
                    }
                    refreshView(controlActivity.hybridModel)
                }

                // Ends exactly at 100 or 0, whatever the jittered ticks reached, then drops the
                // timer reference.
                override fun onFinish() {
                    updateSwitchStateOfSeekbar(if (isOpen) 100 else 0, branch)
                    stopCountDown()
                }

                override fun onTick(millisUntilFinished: Long) {
                    val restTime = (totalTime * 10 - millisUntilFinished / 100).toInt()
                    // speed moves by 10 per tick and is clamped to 0 to 100. A copy below 99 is
                    // then shifted by a random amount from -5 to 0, so the shown value wobbles
                    // slightly.
                    speed = if (isOpen) speed + 10 else speed - 10
                    speed = speed.coerceIn(0, 100)
                    var value = speed
                    if (value in 0 until 99) {
                        value -= 5
                        value += (0..5).random()
                    }
                    // The max or min keeps the shown progress from moving back past the start. For
                    // example, opening from 37, the first tick gives speed 47, a value from 42 to
                    // 47, and progress = max(37, value).
                    val progress = if (isOpen) max(startValue, value) else min(startValue, value)
                    updateSwitchStateOfSeekbar(progress, branch)
                }
            }.start()
        }
    }

    private fun stopCountDown() {
        // Does nothing when no timer is running, so startCountDown and onFinish can both call it.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Writes the target percent for the selected branch into the activity's model and sends it.
     * Start passes (1, 100), Close passes (1, 0) and Stop passes (0, 0). For real devices it first
     * returns when offline or when openSetDialog(true) holds the command back for calibration.
     */
    private fun controlBranch(switchState: Int, percent: Int, action: String) {
        if (activity?.hybridModel?.isVirtualDevice != true) {
            if (activity?.hybridModel?.onLineState == 2) {
                return
            }
            if (openSetDialog(true)) {
                return
            }
        }
        // The cast returns the activity's own model object, so every assignment below changes the
        // shared model before the device confirms.
        val model = activity?.hybridModel as OgeHybridCurtainTwoRoadModel
        model.updatePercent = percent
        if (bindingView?.rgViewChange?.getChildAt(0)?.isSelected == true) {
            model.updateBranch = 1
            model.switchState1 = percent
        } else {
            // If neither branch tab is selected, nothing is sent. The percent has already been
            // stored in updatePercent.
            if (bindingView?.rgViewChange?.getChildAt(1)?.isSelected != true) {
                return
            }
            model.updateBranch = 2
            model.switchState2 = percent
        }
        model.setUpdatePranchSwitchState(switchState)
        model.setSwitchStateByIndex(model.updateBranch, percent)
        initcurtain(model, action)
    }

    /**
     * Runs after a confirmed send, or at once for a virtual device. START and CLOSE each play
     * their own one-shot GIF on the visible branch's image. SEEKBAR copies updatePercent into that
     * branch's switch state and keeps its refresh hold.
     */
    private fun showUIWhenSetting(model: OgeHybridCurtainTwoRoadModel, action: String) {
        val imageView = if (bindingView?.firstRadio!!.isSelected) {
            bindingView!!.vCurtain1
        } else {
            bindingView!!.vCurtain2
        }
        if (action == START) {
            curtainAnimWithFlag(2131230944, imageView)
        } else if (action == CLOSE) {
            curtainAnimWithFlag(2131230928, imageView)
        } else if (action == SEEKBAR) {
            // Only the branch that was updated takes the sent percentage.
            if (model.updateBranch == 1) {
                activity?.hybridModel?.switchState1 = model.updatePercent
                needUpdate1 = false
            } else if (model.updateBranch == 2) {
                activity?.hybridModel?.switchState2 = model.updatePercent
                needUpdate2 = false
            }
        }
    }

    /**
     * Shows the calibration dialog when the selected branch is not calibrated yet.
     * Returns true when the command has to be held back.
     */
    private fun openSetDialog(force: Boolean): Boolean {
        // Always true for a virtual device. controlBranch only asks for real devices, and
        // refreshCurtainStatus ignores the result.
        if (activity?.hybridModel?.isVirtualDevice == true) {
            return true
        }
        // Branch 1 follows the same rules as branch 2 below, with its own calibrationDialogShown1
        // flag on the activity.
        if (bindingView?.firstRadio!!.isSelected) {
            if (activity?.hybridModel?.calibrationState1 == 0) {
                if (!force && activity?.calibrationDialogShown1 == true) {
                    return true
                }
                setDialog()
                activity?.calibrationDialogShown1 = true
                return true
            }
            if (dialogSingle?.isShowing == true) {
                dialogSingle?.dismiss()
            }
        } else {
            // Branch 2 is held back while it is uncalibrated. The non-forced call shows its dialog
            // only once; a forced call shows it again every time. Once branch 2 is calibrated,
            // any open dialog is dismissed and commands go through.
            if (activity?.hybridModel?.calibrationState2 == 0) {
                if (force || activity?.calibrationDialogShown2 != true) {
                    setDialog()
                    activity?.calibrationDialogShown2 = true
                }
                return true
            }
            if (dialogSingle?.isShowing == true) {
                dialogSingle?.dismiss()
            }
        }
        return false
    }

    /**
     * Opens calibration for the selected branch unless the device is offline. The branch number,
     * its label text and the model go in the intent. Nothing starts if the activity's requestCode
     * is null.
     */
    private fun startCalibration() {
        if (activity!!.hybridModel.onLineState == 2) {
            activity!!.showToastRes(2131821873)
            return
        }
        val intent = Intent(activity, HybridCurtainForTwoRoadCalibrationActivity::class.java)
        if (bindingView?.firstRadio!!.isSelected) {
            intent.putExtra("branch", 1)
            intent.putExtra("branchName", bindingView?.firstRadio?.text)
        } else {
            intent.putExtra("branch", 2)
            intent.putExtra("branchName", bindingView?.secondRadio?.text)
        }
        // The activity result for this request code is handled outside this presenter.
        intent.putExtra("OgeCommonDeviceModel", activity?.hybridModel)
        val requestCode = activity?.requestCode
        if (requestCode != null) {
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Needs at least two entries, index 0 for branch 1 and index 1 for branch 2. A null name keeps
     * the current label.
     */
    fun refreshBranchNames(list: List<OgeSwitchReviseModel>) {
        if (list[0].applianceName != null) {
            bindingView?.firstRadio?.text = list[0].applianceName
        }
        if (list[1].applianceName != null) {
            bindingView?.secondRadio?.text = list[1].applianceName
        }
        // The status line is rewritten with the new name only when the selected branch is idle, so
        // a moving branch keeps its current text.
        if (bindingView?.rgViewChange?.getChildAt(0)?.isSelected == true) {
            if (activity?.hybridModel?.outwardSwitchingState1 == 0 && activity?.hybridModel?.inwardSwitchState1 == 0) {
                if (activity!!.hybridModel.switchState1 <= 0) {
                    bindingView!!.curtainState.text = "${bindingView?.firstRadio?.text} Close"
                } else {
                    bindingView!!.curtainState.text =
                        "${bindingView?.firstRadio?.text} Open ${activity!!.hybridModel.switchState1}"
                }
            }
        } else if (bindingView?.rgViewChange?.getChildAt(1)?.isSelected == true) {
            if (activity?.hybridModel?.outwardSwitchingState2 == 0 && activity?.hybridModel?.inwardSwitchState2 == 0) {
                if (activity!!.hybridModel.switchState2 <= 0) {
                    bindingView!!.curtainState.text = "${bindingView?.secondRadio?.text} Close"
                } else {
                    bindingView!!.curtainState.text =
                        "${bindingView?.secondRadio?.text} Open ${activity!!.hybridModel.switchState2}"
                }
            }
        }
    }

    /**
     * Applies a status report to the selected branch. It checks calibration, picks the image (the
     * Start GIF while moving outward, the Close GIF while moving inward, otherwise a still frame
     * by percent) and updates the text and slider unless a slider command is holding them back.
     */
    fun refreshCurtainStatus(model: OgeHybridCurtainTwoRoadModel) {
        val state =
            "当前指令：" + model.cmdTypeOf0x0402 + "\n 1路打开百分比：" + activity?.hybridModel?.switchState1 + "\n 1路校准：" + activity?.hybridModel?.calibrationState1 + "\n 1路向外开关状态：" + activity?.hybridModel?.outwardSwitchingState1 + "\n 1路向内开关状态：" + activity?.hybridModel?.inwardSwitchState1 + "\n 2路打开百分比：" + activity?.hybridModel?.switchState2 + "\n 2路校准：" + activity?.hybridModel?.calibrationState2 + "\n 2路向外开关状态：" + activity?.hybridModel?.outwardSwitchingState2 + "\n 2路向内开关状态：" + activity?.hybridModel?.inwardSwitchState2
        // The non-forced check shows an uncalibrated branch's dialog only the first time, so
        // frequent reports do not keep reopening it.
        if (activity?.hybridModel?.onLineState != 2) {
            openSetDialog(false)
        }
        if (bindingView?.firstRadio!!.isSelected) {
            if (!animating) {
                if (activity?.hybridModel?.onLineState != 2 && activity?.hybridModel?.outwardSwitchingState1 == 1) {
                    Glide.with(activity!!).asGif().load(2131230944).into(bindingView!!.vCurtain1)
                } else if (activity?.hybridModel?.onLineState != 2 && activity?.hybridModel?.inwardSwitchState1 == 1) {
                    Glide.with(activity!!).asGif().load(2131230928).into(bindingView!!.vCurtain1)
                } else {
                    Glide.with(activity!!).load(getCurtainRes(model.switchState1)).into(bindingView!!.vCurtain1)
                }
            }
            // An idle report ends any hold left by a slider command, so from here on the device's
            // values show again.
            if (activity?.hybridModel?.outwardSwitchingState1 == 0 && activity?.hybridModel?.inwardSwitchState1 == 0) {
                needUpdate1 = true
            }
            if (needUpdate1) {
                if (activity!!.hybridModel.switchState1 <= 0) {
                    bindingView!!.curtainState.text = "${bindingView?.firstRadio?.text} Close"
                } else {
                    bindingView!!.curtainState.text =
                        "${bindingView?.firstRadio?.text} Open ${activity!!.hybridModel.switchState1}"
                }
                // The slider takes the passed model's value, while the text reads the activity's
                // model. Both are the same object when called from switchBranch or initcurtain.
                bindingView!!.leftBar.setProgressAllowZero(model.switchState1, true)
            }
        } else if (bindingView?.secondRadio!!.isSelected) {
            if (!animating) {
                if (activity?.hybridModel?.onLineState != 2 && activity?.hybridModel?.outwardSwitchingState2 == 1) {
                    Glide.with(activity!!).asGif().load(2131230944).into(bindingView!!.vCurtain2)
                } else if (activity?.hybridModel?.onLineState != 2 && activity?.hybridModel?.inwardSwitchState2 == 1) {
                    Glide.with(activity!!).asGif().load(2131230928).into(bindingView!!.vCurtain2)
                } else {
                    Glide.with(activity!!).load(getCurtainRes(model.switchState2)).into(bindingView!!.vCurtain2)
                }
            }
            if (activity?.hybridModel?.outwardSwitchingState2 == 0 && activity?.hybridModel?.inwardSwitchState2 == 0) {
                needUpdate2 = true
            }
            if (needUpdate2) {
                if (activity!!.hybridModel.switchState2 <= 0) {
                    bindingView!!.curtainState.text = "${bindingView?.secondRadio?.text} Close"
                } else {
                    bindingView!!.curtainState.text =
                        "${bindingView?.secondRadio?.text} Open ${activity!!.hybridModel.switchState2}"
                }
                bindingView!!.rightBar.setProgressAllowZero(model.switchState2, true)
            }
        }
    }

    /**
     * Sends the dragged percentage for the selected branch. Unlike initcurtain's own check, it
     * drops the drag completely while any command is pending, unless that command is more than six
     * seconds old.
     */
    fun onSeekBarChanged(progress: Int) {
        val time: Long = activity?.lastReportTime ?: 0L
        if (this.updating && time != 0L && System.currentTimeMillis() - time > 6000L) {
            this.updating = false
        }
        if (this.updating) return
        val model = activity?.hybridModel as OgeHybridCurtainTwoRoadModel
        if (bindingView?.rgViewChange?.getChildAt(0)?.isSelected == true) {
            model.updateBranch = 1
            model.switchState1 = progress
            model.updatePercent = model.switchState1
        } else {
            if (bindingView?.rgViewChange?.getChildAt(1)?.isSelected != true) return
            model.updateBranch = 2
            model.switchState2 = progress
            model.updatePercent = model.switchState2
        }
        // A slider command sets the branch switch state to 1 and stores that 1 through
        // setSwitchStateByIndex. Button commands pass their percent there instead.
        model.setUpdatePranchSwitchState(1)
        model.setSwitchStateByIndex(model.updateBranch, 1)
        this.initcurtain(model, SEEKBAR)
    }

    /**
     * Shows only the chosen branch's slider and curtain image and restyles both tabs. Any other
     * branch number changes no views but still refreshes. Clearing animating lets the refresh draw
     * the new branch's image at once.
     */
    fun switchBranch(branch: Int) {
        animating = false
        if (branch == 1) {
            bindingView?.firstRadio!!.isSelected = true
            bindingView?.secondRadio!!.isSelected = false
            bindingView!!.leftBar.visibility = View.VISIBLE
            bindingView!!.rightBar.visibility = View.GONE
            bindingView!!.vCurtain1.visibility = View.VISIBLE
            bindingView!!.vCurtain2.visibility = View.GONE
            bindingView?.firstRadio!!.setBackgroundResource(2131231406)
            bindingView?.secondRadio!!.setBackgroundResource(2131231036)
            bindingView?.firstRadio!!.setTextColor(ContextCompat.getColor(activity!!, 2131100457))
            bindingView?.secondRadio!!.setTextColor(ContextCompat.getColor(activity!!, 2131099689))
        } else if (branch == 2) {
            bindingView?.firstRadio!!.isSelected = false
            bindingView?.secondRadio!!.isSelected = true
            bindingView!!.leftBar.visibility = View.GONE
            bindingView!!.rightBar.visibility = View.VISIBLE
            bindingView!!.vCurtain1.visibility = View.GONE
            bindingView!!.vCurtain2.visibility = View.VISIBLE
            bindingView?.firstRadio!!.setBackgroundResource(2131231035)
            bindingView?.secondRadio!!.setBackgroundResource(2131231407)
            bindingView?.firstRadio!!.setTextColor(ContextCompat.getColor(activity!!, 2131099689))
            bindingView?.secondRadio!!.setTextColor(ContextCompat.getColor(activity!!, 2131100457))
        }
        this.refreshCurtainStatus(activity!!.hybridModel)
        // A virtual countdown tied to the old branch is stopped here. Its partial progress stays
        // in the model.
        if (activity?.hybridModel?.isVirtualDevice == true) this.stopCountDown()
    }

    /**
     * On a virtual device this simulates closing from the current percent. Otherwise it sends a
     * close command (percent 0).
     */
    fun onCloseClick() {
        if (activity?.hybridModel?.isVirtualDevice == true) {
            this.startCountDown(false)
            return
        }
        controlBranch(1, 0, CLOSE)
    }

    /**
     * Virtual devices have no settings screen, so only a toast appears. Otherwise the device model
     * is passed on to DeviceSettingActivity.
     */
    fun openSettings() {
        if (activity != null) {
            if (activity?.device != null && activity!!.device.isVirtualDevice) {
                activity!!.showToastRes(2131821034)
                return
            }
        }
        val intent = Intent(activity, DeviceSettingActivity::class.java)
        intent.putExtra("OgeCommonDeviceModel", activity!!.device)
        activity!!.startActivity(intent)
    }

    /**
     * Redraws both branches at once: title, both still images, both sliders and the offline
     * overlay. The status line still follows the selected tab. The virtual countdown calls this on
     * every tick.
     */
    fun refreshView(model: OgeHybridCurtainTwoRoadModel) {
        bindingView?.titlebar?.setText(model.deviceName)
        Glide.with(activity!!).load(getCurtainRes(model.switchState1)).into(bindingView!!.vCurtain1)
        Glide.with(activity!!).load(getCurtainRes(model.switchState2)).into(bindingView!!.vCurtain2)
        if (bindingView!!.rgViewChange.getChildAt(0).isSelected) {
            if (activity!!.hybridModel.switchState1 <= 0) {
                bindingView!!.curtainState.text = "${bindingView?.firstRadio?.text} Close "
            } else {
                bindingView!!.curtainState.text =
                    "${bindingView?.firstRadio?.text} Open ${activity!!.hybridModel.switchState1}"
            }
        } else {
            if (activity!!.hybridModel.switchState2 <= 0) {
                bindingView!!.curtainState.text = "${bindingView?.secondRadio?.text} Close "
            } else {
                bindingView!!.curtainState.text =
                    "${bindingView?.secondRadio?.text} Open ${activity!!.hybridModel.switchState2}"
            }
        }
        bindingView!!.leftBar.setProgressAllowZero(model.switchState1, true)
        bindingView!!.rightBar.setProgressAllowZero(model.switchState2, true)
        // The overlay is shown only for online state 2. Every other value hides it.
        if (model.onLineState != 2) {
            bindingView?.offlineView?.visibility = View.GONE
        } else {
            bindingView?.offlineView?.visibility = View.VISIBLE
        }
    }

    /**
     * Both sliders send only their final value when a drag ends, through the controller held by
     * the binding. Drag starts are ignored.
     */
    fun bindActionBarListeners() {
        bindingView?.leftBar?.setOnActionBarMovingOnclick(object : LightMoveActionBar.OnMoveListener {
            override fun onMoveStart() {}

            override fun onMoveEnd(value: Int) {
                bindingView?.controller?.onSeekBarChanged(value)
            }
        })
        bindingView?.rightBar?.setOnActionBarMovingOnclick(object : LightMoveActionBar.OnMoveListener {
            override fun onMoveStart() {}

            override fun onMoveEnd(value: Int) {
                bindingView?.controller?.onSeekBarChanged(value)
            }
        })
    }

    /**
     * On a virtual device this simulates opening from the current percent. Otherwise it sends an
     * open command (percent 100).
     */
    fun onStartClick() {
        if (activity?.hybridModel?.isVirtualDevice == true) {
            this.startCountDown(true)
            return
        }
        controlBranch(1, 100, START)
    }

    /**
     * On a virtual device this freezes the countdown where it is. Otherwise it sends a pause
     * command with switch state 0.
     */
    fun onStopClick() {
        if (activity?.hybridModel?.isVirtualDevice == true) {
            stopCountDown()
            return
        }
        controlBranch(0, 0, PAUSE)
    }

    /**
     * Any branch number other than 1 reads branch 2.
     */
    private fun getSwitchState(branch: Int): Int {
        return if (branch == 1) activity!!.hybridModel.switchState1 else activity!!.hybridModel.switchState2
    }

    // curtain image for the given open percentage
    private fun getCurtainRes(percent: Int): Int {
        // Picks one of ten still frames in 10-percent steps, each step including its upper bound.
        // For example, 37 falls in the 31 to 40 step and 100 in the last one. Zero, negative
        // values and values above 100 all keep the first resource.
        var res = 2131230933
        if (percent > 0) {
            if (percent <= 10) {
                res = 2131230934
            } else if (percent <= 20) {
                res = 2131230936
            } else if (percent <= 30) {
                res = 2131230937
            } else if (percent <= 40) {
                res = 2131230938
            } else if (percent <= 50) {
                res = 2131230939
            } else if (percent <= 60) {
                res = 2131230940
            } else if (percent <= 70) {
                res = 2131230941
            } else if (percent <= 80) {
                res = 2131230942
            } else if (percent <= 90) {
                res = 2131230943
            } else if (percent <= 100) {
                res = 2131230935
            }
        }
        return res
    }

    fun resetAnimating() {
        animating = false
    }

    fun onCurtainIconClick() {
        startCalibration()
    }

    fun setAnimating(z: Boolean) {
        this.animating = z
    }

    /**
     * Makes each curtain GIF play once and keeps the presenter's animating flag in step with it.
     */
    private inner class GlideAnimationListener : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide handle the failure as usual. animating stays true until
            // switchBranch or resetAnimating clears it.
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable,
            model: Any,
            target: Target<GifDrawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // play the animation once and track whether it is running
            resource?.setLoopCount(1)
            // The start and end callbacks set animating while the single loop plays. Returning
            // false afterwards lets Glide put the drawable into the view as normal.
            resource?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable)
                    this@HybridCurtainTwoRoadPresenter.setAnimating(false)
                }

                override fun onAnimationStart(drawable: Drawable?) {
                    super.onAnimationStart(drawable)
                    this@HybridCurtainTwoRoadPresenter.setAnimating(true)
                }
            })
            return false
        }
    }
}
