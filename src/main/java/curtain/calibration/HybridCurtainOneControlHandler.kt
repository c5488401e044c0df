/*
 * Drives a single-track curtain control screen: button taps and slider drags are written into the
 * activity's hybridModel and sent with DeviceManager.controlCurtainOne, and device status pushes
 * are drawn by refreshState. Shared flags link the send path and the render path. isSending,
 * together with the activity's lastCommandTime, throttles sends. canUpdateUI keeps the label and
 * slider still while a seek is settling. isImageLoading stops refreshState from replacing a
 * one-shot GIF while it plays. While calibrationState1 is 0, commands are blocked and a dialog
 * leads to the calibration activity.
 */
package curtain.calibration

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.databinding.CurtainScreenBinding
import app.jsbridge.BasePresenter
import com.bumptech.glide.Glide
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridCurtainOneModel
import com.dalvevio.superapp.R
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneCalibrationActivity
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlActivity
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity
import com.dalvevio.superapp.view.LightMoveActionBar
import com.dalvevio.superapp.view.SingleButtonDialog
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.ResponseCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class HybridCurtainOneControlHandler(
    activity: HybridCurtainOneControlActivity,
    binding: CurtainScreenBinding?
) : BasePresenter<AppCompatActivity?, CurtainScreenBinding?>(activity, binding) {
    private var dialog: SingleButtonDialog? = null
    /**
     * Set in the request's before callback and cleared on success, error or timeout; both send
     * paths also treat it as stale once 6000 ms have passed since lastCommandTime.
     */
    private var isSending = false
    /**
     * True from loadCurtainImage until its GIF finishes playing; while true, refreshState leaves
     * the curtain image alone.
     */
    private var isImageLoading = false
    /**
     * Command tags pass from the click methods to the success callback; COMMAND_PAUSE has no
     * branch there, so a successful pause changes no image.
     */
    private val COMMAND_START = "Start"
    private val COMMAND_PAUSE = "Pause"
    private val COMMAND_CLOSE = "Close"
    private val COMMAND_SEEK = "SeekBar"
    private val TAG = "HybridCurtainOneControlEventHandel"
    /**
     * Cleared when a seek is sent so status pushes do not snap the slider back; refreshState sets
     * it again once both switch states read 0 or 12000 ms have passed.
     */
    private var canUpdateUI = true
    /**
     * The flag is raised before the load is posted to the UI thread, so a status push that arrives
     * in between cannot overwrite the image; the listener makes the GIF play once and clears the
     * flag when it ends.
     */
    private fun loadCurtainImage(imageResId: Int, imageView: ImageView) {
        isImageLoading = true
        (activity as HybridCurtainOneControlActivity?)!!.runOnUiThread {
            Glide.with(
                activity!!
            )
                .asGif()
                .load(imageResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(ImageLoadListener(this@HybridCurtainOneControlHandler))
                .into(
                    imageView
                )
        }
    }

    /**
     * Offline devices return silently here, whereas sendModelUpdate shows a toast; an uncalibrated
     * device shows the dialog instead of sending. For example, onStartClick passes (1, 100), which
     * sets updatePercent and switchState1 to 100 on branch 1.
     */
    private fun sendCommand(branchSwitchState: Int, state: Int, tag: String?) {
        if ((activity as HybridCurtainOneControlActivity?)?.hybridModel?.onLineState == OgeCommonDeviceModel.OFF_LINE) {
            return
        }
        if (ensureCalibrated(true)) {
            return
        }
        val model = (activity as HybridCurtainOneControlActivity?)!!.hybridModel
        model.updatePercent = state
        model.updateBranch = 1
        model.switchState1 = state
        model.setUpdatePranchSwitchState(branchSwitchState)
        model.setSwitchStateByIndex(model.updateBranch, state)
        sendModelUpdate(model, tag!!)
    }

    /**
     * Returns true when the command must be blocked. User commands pass force = true and always
     * request the dialog; refreshState passes false, so repeated pushes request it only once until
     * needsRefresh is reset. A null calibrationState1 counts as calibrated.
     */
    private fun ensureCalibrated(force: Boolean): Boolean {
        val calibrationState1 = (activity as HybridCurtainOneControlActivity?)?.hybridModel?.calibrationState1
        val needCalibrate = calibrationState1 == 0
        return if (needCalibrate) {
            // A refresh that is already flagged does not show the dialog again
            if (force || (activity as HybridCurtainOneControlActivity?)?.needsRefresh != true) {
                showCalibrationDialog()
                (activity as HybridCurtainOneControlActivity?)?.needsRefresh = true
            }
            true
        } else {
            // Once the device reports calibrated, any calibration prompt still open is closed.
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            false
        }
    }

    /**
     * 校准步骤
     */
    private fun openCalibrationActivity() {
        // The current model goes to the calibration screen under the "OgeCommonDeviceModel" key;
        // nothing starts if the activity has no requestCode.
        if ((activity as HybridCurtainOneControlActivity?)!!.hybridModel!!.onLineState == OgeCommonDeviceModel.OFF_LINE) {
            (activity as HybridCurtainOneControlActivity?)!!.showToastRes(R.string.network_request_failed1)
            return
        }
        val intent =
            Intent(activity, HybridCurtainOneCalibrationActivity::class.java)
        intent.putExtra("OgeCommonDeviceModel", (activity as HybridCurtainOneControlActivity?)?.hybridModel)
        val requestCode = (activity as HybridCurtainOneControlActivity?)?.requestCode
        if (requestCode != null) {
            (activity as HybridCurtainOneControlActivity?)?.startActivityForResult(
                intent,
                requestCode
            )
        }
    }

    /**
     * Throttle example: isSending is true and the last command was at t. At t+300 a Start, Pause
     * or Close is dropped, but a SeekBar goes through. At t+2000 the command is sent anyway. At
     * t+7000 isSending is first reset as stale.
     */
    private fun sendModelUpdate(model: OgeHybridCurtainOneModel, commandTag: String) {
        if ((activity as HybridCurtainOneControlActivity?)!!.hybridModel!!.onLineState == OgeCommonDeviceModel.OFF_LINE) {
            (activity as HybridCurtainOneControlActivity?)!!.showToastRes(R.string.network_request_failed1)
            return
        }

        val currentTime = System.currentTimeMillis()
        val lastControlTime = (activity as HybridCurtainOneControlActivity?)?.lastCommandTime ?: 0L

        if (isSending && lastControlTime != 0L && currentTime - lastControlTime > 6000) {
            isSending = false
        }
        if (isSending && (currentTime - lastControlTime < 500) && commandTag != COMMAND_SEEK) {
            return
        }
        DeviceManager.controlCurtainOne(model, object : ResponseCallback() {
            override fun before(requestInfo: RequestInfo?) {
                super.before(requestInfo)
                // lastCommandTime is stamped when the request starts; both send throttles and the
                // 12-second window in refreshState read it.
                isSending = true
                (activity as HybridCurtainOneControlActivity?)?.lastCommandTime =
                    System.currentTimeMillis()
                if (commandTag == COMMAND_SEEK) {
                    canUpdateUI = false
                }
            }

            override fun error(requestInfo: RequestInfo?, response: ResponseInfo?) {
                super.error(requestInfo, response)
                (activity as HybridCurtainOneControlActivity?)?.showToastRes(R.string.operation_failed)
                isSending = false
                if (commandTag == COMMAND_SEEK) {
                    canUpdateUI = true
                }
            }

            override fun timeout(requestInfo: RequestInfo?) {
                super.timeout(requestInfo)
                (activity as HybridCurtainOneControlActivity?)!!.showToastRes(R.string.timeout)
                // 超时后恢复发送标志
                isSending = false
                if (commandTag == COMMAND_SEEK) {
                    canUpdateUI = true
                }
            }

            override fun success(requestInfo: RequestInfo?, response: ResponseInfo?) {
                super.success(requestInfo, response)
                isSending = false
                // Only a response whose data is exactly true triggers the UI change. A seek copies
                // the sent percent into the activity's model and keeps canUpdateUI false, so the
                // slider holds its new position until the device reports both switches idle.
                if (response?.data == true) {
                    when (commandTag) {
                        COMMAND_START -> {
                            loadCurtainImage(R.drawable.curtainx_start, binding!!.vCurtain1)
                        }

                        COMMAND_CLOSE -> {
                            loadCurtainImage(R.drawable.curtainx_stop, binding!!.vCurtain1)
                        }

                        COMMAND_SEEK -> {
                            val currentModel: OgeHybridCurtainOneModel? =
                                (activity as HybridCurtainOneControlActivity?)?.hybridModel
                                currentModel?.switchState1 = model.updatePercent
                            canUpdateUI = false
                        }
                    }
                }
            }

            override fun after(requestInfo: RequestInfo?) {
                super.after(requestInfo)
            }
        })
    }

    /**
     * Only one dialog exists at a time. The button closes it, clears the reference and opens
     * calibration, and any dismissal also clears the reference so the next call builds a fresh
     * dialog.
     */
    private fun showCalibrationDialog() {
        if (dialog == null) {
            dialog = SingleButtonDialog(activity!!)
            dialog!!.setListener {
                dialog?.dismiss()
                dialog = null
                openCalibrationActivity()
            }
            dialog?.setOnDismissListener { dialog = null }
            dialog?.show()
        }
    }

    /**
     * 处理设备状态更新
     */
    fun refreshState(hybridModel: OgeHybridCurtainOneModel) {
        // Most status fields are read from the activity's hybridModel, while the static icon and
        // the slider progress come from the switchState1 of the hybridModel parameter.
        val cmd = hybridModel.cmdTypeOf0x0402
        val percent = (activity as HybridCurtainOneControlActivity?)?.hybridModel?.switchState1
        val calibrationState =
            (activity as HybridCurtainOneControlActivity?)?.hybridModel?.calibrationState1
        val outwardSwitchState =
            (activity as HybridCurtainOneControlActivity?)?.hybridModel?.outwardSwitchingState1
        val inwardSwitchState =
            (activity as HybridCurtainOneControlActivity?)?.hybridModel?.inwardSwitchState1
        StringBuilder().append("当前指令：").append(cmd).append("\n 1路打开百分比：").append(percent)
            .append("\n 1路校准：")
            .append(calibrationState).append("\n 1路向外开关状态：").append(outwardSwitchState)
            .append("\n 1路向内开关状态：")
            .append(inwardSwitchState).append("\n")
        // When offline, the calibration check is skipped and the static icon is always drawn.
        val isOffline = (activity as HybridCurtainOneControlActivity?)?.hybridModel
            ?.onLineState == OgeCommonDeviceModel.OFF_LINE
        if (!isOffline) {
            ensureCalibrated(false)
        }
        // An outward switch state of 1 shows the start GIF and an inward state of 1 shows the stop
        // GIF; otherwise the icon follows the percent. These loads attach no listener, so
        // isImageLoading is left unchanged.
        if (!isImageLoading) {
            if (!isOffline && (activity as HybridCurtainOneControlActivity?)?.hybridModel?.outwardSwitchingState1 == 1) {
                Glide.with(activity!!).asGif().load(R.drawable.curtainx_start).into(binding!!.vCurtain1)
            } else if (!isOffline && (activity as HybridCurtainOneControlActivity?)?.hybridModel?.inwardSwitchState1 == 1) {
                Glide.with(activity!!).asGif().load(R.drawable.curtainx_stop).into(binding!!.vCurtain1)
            } else {
                val iconRes = getIconForPercent(hybridModel.switchState1!!)
                Glide.with(activity!!).load(iconRes).into(binding!!.vCurtain1)
            }
        }

        // 判断是否允许更新 UI
        val currentTime = System.currentTimeMillis()
        val lastControlTime = (activity as HybridCurtainOneControlActivity?)?.lastCommandTime

        // 如果两个开关都关闭，允许更新 UI
        if ((activity as HybridCurtainOneControlActivity?)?.hybridModel
                ?.outwardSwitchingState1 == 0 &&
            (activity as HybridCurtainOneControlActivity?)?.hybridModel?.inwardSwitchState1 == 0
        ) {
            canUpdateUI = true
        } else {
            // 如果上次控制时间超过12秒，允许更新 UI
            if (lastControlTime != null && currentTime - lastControlTime > 12000) {
                canUpdateUI = true
            }
        }

        // 更新 UI 的部分
        if (canUpdateUI) {
            val percentOpen = (activity as HybridCurtainOneControlActivity).hybridModel!!.switchState1
            if (percentOpen!! <= 0) {
                binding!!.tvState.text = "Close"
            } else {
                binding!!.tvState.text = "Open $percentOpen"
            }
            binding!!.toolbar.setProgressAllowZero(hybridModel.switchState1!!, true)
        }
    }

    /**
     * Stricter than sendModelUpdate: any in-flight send blocks a drag unless 6000 ms have passed.
     * The new position is written into the model before sending, and the branch's switch state is
     * set to 1, not to the position.
     */
    fun setPosition(position: Int) {
        val currentTime = System.currentTimeMillis()
        val lastControlTime = (activity as HybridCurtainOneControlActivity?)?.lastCommandTime ?: 0L

        if (lastControlTime != 0L && currentTime - lastControlTime > 6000) {
            // 6秒没有响应后重置发送标志
            isSending = false
        }
        if (isSending) {
            return
        }
        val hybridModel = (activity as HybridCurtainOneControlActivity?)!!.hybridModel
        hybridModel!!.updateBranch = 1
        hybridModel.switchState1 = position
        hybridModel.updatePercent = hybridModel.switchState1
        hybridModel.setUpdatePranchSwitchState(1)
        hybridModel.setSwitchStateByIndex(hybridModel.updateBranch, 1)
        sendModelUpdate(hybridModel, COMMAND_SEEK)
    }

    fun openSettings() {
        val intent = Intent(
            activity,
            DeviceSettingActivity::class.java
        )
        // The settings screen receives the activity's device object, not hybridModel.
        intent.putExtra("OgeCommonDeviceModel", (activity as HybridCurtainOneControlActivity).device)
        (activity as HybridCurtainOneControlActivity).startActivity(intent)
    }

    /**
     * Initial render: the icon and slider come from the model passed in, the label from the
     * activity's hybridModel, and the offline overlay follows onLineState.
     */
    fun bindModel(model: OgeHybridCurtainOneModel) {
        binding?.navigationBar?.apply {
            setText(model.deviceName)
        }
        val iconRes = getIconForPercent(
            model.switchState1!!
        )
        Glide.with(activity!!).load(iconRes)
            .into(binding!!.vCurtain1)
        if ((activity as HybridCurtainOneControlActivity).hybridModel!!.switchState1!! <= 0) {
            binding!!.tvState.text = "Close"
        } else {
            binding!!.tvState.text =
                "Open " + (activity as HybridCurtainOneControlActivity).hybridModel!!.switchState1
        }
        binding!!.toolbar.setProgressAllowZero(model.switchState1!!, true)
        if (model.onLineState == OgeCommonDeviceModel.OFF_LINE) {
            binding?.offlineView?.visibility = View.VISIBLE
        } else {
            binding?.offlineView?.visibility = View.GONE
        }
    }

    /**
     * Drag start is ignored; the final progress is handed to setPosition on the binding's
     * curtainData variable.
     */
    fun bindActionBar() {
        binding?.toolbar?.setOnActionBarMovingOnclick(object :
            LightMoveActionBar.OnMoveListener {
            override fun onMoveStart() {
                // 不做处理
            }

            override fun onMoveEnd(progress: Int) {
                binding?.curtainData?.setPosition(progress)
            }
        })
    }

    /**
     * Start sends branch state 1 with 100 percent, Pause sends 0 with 0, and Close sends 1 with 0.
     */
    fun onStartClick() {
        sendCommand(1, 100, COMMAND_START)
    }

    fun onPauseClick() {
        sendCommand(0, 0, COMMAND_PAUSE)
    }

    fun onCloseClick() {
        sendCommand(1, 0, COMMAND_CLOSE)
    }

    fun onCalibrateClick() {
        openCalibrationActivity()
    }

    /**
     * Lets callers clear the image flag from outside, for example after a GIF load fails and no
     * end-of-animation callback arrives.
     */
    fun resetImageLoading() {
        isImageLoading = false
    }

    fun setImageLoading(loading: Boolean) {
        isImageLoading = loading
    }

    /**
     * Percent buckets: 0 or below and anything above 100 share one icon, 1–10 has its own icon,
     * and higher values go to resolveIcon; for example, 35 falls into resolveIcon's 40 bucket.
     */
    @DrawableRes private fun getIconForPercent(percent: Int): Int {
        return when {
            percent <= 0 -> R.drawable.pc_lrxti
            percent <= 10 -> R.drawable.pc_tjne
            else -> resolveIcon(percent)
        }
    }

    /**
     * Ten-point buckets up to 100, each bound inclusive; two of the buckets return literal integer
     * ids instead of R references.
     */
    @DrawableRes private fun resolveIcon(percent: Int): Int = when {
        percent <= 20 -> R.drawable.pc_nxie
        percent <= 30 -> R.drawable.pc_eipf
        percent <= 40 -> R.drawable.pc_nrue
        percent <= 50 -> 2131230939
        percent <= 60 -> R.drawable.pc_ehvv
        percent <= 70 -> R.drawable.pc_txei
        percent <= 80 -> R.drawable.pc_nhei
        percent <= 90 -> R.drawable.pc_txl
        percent <= 100 -> 2131230935
        else -> R.drawable.pc_lrxti
    }

    /**
     * Both methods return false so Glide still sets the drawable on the target. setLoopCount(1)
     * makes the GIF play once, and the registered callback drives isImageLoading. On failure
     * nothing clears the flag here, so refreshState keeps skipping image updates until
     * resetImageLoading or setImageLoading(false) is called.
     */
    class ImageLoadListener(private val handler: HybridCurtainOneControlHandler) :
        RequestListener<GifDrawable> {
        override fun onResourceReady(
            resource: GifDrawable,
            model: Any,
            target: Target<GifDrawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            resource.setLoopCount(1)
            resource.registerAnimationCallback(AnimationCallback(handler))
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        /**
         * Mirrors playback into the handler: the start of the animation sets isImageLoading and
         * the end clears it, which lets refreshState redraw the curtain again.
         */
        class AnimationCallback(private val handler: HybridCurtainOneControlHandler) :
            Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                super.onAnimationEnd(drawable)
                handler.setImageLoading(false)
            }

            override fun onAnimationStart(drawable: Drawable?) {
                super.onAnimationStart(drawable)
                handler.setImageLoading(true)
            }
        }
    }
}
