/*
 * Runs a curtain calibration screen. refreshData sends a calibration request through
 * DeviceManager, and showCalibrationDialog turns each reported calibration state, 0 to 3, into a
 * label text and an image in iconImage. For states 0, 1 and 2 that image is a GIF played once.
 * Per-state flags stop showCalibrationDialog from replaying states 0, 1 and 2, and a successful
 * request on a remote-line device counts as having shown state 0. Reaching state 3 marks
 * calibration as finished, so returnResult then hands the model and branch back to the caller with
 * RESULT_OK.
 */
package curtain.calibration

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.databinding.ControlPanelBinding
import app.jsbridge.BasePresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridCurtainOneModel
import com.dalvevio.superapp.R
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneCalibrationActivity
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.ResponseCallback

class CalibrationPresenter(
    activity: HybridCurtainOneCalibrationActivity,
    binding: ControlPanelBinding
) : BasePresenter<HybridCurtainOneCalibrationActivity, ControlPanelBinding>(activity, binding) {

    /**
     * isShowimgGif becomes true only when a GIF started by showIcon finishes its single loop.
     * isCalibration is true from a successful request until state 3 arrives. startTime is reset on
     * each showIcon call and again at each animation end.
     */
    var isShowimgGif = false
    var isCalibration = false
    var startTime = 0L

    // 添加标志位来跟踪是否已经显示过对应状态
    private var isState0Displayed = false
    private var isState1Displayed = false
    private var isState2Displayed = false
    /**
     * Only state 3 sets this, and returnResult reads it to decide whether a result is delivered.
     */
    private var isCalibrationFinished = false

    private fun calibration() {
        // An offline device gets a toast, and no request is sent.
        if (activity!!.hybridModel.onLineState == OgeCommonDeviceModel.OFF_LINE) {
            activity!!.showToastRes(R.string.calibration_tip4)
            return
        }
        // The cast throws if the model is null or is not a curtain-one model, so the activity must
        // hold that type.
        val model = activity?.hybridModel as OgeHybridCurtainOneModel
        DeviceManager.calibrateCurtainOne(
            model,
            object : ResponseCallback() {
                override fun before(requestInfo: RequestInfo?) {
                    super.before(requestInfo)
                    activity?.let {
                        // This timestamp goes to the activity's own startTime, not to the
                        // presenter's field.
                        it.startTime = System.currentTimeMillis()
                    }
                }

                override fun error(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.error(requestInfo, response)
                    activity!!.showToastRes(R.string.err2)
                }

                override fun success(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.success(requestInfo, response)
                    // The content layout is hidden on any success callback, before the result code
                    // is checked, so a non-zero code still hides it.
                    binding.contentLayout.visibility = View.GONE
                    if (response == null || response.resultCode != 0) {
                        return
                    }
                    if (activity?.hybridModel == null) {
                        return
                    } else {
                        // Only a zero result code with a model present reaches here. The state-0
                        // animation plays at once only for a remote-line device, and setting the
                        // flag stops showCalibrationDialog from replaying it when state 0 is later
                        // reported.
                        isCalibration = true
                        if (activity.hybridModel.onLineState == OgeCommonDeviceModel.REMOTE_LINE) {
                            showIcon(R.drawable.otherw)
                            binding.labelFive.text = activity.getString(R.string.buit_tip114)
                            // 设置标志位，表示已经显示过 0 状态
                            isState0Displayed = true
                        }
                    }
                }

                override fun timeout(requestInfo: RequestInfo?) {
                    super.timeout(requestInfo)
                    activity!!.showToastRes(R.string.dimmer_status_tips4)
                }
            })
    }

    /**
     * Plays a GIF resource once in iconImage and makes labelFive visible; callers set the label
     * text before calling.
     */
    private fun showIcon(resId: Int) {
        startTime = System.currentTimeMillis()
        // 使用 runOnUiThread 确保在主线程执行
        activity.runOnUiThread {
            binding.labelFive.visibility = View.VISIBLE

            Glide.with(activity)
                .asGif()
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>,
                        isFirstResource: Boolean
                    ): Boolean = true

                    override fun onResourceReady(
                        resource: GifDrawable,
                        model: Any,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.contentLayout.visibility = View.GONE

                        // With one loop the animation stops on its last frame, which is when
                        // onAnimationEnd fires.
                        resource.setLoopCount(1)

                        resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationStart(drawable: Drawable?) {
                                super.onAnimationStart(drawable)
                            }

                            override fun onAnimationEnd(drawable: Drawable?) {
                                super.onAnimationEnd(drawable)
                                isShowimgGif = true
                                startTime = System.currentTimeMillis()
                            }
                        })

                        // Returning false lets Glide set the drawable into iconImage and start it.
                        return false
                    }
                })
                .into(binding.iconImage)
        }
    }

    /**
     * Called when leaving the screen; the caller receives the model and branch only after state 3
     * has been seen.
     */
    fun returnResult() {
        val intent: Intent = activity.intent
        if (isCalibrationFinished) {
            intent.putExtra("OgeCommonDeviceModel", activity.hybridModel)
            intent.putExtra("branch", activity.updateBranch)
            // Without a finished calibration the activity finishes with no result set.
            activity.setResult(Activity.RESULT_OK, intent)
        }
        activity.finish()
    }

    fun initData(deviceId: Int, branchId: Int, model: OgeHybridCurtainOneModel) {
        binding.navigationBar.setText(model.deviceName)
        Glide.with(activity)
            .load(getIconForPosition(model.switchState1))
            .into(binding.iconImage)
        // The content layout is shown only for branch 1 whose first calibration state is still 0.
        if (model.updateBranch == 1 && model.calibrationState1 == 0) {
            binding.contentLayout.visibility = View.VISIBLE
        }

        //返回
        binding.navigationBar.setOnNavBackListener { activity.finish() }
        binding.navigationBar.setText(model.deviceName)
        // Calibration starts as soon as the data is set up, with no user action.
        refreshData()
    }

    fun showCalibrationDialog(model: OgeHybridCurtainOneModel) {
        // States 0 to 2 hide the content layout every time, but only the first report of each sets
        // the label and plays its GIF; repeats of the same state change nothing more.
        when (model.calibrationState) {
            0 -> {
                binding.contentLayout.visibility = View.GONE
                // 只有在 0 状态还没显示过时才处理
                if (!isState0Displayed) {
                    binding.labelFive.text = activity.getString(R.string.buit_tip114)
                    isState0Displayed = true  // 设置标志位
                    showIcon(R.drawable.otherw)
                }

            }

            1 -> {
                binding.contentLayout.visibility = View.GONE

                // 只有在 1 状态还没显示过时才处理
                if (!isState1Displayed) {
                    binding.labelFive.text = activity.getString(R.string.status1)
                    // 设置标志位
                    isState1Displayed = true

                    showIcon(R.drawable.part_open)
                }

            }

            2 -> {
                binding.contentLayout.visibility = View.GONE

                // 只有在 2 状态还没显示过时才处理
                if (!isState2Displayed) {
                    binding.labelFive.text = activity.getString(R.string.status2)
                    // 设置标志位
                    isState2Displayed = true

                    showIcon(R.drawable.otherw)
                }

            }

            // Final state: the progress label is hidden, the footer and secondary button appear,
            // and the fully closed image replaces the GIF.
            3 -> {
                binding.contentLayout.visibility = View.GONE
                binding.labelFive.visibility = View.INVISIBLE
                binding.footerLayout.visibility = View.VISIBLE
                binding.secondaryButton.visibility = View.VISIBLE

                isCalibration = false
                Glide.with(activity)
                    .load(R.drawable.full_close)
                    .into(binding.iconImage)

                // A zero duration leaves the existing label text as it is. For example, a
                // maximumOutwardDrivingTime of 12 shows "Maximum time open: 12s", while 0 writes
                // nothing new.
                if (model.maximumOutwardDrivingTime != 0) {
                    binding.labelFour.text = "Maximum time open: ${model.maximumOutwardDrivingTime}s"
                }
                if (model.maximumDurationOfInwardClosingStroke != 0) {
                    binding.labelThree.text = "Maximum time close: ${model.maximumDurationOfInwardClosingStroke}s"
                }
                isCalibrationFinished = true
            }

            else -> {
                // 未知状态，保持原样
            }
        }
    }

    /**
     * Maps an open percentage to one of eleven images in steps of ten, with each bound inclusive.
     * For example, 35 fails every check up to 30 and matches <= 40, giving full_open_mini4. Zero,
     * any negative value and anything above 100 all give full_close.
     */
    private fun getIconForPosition(position: Int): Int {
        return when {
            position <= 0 -> R.drawable.full_close
            position <= 10 -> R.drawable.full_open_mini1
            position <= 20 -> R.drawable.full_open_mini2
            position <= 30 -> R.drawable.full_open_mini3
            position <= 40 -> R.drawable.full_open_mini4
            position <= 50 -> R.drawable.full_open_mini5
            position <= 60 -> R.drawable.full_open_mini6
            position <= 70 -> R.drawable.full_open_mini7
            position <= 80 -> R.drawable.full_open_mini8
            position <= 90 -> R.drawable.full_open_mini9
            position <= 100 -> R.drawable.full_open
            else -> R.drawable.full_close
        }
    }

    /**
     * Sends the calibration request again, so the offline check and all the callbacks in
     * calibration apply on every call.
     */
    fun refreshData() = calibration()
}
