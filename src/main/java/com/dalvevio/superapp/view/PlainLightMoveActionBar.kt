/*
 * Builds a 0 to 100 seek bar panel with a percent label that follows the thumb and, in mix mode, a
 * second label fixed over the mixLevel mark of a split track. Every constructor inflates the
 * binding and adds the moving label with a pre-draw listener that keeps it placed; the attribute
 * constructors then read XML values and call applyStyle. During a drag the listener rewrites the
 * label, and on release the progress can be raised to mixLevel or sent back to where the touch
 * began. Callers use setMixLevel, setProgressSafely and setTouchToPressUpMinTime.
 */
package com.dalvevio.superapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.dalvevio.superapp.R
import app.databinding.SeekBarPanelBinding
import app.statusbar.ScreenUtils
import app.util.DisplayUtils

class PlainLightMoveActionBar : RelativeLayout {
    /**
     * Set by inflateView in every constructor before anything else reads it, which the !! uses
     * throughout rely on.
     */
    private var binding: SeekBarPanelBinding? = null
    private var viewContext: Context? = null

    /**
     * mixMode picks the split track in applyStyle; a non-zero mixLevel also shows the mix label
     * and acts as the floor a release snaps up to.
     */
    private var mixMode = false
    private var mixLevel = 0
    private var mixLineWidth = 0
    private var mixColor = 0
    private var progressDrawable: Drawable? = null
    private var mixLevelText: TextView? = null
    private var padding = 0
    private var showLabel = false
    private var showHint = false
    /**
     * -1 means unset. The field starts at 0, so until readAttributes runs (and always with the
     * one-argument constructor) it counts as set.
     */
    private var presetLevel = 0
    private var thumb: Drawable? = null
    private var leftMargin = 0
    private var layoutDone = false
    private var lastProgress = 0
    /**
     * While false, the label shows a progress of 0 as 1%.
     */
    private var minOne = false
    private var textPaint: TextPaint? = null
    private var screenWidth = 0
    private var tracking = false

    /**
     * Timing state for one drag: touchDownTime and touchStartProgress are taken at touch start,
     * and touchToPressUpMinTime is the shortest hold, in milliseconds, that keeps the new
     * position.
     */
    private var touchDownTime = 0L
    private var touchToPressUpMinTime = 0L
    private var touchStartProgress = 0

    /**
     * Without attributes only inflation runs, so readAttributes and applyStyle are skipped and
     * every setting keeps its field default.
     */
    constructor(context: Context) : super(context) {
        inflateView(context)
    }

    /**
     * Attributes are read after inflating because applyStyle writes into the inflated views.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflateView(context)
        readAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        inflateView(context)
        readAttributes(attributeSet)
    }

    /**
     * The first child's left margin is the offset both labels add so they line up with the start
     * of the track; the cast needs that child's params to be MarginLayoutParams.
     */
    private fun readLeftMargin(linearLayout: LinearLayout) {
        leftMargin =
            (linearLayout.getChildAt(0).layoutParams as MarginLayoutParams).leftMargin
    }

