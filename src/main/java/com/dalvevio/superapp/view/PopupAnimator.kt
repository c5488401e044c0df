/*
 * Shows and hides a popup view by animation, either by fading its alpha alone or by animating its
 * layout height together with its alpha. The public show and hide pick a path from the fixed mode
 * field, which is 2, so both go to the combined height-and-alpha path. That path builds a
 * ValueAnimator for height, whose frames write layout params through applyAnimatedHeight, and an
 * ObjectAnimator for alpha, then starts both at once in an AnimatorSet. Listener classes disable
 * the view while an animation runs, re-enable or hide it at the end, and pass start and end on to
 * an optional AnimationCallback.
 */
package com.dalvevio.superapp.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

open class PopupAnimator {
        /**
         * Matched against FADE_ONLY and EXPAND_FADE in show and hide; with 2 the EXPAND_FADE
         * branch is the one taken.
         */
        private val mode = 2
        private val logTag = "ViewAnimUtils"



        /**
         * Attached to the alpha animator of the height-and-alpha path, so the view ignores input
         * for the length of the animation.
         */
        class AnimationStateListener(private val view: View, private val callback: AnimationCallback?) :
            AnimatorListenerAdapter() {
            /**
             * Only calls super; since Animator.cancel also reports an end, re-enabling and onEnd
             * still happen in onAnimationEnd.
             */
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)

            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.isEnabled = true
                callback?.onEnd()


            }

            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                view.isEnabled = false
                callback?.onStart()
            }
        }

        /**
         * Used by fadeIn with the view's property animator; it follows the same enable rules as
         * AnimationStateListener.
         */
        class FadeInListener(private val view: View, private val callback: AnimationCallback?) :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.isEnabled = true
                callback?.onEnd()

            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                view.isEnabled = false
                callback?.onStart()
            }
        }

        /**
         * 自定义监听器：动画结束后隐藏控件
         */
        class HideOnEndListener(private val callback: AnimationCallback?, private val view: View) :
            AnimatorListenerAdapter() {
            /**
             * The view is set GONE once the fade reaches the end, so a fully transparent view also
             * stops taking layout space.
             */
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                callback?.onEnd()
            }

            /**
             * Unlike the other listeners, this one leaves the view enabled while it fades out.
             */
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                callback?.onStart()
            }
        }

        companion object {
            private const val FADE_ONLY = 1
            private const val EXPAND_FADE = 2

            /**
             * 应用动画高度到View
             */
            private fun applyAnimatedHeight(view: View, animation: ValueAnimator) {
                // The height animator is built with ofInt, so the value is always an Int here.
                val heightValue = animation.animatedValue as Int
                val layoutParams = view.layoutParams
                // Heights of 15 px or less are laid out as 0, so for example a frame value of 12
                // gives zero height but the view stays VISIBLE.
                if (heightValue <= 0+15) {
                    layoutParams.height = 0
                } else {
                    layoutParams.height = heightValue
                }

                // Only an exact 0, the first frame of an expand or the last of a collapse, makes
                // the view GONE.
                if (heightValue == 0) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                }
                // Setting layoutParams again requests a new layout, so each frame's height takes
                // effect.
                view.layoutParams = layoutParams
            }
        }




        /**
         * 隐藏（vanish）
         *
         * @param view 目标控件
         * @param duration 动画时长（ms）
         * @param callback 开始/结束回调
         */
        fun hide(view: View,
                    duration: Long,  callback: AnimationCallback?) {
            // Because mode is 2, this always calls collapseWithFade.
            when (mode) {
                FADE_ONLY -> fadeOut(
                    view, duration, callback)
                EXPAND_FADE -> collapseWithFade(view, duration, callback)
                else -> fadeOut(view, duration, callback)
            }
        }

        /**
         * 显示（appear）
         *
         * @param view 目标控件
         * @param duration 动画时长（ms）
         * @param callback 开始/结束回调
         */
        fun show(
            view: View,
            duration: Long,
             callback: AnimationCallback?
        ) {
            // Because mode is 2, this always calls expandWithFade.
            when (mode) {
                FADE_ONLY -> fadeIn(
                    view, duration, callback)
                EXPAND_FADE -> expandWithFade(
                    view, duration, callback)

                else -> fadeIn(view, duration, callback)
            }
        }

        /**
         * 仅透明度 淡入
         *
         * @param view 目标控件
         * @param duration 动画时长（ms）
         */
        fun fadeIn(
            view: View, duration: Long,
            callback: AnimationCallback?
        ) {
            // Alpha is reset to 0 and the view made visible first, so the fade always starts from
            // fully transparent.
            view.alpha = 0f
            view.visibility = View.VISIBLE

          view.animate()
                .alpha(1.0f)
                .setDuration(duration)
                .setListener(FadeInListener(view, callback))
        }

        /**
         * 仅透明度 淡出
         *
         * @param view 目标控件
         * @param duration 动画时长（ms）
         */
        private fun fadeOut(
            view: View,
            duration: Long,
          callback: AnimationCallback?
        ) {
            // No starting alpha is set here, so the fade begins from whatever alpha the view has
            // now.
            view.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(HideOnEndListener(callback, view))
        }

        /**
         * 高度 + 透明度 展开
         *
         * @param view 目标控件
         * @param duration 动画时长（ms）
         */
        private fun expandWithFade(
            view: View, duration: Long,
            callback: AnimationCallback?
        ) {
            // Made visible first so the measurement and the first animation frames can be drawn.
            view.visibility = View.VISIBLE
            // A current height under 10 px, such as 0 for a collapsed or GONE view, is replaced by
            // the measured natural height. After the animation ends, the layout height stays fixed
            // at that pixel value.
            val heightAnimator =
                createHeightAnimator(
                    view, 0, if (view.height<10) measureHeight(view) else view.height
                )
            val alphaAnimator =
                createAlphaAnimator(
                    view, duration, 0f, 1f, View.VISIBLE, callback
                )
            // The set gets no duration of its own, so each animator keeps the duration given to
            // it.
            heightAnimator.setDuration(duration)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(heightAnimator, alphaAnimator)
            animatorSet.start()
        }

        /**
         * 高度 + 透明度 收起
         *
         * @param view 目标控件
         * @param duration 动画时长（ms）
         */
        private fun collapseWithFade(
            view: View, duration: Long,
            callback: AnimationCallback?
        ) {
            // Made visible so a view that is already GONE can still be measured and animated down.
            view.visibility = View.VISIBLE
            // Starts from the current height, or from the measured height when the current one is
            // under 10 px, and ends at 0, where applyAnimatedHeight sets GONE.
            val heightAnimator =
                createHeightAnimator(
                    view, if (view.height<10) measureHeight(view) else view.height, 0
                )
            val alphaAnimator =
                createAlphaAnimator(
                    view, duration, 1f, 0f, View.GONE, callback
                )
            heightAnimator.setDuration(duration)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(heightAnimator, alphaAnimator)
            animatorSet.start()
        }

        /**
         * 创建透明度动画
         */
        private fun createAlphaAnimator(
            view: View,
            duration: Long,
            from: Float,
            to: Float,
            focus: Int,
            callback: AnimationCallback?
        ): Animator {
            val animator = ObjectAnimator.ofFloat(view, "alpha", *floatArrayOf(from, to))
            animator.setDuration(duration)
            // A repeat count of 0 makes the animation play once, so the repeat mode has no effect.
            animator.repeatCount = 0
            animator.repeatMode = ValueAnimator.RESTART
            animator.addListener(AnimationStateListener(view, callback))
            return animator
        }

        private fun measureHeight(view: View): Int {
            // An UNSPECIFIED spec in both directions lets the view report its full natural size,
            // without limits from its parent.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(measureSpec, measureSpec)
            val measuredHeight = view.measuredHeight
            return measuredHeight
        }

        /**
         * 创建高度动画
         * 通过ValueAnimator实现高度动画
         */
        fun createHeightAnimator(
            view: View, start: Int, end: Int,

            ): ValueAnimator {
            // Every frame calls applyAnimatedHeight, so the 15 px floor and the GONE rule apply to
            // every height animation.
            val animator = ValueAnimator.ofInt(start, end)
            animator.addUpdateListener { animation ->
                applyAnimatedHeight(view, animation)
            }
            return animator
        }

        /**
         * Callers get onStart when an animation begins and onEnd when it finishes. The parameter
         * may be null, in which case nothing is called.
         */
        interface AnimationCallback {
            fun onStart()
            fun onEnd()
        }

        /** The name some screens use for [AnimationCallback]. */
        interface AnimationListener : AnimationCallback


}
