/*
 * Starts a curtain calibration run through DeviceManager and shows its progress on the bound
 * layout. bindModel fills the title and curtain icon, then sends the calibration request. A
 * successful reply starts the first animation. Later model updates go to updateCalibrationState,
 * which plays one GIF and text for each stage and shows the measured open and close times at the
 * end. The per-stage shown flags stop a stage from replaying when the same state arrives again.
 * calibrationDone decides whether finishWithResult hands the model back to the caller.
 */
package app.curtain

import android.content.Intent
import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.databinding.SettingBaseBinding
import app.jsbridge.BasePresenter
import com.bumptech.glide.Glide
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadCalibrationActivity
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.ResponseCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class TwoRoadCalibrationPresenter(activity: HybridCurtainForTwoRoadCalibrationActivity, binding: SettingBaseBinding) :
    BasePresenter<HybridCurtainForTwoRoadCalibrationActivity, SettingBaseBinding>(activity, binding) {
    /**
     * Set true once the calibration request succeeds and the model is present; cleared when state
     * 3 arrives.
     */
    var calibrationRunning = false
    /**
     * Becomes true only in state 3; finishWithResult attaches the model and branch to the result
     * only when this is set.
     */
    private var calibrationDone = false
    /**
     * This flag and the next two each guard one stage so its text and animation are applied at
     * most once per presenter.
     */
    private var calibrationStartShown = false
    private var calibrationProgressShown = false
    private var calibrationFinishShown = false
    /**
     * Flipped to true when a GIF animation actually begins playing, not when the request is
     * issued.
     */
    var imageLoaded = false
    var loadTime: Long = 0

    fun reloadCalibration() {
        loadCalibrationStatus()
    }

    private fun loadCalibrationStatus() {
        val activity = activity as HybridCurtainForTwoRoadCalibrationActivity
        // Online state 2 shows a toast and sends no request, so none of the callbacks below run.
        if (activity.hybridModel.onLineState == 2) {
            activity.showToastRes(2131821873)
        } else {
            DeviceManager.calibrateCurtainTwoRoad(
                activity.hybridModel,
                object : ResponseCallback() {
                    override fun before(requestInfo: RequestInfo?) {
                        super.before(requestInfo)
                        // The cast result is nullable here, so the start timestamp is written only
                        // when the activity is present.
                        val activity = activity as HybridCurtainForTwoRoadCalibrationActivity?
                        activity?.startTime = System.currentTimeMillis()
                    }

                    override fun timeout(requestInfo: RequestInfo?) {
                        super.timeout(requestInfo)
                        (activity as HybridCurtainForTwoRoadCalibrationActivity).showToastRes(
                            2131821601
                        )
                    }

                    override fun error(
                        requestInfo: RequestInfo?,
                        response: ResponseInfo?,
                    ) {
                        super.error(requestInfo, response)
                        (activity as HybridCurtainForTwoRoadCalibrationActivity).showToastRes(
                            2131821817
                        )
                    }

                    override fun success(
                        requestInfo: RequestInfo?,
                        response: ResponseInfo?,
                    ) {
                        super.success(requestInfo, response)
                        // The root layout is hidden on every success callback, before the result
                        // code is checked.
                        binding.rootLayout.visibility = View.GONE
                        // Only result code 0 with a non-null model starts the run; other codes
                        // leave the screen with the root layout hidden and nothing playing.
                        if (response != null && response.resultCode == 0) {
                            val activity = activity as HybridCurtainForTwoRoadCalibrationActivity?
                            if (activity?.hybridModel != null) {
                                calibrationRunning = true
                                // The first stage is shown only when the online state is 1.
                                // Setting calibrationStartShown here keeps a later state-0 update
                                // from replaying the same animation.
                                if ((activity as HybridCurtainForTwoRoadCalibrationActivity).hybridModel.onLineState == 1) {
                                    startIconLoad(2131230928)
                                    binding.infoText.text = (activity as HybridCurtainForTwoRoadCalibrationActivity).getString(
                                            2131822163
                                        )
                                    calibrationStartShown = true
                                }
                            }
                        }
                    }
                })
        }
    }

    private fun startIconLoad(iconRes: Int) {
        // Records when the load was requested. The animation start callback overwrites this value.
        loadTime = System.currentTimeMillis()
        (activity as HybridCurtainForTwoRoadCalibrationActivity).runOnUiThread {
            binding.infoText.visibility = View.VISIBLE
            // The resource is decoded as a GIF and cached in its transformed form on disk, so
            // replaying the same stage icon skips decoding.
            Glide.with(activity as FragmentActivity).asGif().load(iconRes).diskCacheStrategy(
                DiskCacheStrategy.RESOURCE).listener(object : RequestListener<GifDrawable> {
                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    binding.rootLayout.visibility = View.GONE
                    // A loop count of 1 plays the animation once and then stops on its last frame.
                    resource.setLoopCount(1)
                    resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                        }

                        override fun onAnimationStart(drawable: Drawable?) {
                            super.onAnimationStart(drawable)
                            // Set when the animation starts playing, not when the drawable is
                            // delivered. loadTime is reset at that moment as well.
                            imageLoaded = true
                            loadTime = System.currentTimeMillis()
                        }
                    })
                    // Returning false lets Glide go on to place the drawable into iconView and
                    // start it.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Returning true tells Glide the failure is handled, so the target is not
                    // notified and iconView keeps its previous image.
                    return true
                }
            }).into(binding.iconView)
        }
    }

    fun updateCalibrationState(hybridModel: OgeHybridCurtainTwoRoadModel) {
        // States 0, 1 and 2 each set one text and one animation. State 3 ends the run. Any other
        // value changes nothing.
        when (hybridModel.calibrationState) {
            0 -> {
                // The root layout is hidden before the guard, so a repeated state still hides it
                // even though the animation is not replayed.
                binding.rootLayout.visibility = View.GONE
                if (calibrationStartShown) {
                    return
                }
                calibrationStartShown = true
                binding.infoText.text = (activity as HybridCurtainForTwoRoadCalibrationActivity).getString(
                        2131822163
                    )
                startIconLoad(2131230928)
            }

            1 -> {
                binding.rootLayout.visibility = View.GONE
                if (calibrationProgressShown) {
                    return
                }
                calibrationProgressShown = true
                binding.infoText.text = (activity as HybridCurtainForTwoRoadCalibrationActivity).getString(
                        2131822164
                    )
                // Only the progress stage uses this second animation; the start and finish stages
                // share one resource.
                startIconLoad(2131230944)
            }

            2 -> {
                binding.rootLayout.visibility = View.GONE
                if (calibrationFinishShown) {
                    return
                }
                calibrationFinishShown = true
                binding.infoText.text = (activity as HybridCurtainForTwoRoadCalibrationActivity).getString(
                        2131822165
                    )
                startIconLoad(2131230928)
            }

            3 -> {
                binding.rootLayout.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the text's space in the layout while showing
                // the bottom buttons.
                binding.infoText.visibility = View.INVISIBLE
                binding.bottomLayout.visibility = View.VISIBLE
                binding.secondButton.visibility = View.VISIBLE
                calibrationRunning = false
                // A plain load with no listener, so imageLoaded and loadTime are not touched by
                // this static icon.
                Glide.with(activity as FragmentActivity).load(2131230933).into(
                    binding.iconView)
                // A time of 0 is treated as unset and leaves the label as it was. For example, 12
                // and 0 show only "Maximum time open: 12s".
                if (hybridModel.maximumOutwardDrivingTime != 0) binding.modeText.text =
                    "Maximum time open: " + hybridModel.maximumOutwardDrivingTime + "s"
                if (hybridModel.maximumDurationOfInwardClosingStroke != 0) binding.nameText.text =
                    "Maximum time close: " + hybridModel.maximumDurationOfInwardClosingStroke + "s"
                calibrationDone = true
            }
        }
    }

    // Picks the curtain icon for a switch position in steps of ten.
    private fun getSwitchIconRes(switchState: Int): Int {
        // Positions of 0 or less and above 100 keep this default icon.
        var iconRes = 2131230933
        if (switchState > 0) {
            // Each bound is inclusive. For example, 10 picks the first step, 11 the second, 35 the
            // <=40 step and 100 the last.
            if (switchState <= 10) {
                iconRes = 2131230934
            } else if (switchState <= 20) {
                iconRes = 2131230936
            } else if (switchState <= 30) {
                iconRes = 2131230937
            } else if (switchState <= 40) {
                iconRes = 2131230938
            } else if (switchState <= 50) {
                iconRes = 2131230939
            } else if (switchState <= 60) {
                iconRes = 2131230940
            } else if (switchState <= 70) {
                iconRes = 2131230941
            } else if (switchState <= 80) {
                iconRes = 2131230942
            } else if (switchState <= 90) {
                iconRes = 2131230943
            } else if (switchState <= 100) {
                iconRes = 2131230935
            }
        }
        return iconRes
    }

    fun bindModel(
        pos: Int, deviceType: Int,
        hybridModel: OgeHybridCurtainTwoRoadModel,
    ) {
        binding.navigationBar.setText(hybridModel.deviceName)
        // Branch 1 uses switchState1. Any other branch value, not only 2, falls back to
        // switchState2.
        if (hybridModel.updateBranch == 1) {
            Glide.with(activity as FragmentActivity).load(
                    getSwitchIconRes(hybridModel.switchState1)).into(binding.iconView)
        } else {
            Glide.with(activity as FragmentActivity).load(
                    getSwitchIconRes(hybridModel.switchState2)).into(binding.iconView)
        }
        // The root layout is shown only when the selected branch is 1 or 2 and its calibration
        // state is 0. It is hidden again once the request succeeds or a state update arrives.
        if (hybridModel.updateBranch == 1 && hybridModel.calibrationState1 == 0 ||
            hybridModel.updateBranch == 2 && hybridModel.calibrationState2 == 0) {
            binding.rootLayout.visibility = View.VISIBLE
        }
        binding.navigationBar.setOnNavBackListener { (activity as HybridCurtainForTwoRoadCalibrationActivity).finish() }
        // The branch name, when non-empty, replaces the device name set at the top of this method.
        if (!TextUtils.isEmpty((activity as HybridCurtainForTwoRoadCalibrationActivity).branchName)) {
            binding.navigationBar.setText(
                (activity as HybridCurtainForTwoRoadCalibrationActivity).branchName
                )
        } else {
            binding.navigationBar.setText(hybridModel.deviceName)
        }
        // Sending the request comes last, after the title, icon and back handler are in place.
        reloadCalibration()
    }

    fun finishWithResult() {
        // The launching intent is reused as the result, so its existing extras go back along with
        // the two added here.
        val intent: Intent = (activity as HybridCurtainForTwoRoadCalibrationActivity).getIntent()
        // Without a finished run no result is set, so the caller receives the default cancelled
        // result.
        if (calibrationDone) {
            intent.putExtra(
                "OgeCommonDeviceModel",
                (activity as HybridCurtainForTwoRoadCalibrationActivity).hybridModel
            )
            intent.putExtra("branch", (activity as HybridCurtainForTwoRoadCalibrationActivity).branch)
            (activity as HybridCurtainForTwoRoadCalibrationActivity).setResult(Activity.RESULT_OK, intent)
        }
        (activity as HybridCurtainForTwoRoadCalibrationActivity).finish()
    }
}