    private fun readAttributes(attributeSet: AttributeSet) {
        // Values are read by position in the LightMoveActionBar styleable, so each index must
        // match that attribute's place in the declared order.
        val obtainStyledAttributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.LightMoveActionBar
        )
        mixMode = obtainStyledAttributes.getBoolean(7, false)
        mixLevel = obtainStyledAttributes.getInt(0, 0)
        mixLineWidth = obtainStyledAttributes.getInt(5, 20)
        mixColor = obtainStyledAttributes.getColor(1, 2131231896)
        progressDrawable = obtainStyledAttributes.getDrawable(4)
        showLabel = obtainStyledAttributes.getBoolean(6, true)
        showHint = obtainStyledAttributes.getBoolean(8, true)
        presetLevel = obtainStyledAttributes.getColor(2, -1)
        thumb = obtainStyledAttributes.getDrawable(3)
        obtainStyledAttributes.recycle()
        // A white circle is the fallback thumb when none is given in XML.
        if (thumb == null) {
            thumb = resources.getDrawable(R.drawable.shape_circle_white)
        }
        applyStyle()
    }

    private fun inflateView(context: Context) {
        viewContext = context
        // The binding is inflated once and attached to this view.
        if (binding == null) {
            // Attaching with true makes the panel a child of this RelativeLayout.
            val bind = DataBindingUtil.inflate<SeekBarPanelBinding>(
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                R.layout.seek_bar_panel,
                this,
                true
            )
            binding = bind
        }
        setupViews()
    }

    private fun setupViews() {
        val seekBar = binding!!.seekbarLight
        addMoveText(seekBar, binding!!.textLayout)
        readLeftMargin(binding!!.llParent)
        val textView = binding!!.textLayout.getChildAt(0) as TextView
        // The listener drives the label that addMoveText just put first in textLayout.
        binding!!.seekbarLight.setOnSeekBarChangeListener(
            SeekBarProgressListener(
                textView,
                0
            )
        )
        // With max 100, progress reads directly as a percent everywhere in this class.
        binding!!.seekbarLight.max = maxProgress
        // The pixel width is multiplied by density. It is used only as a right bound and a width
        // for the moving label.
        screenWidth =
            ((context.resources.displayMetrics.widthPixels.toFloat()
                    * context.resources.displayMetrics.density)
                .toInt())
        // Used as the mix label's padding on all four sides, in pixels.
        padding = 2

    }

    /**
     * An inner class, so it reads and writes the bar's own state: presetLevel, mixLevel and the
     * touch timing fields.
     */
    private inner class SeekBarProgressListener(
        private val textView: TextView,
        private val index: Int
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Set on every change, including ones made by setProgress, and cleared again on
            // release.
            tracking = true
            // While presetLevel is set, a progress of 0 is shown as 1%.
            if (seekBar.progress == 0 && presetLevel != -1) {
                textView.text = "1%"
            } else {
                textView.text = "" + seekBar.progress + "%"
            }
            // The label moves at once, before the pre-draw listener's next pass.
            layoutMovingText(seekBar, textView)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            this@PlainLightMoveActionBar.javaClass
            // Both values are read back in onStopTrackingTouch.
            touchDownTime = System.currentTimeMillis()
            touchStartProgress = seekBar.progress
        }

        /**
         * Any exception here is printed and swallowed, so the release still completes.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            try {
                tracking = false
                val releasedAt = seekBar.progress
                // A release at 0 counts as 1 when minOne is off and presetLevel is set. If the
                // result is still below a non-zero mixLevel, the bar snaps up to mixLevel. For
                // example, with mixLevel 20, releasing at 12 sets the progress to 20.
                val progress = if (!minOne && releasedAt == 0 && presetLevel != -1) 1 else releasedAt
                // The 1 for a zero release only feeds this comparison; with mixLevel 0 nothing is
                // snapped and the bar itself stays at 0.
                if (mixLevel != 0 && progress < mixLevel) {
                    this@PlainLightMoveActionBar.mixLevel
                    // setProgressSafely goes through SeekBar.setProgress, which calls
                    // onProgressChanged again, so the label follows the snap.
                    setProgressSafely(mixLevel)
                }
                // A minimum hold time of 0 turns the check off. Otherwise, a release sooner than
                // touchToPressUpMinTime after the touch started restores the starting progress.
                if (touchToPressUpMinTime == 0L) {
                    this@PlainLightMoveActionBar.javaClass
                } else {
                    val currentTimeMillis = System.currentTimeMillis()
                    // If touchDownTime is 0 because no start was recorded, this test fails and the
                    // starting progress is restored. With a 300 ms minimum, a release after 200 ms
                    // also reverts.
                    if (touchDownTime != 0L && currentTimeMillis - touchDownTime >= touchToPressUpMinTime) {
                        this@PlainLightMoveActionBar.javaClass
                    } else {
                        // touch was too short: go back to the progress it started from
                        if (touchStartProgress == 0) {
                            // So a revert never leaves the bar at 0: with mixLevel 0, dragging
                            // from 0 to 50 and letting go after 100 ms with a 300 ms minimum ends
                            // at 1.
                            touchStartProgress = 1
                        }
                        // This runs after the mixLevel snap, so on a short hold the starting
                        // position wins over the snap.
                        setProgressSafely(touchStartProgress)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cleared after every release, even when an exception was caught, so each gesture is
            // timed from its own touch start.
            touchDownTime = 0L
        }
    }

    /**
     * Does nothing unless mix mode is on or mixLevel is non-zero.
     */
    private fun showMixLevelText() {
        if (mixMode || mixLevel != 0) {
            // The label is created on the first call only. Later calls update the existing text
            // instead.
            if (binding!!.llMixLevelLine.childCount == 0) {
                binding!!.llMixLevelLine.removeAllViews()
                val textView = TextView(context)
                mixLevelText = textView
                textView.text = " " + mixLevel + "% "
                textView.setTextColor(resources.getColor(R.color.sideway_color))
                textView.textSize = 10.0f
                textView.textAlignment = TEXT_ALIGNMENT_CENTER
                textView.setBackgroundResource(R.drawable.shape_ffffff_2_r_8)
                textView.setPadding(padding, padding, padding, padding)
                binding!!.llMixLevelLine.addView(
                    textView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                // A provisional position; the pre-draw listener below moves it to its real place.
                textView.layout(5, 10, 70, 80)
            } else if (mixLevelText != null) {
                // The label exists and is referenced, so only its text changes.
                mixLevelText!!.text = " " + mixLevel + "% "
            } else {
                (binding!!.llMixLevelLine.getChildAt(0) as TextView).text =
                    " " + mixLevel + "% "
                // A label already in the container but not yet referenced is relinked here, so
                // later calls take the branch above.
                mixLevelText =
                    binding!!.llMixLevelLine.getChildAt(0) as TextView
            }
            // The label can only be placed after the bar has been laid out, so this waits for a
            // draw. The listener removes itself once mixLevelText exists, so it places the label a
            // single time. Returning true lets drawing go ahead.
            binding!!.llMixLevelLine.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (mixLevelText != null) {
                            layoutMixLevelText(
                                binding!!.seekbarLight,
                                mixLevelText!!,
                                binding!!.llMixLevelLine
                            )
                            binding!!.llMixLevelLine.viewTreeObserver
                                .removeOnPreDrawListener(this)
                        }
                        return true
                    }
                })
        }
    }

    /**
     * Places the moving label's left edge over the thumb; top, bottom and right edges stay at 20,
     * 80 and screenWidth.
     */
    private fun layoutMovingText(seekBar: SeekBar, textView: TextView) {
        // One TextPaint is made on first use and shared with layoutMixLevelText.
        if (textPaint == null) {
            textPaint = TextPaint()
        }
        // Text is measured at 10 units scaled by density, matching the 10-unit label text size.
        textPaint!!.textSize = context.resources.displayMetrics.density * 10.0f
        val paint = textPaint!!

        // measure the text without leading and trailing whitespace
        val moveText = textView.text.toString()
        // This trims characters with code <= 32 from both ends, as String.trim() does. start moves
        // past leading blanks, then end moves back over trailing ones. For an all-blank text,
        // start passes end, the substring is empty and the width is 0.
        var start = 0
        var startFound = 0
        var end = moveText.length - 1
        while (start <= end) {
            val isBlank = moveText[if (startFound == 0) start else end].code <= 32
            if (startFound == 0) {
                if (!isBlank) {
                    startFound = 1
                } else {
                    start++
                }
            } else if (!isBlank) {
                break
            } else {
                end--
            }
        }
        val width = paint.measureText(
            moveText.subSequence(
                start,
                end + 1
            ).toString()
        )
        // The progress drawable's bounds give the track width; before the first layout they are
        // empty, so the label sits near leftMargin.
        val bounds = seekBar.progressDrawable.bounds

        // The label is centred over the thumb. With a track width of 500, progress 40, max 100,
        // text width 30 and leftMargin 10, the left edge is 200 - 15 + 10 + 2 = 197. The first
        // product is divided as Int before the float subtraction.
        textView.layout(
            (((bounds.width()
                    * seekBar.progress) / seekBar.max) - (width / 2.0f) + leftMargin)
                .toInt() + 2,
            20,
            screenWidth,
            80
        )
    }

    /**
     * Centres the mix label over the mixLevel mark on the track and pulls it back inside the
     * container when it would run past the right edge.
     */
    private fun layoutMixLevelText(
        seekBar: SeekBar, textView: TextView,
        linearLayout: LinearLayout
    ) {
        if (textPaint == null) {
            textPaint = TextPaint()
        }
        textPaint!!.textSize = context.resources.displayMetrics.density * 10.0f
        val textWidth = textPaint!!.measureText(textView.text.toString())
        ScreenUtils.dpToPx(context, padding)
        textView.measuredWidth
        ScreenUtils.dpToPx(context, textWidth.toInt())
        val bounds = seekBar.progressDrawable.bounds

        // The x position of the mix level mark on the track, plus leftMargin converted by pxToDp.
        val dp = bounds.width() * mixLevel / seekBar.max +
                DisplayUtils.pxToDp(context, leftMargin.toFloat())
        // For a track width of 500, mixLevel 20, max 100 and a converted leftMargin of 5, dp is
        // 105; with the container's left at 0, a text width of 30 and paddings of 2 each, left is
        // 105 - (15 + 2) = 88, and a measured width of 40 gives right 128.
        var left = dp + linearLayout.left - (textWidth / 2.0f + (textView
            .paddingStart + textView.paddingEnd) / 2).toInt()
        var right = textView.measuredWidth + left
        val measuredWidth = linearLayout.measuredWidth
        // If the label's right edge would pass the container's measured width, it is shifted left
        // so that it ends inside, with the paddings also taken off.
        if (right > measuredWidth) {
            // If the container is 120 wide, 128 overflows, so left becomes 120 - 40 - 2 - 2 = 76
            // and right 120.
            left = (measuredWidth - textView.measuredWidth) - textView
                .paddingStart - textView.paddingEnd
            right = measuredWidth
        }

        textView.layout(left, 0, right, textView.measuredHeight)
        MarginLayoutParams(
            textView.layoutParams
        )
    }

    /**
     * Creates the moving label, puts it as the only child of the text layout and hooks the
     * pre-draw listener that keeps its place and text current.
     */
    private fun addMoveText(seekBar: SeekBar, linearLayout: TextMoveLayout) {
        val moveText = TextView(context)
        // Called from setupViews before readAttributes, so presetLevel is still 0 here and the
        // text starts as 0%.
        if (presetLevel != -1) {
            moveText.text = "" + presetLevel + "%"
        } else if (!minOne) {
            moveText.text = "1%"
        } else {
            moveText.text = "0%"
        }
        moveText.setTextColor(resources.getColor(R.color.sideway_color))
        moveText.textSize = 10.0f
        val layoutParams = ViewGroup.LayoutParams(screenWidth, 50)
        // Any single existing label is removed first, so repeated setup does not stack labels.
        if (linearLayout.childCount == 1) {
            linearLayout.removeAllViews()
        }
        linearLayout.addView(moveText, layoutParams)
        moveText.layout(5, 20, screenWidth, 80)
        // This listener is never removed. It runs before every draw, relaying the label and shown
        // value. With presetLevel set, the value shown is never below presetLevel.
        seekBar.viewTreeObserver
            .addOnPreDrawListener {
                layoutDone = true
                // Layout happens before the text below is updated, so the position is measured
                // from the text shown before this pass.
                layoutMovingText(seekBar, moveText)
                // With presetLevel 10 and progress 4 the label reads 10%; with presetLevel -1,
                // minOne off and progress 0 it reads 1%.
                val progress = if (presetLevel != -1) {
                    maxOf(seekBar.progress, presetLevel)
                } else if (seekBar.progress == 0 && !minOne) {
                    1
                } else {
                    seekBar.progress
                }
                lastProgress = progress
                moveText.text = "" + progress + "%"
                // true lets the draw go ahead.
                true
            }
    }

    /**
     * A missing base drawable is loaded from a resource and kept in progressDrawable, so later
     * calls reuse it; mix mode wraps it in SplitProgressDrawable with the mix level, line width
     * and colour, while plain mode sets it as is.
     */
    private fun applyStyle() {
        if (mixMode) {
            if (progressDrawable == null) {
                progressDrawable = resources.getDrawable(2131231699)
            }
            binding!!.llMixLevelLine.visibility = VISIBLE
            binding!!.seekbarLight.progressDrawable = SplitProgressDrawable(
                context,
                mixLevel, mixLineWidth, mixColor,
                progressDrawable
            )
        } else {
            if (progressDrawable == null) {
                progressDrawable = resources.getDrawable(2131231698)
            }
            try {
                binding!!.seekbarLight.progressDrawable = progressDrawable
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // These fields default to false, but their attributes default to true, so with XML both
        // texts show unless turned off.
        binding!!.valueText.visibility = if (showLabel) VISIBLE else GONE
        binding!!.unitText.visibility = if (showHint) VISIBLE else GONE
        val sdkVersion = Build.VERSION.SDK_INT
        binding!!.seekbarLight.thumb = thumb
        // ProgressBar.setMaxHeight exists only from API 29.
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            binding!!.seekbarLight.maxHeight = 100
        }
    }

    /**
     * mixMode is set even when nothing is rebuilt, so a repeat of the current level, such as 0 on
     * a fresh bar, leaves the track as it was until a later change.
     */
    @SuppressLint("SetTextI18n")
    fun setMixLevel(level: Int) {
        mixMode = true
        val previousLevel = mixLevel
        if (level < minMixLevel) {
            mixLevel = minMixLevel
        } else {
            mixLevel = level
        }
        mixLevel = level
        // Style and label are rebuilt only when the level actually changes.
        if (previousLevel != level) {
            applyStyle()
            this.showMixLevelText()
        }
    }

    /**
     * Kotlin runs property initialisers before any secondary constructor body, so setupViews
     * already sees 100 here.
     */
    private val maxProgress = 100

    /**
     * In milliseconds; 0 turns the short-hold revert off, and the value applies from the next
     * release.
     */
    fun setTouchToPressUpMinTime(minTime: Long) {
        try {
            touchToPressUpMinTime = minTime
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Values above 100 are clamped to 100. Negative values become mixLevel, not 0.
     */
    fun setProgressSafely(level: Int) {
        try {
            var clamped = level
            if (clamped > 100) {
                clamped = 100
            } else if (clamped < 0) {
                // With mixLevel 20, -5 sets the bar to 20; with mixLevel 0 it sets 0.
                clamped = mixLevel
            }
            // Setting progress calls the seek bar listener, which rewrites and moves the label.
            binding!!.seekbarLight.progress = clamped
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val minMixLevel = 5


    fun setOnActionBarMovingOnclick(onClickListener: OnActionBarMovingListener?) {
    }

    fun getMixLevel(): Int {
        return mixLevel
    }

    companion object {
        private const val TAG = "LightMoveActionBar"
    }

    interface OnActionBarMovingListener
}
