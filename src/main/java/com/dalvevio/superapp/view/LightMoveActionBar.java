/*
 * A percentage slider panel built on the inflated seek_bar_panel binding: a SeekBar with a 0 to
 * 100 range, a percent label that follows the thumb and, in mix mode, a split progress drawable
 * with a marker label at mixLevel. Constructors inflate and wire the views first; the attribute
 * constructors then read styled attributes and apply the drawable style. While the user drags,
 * SeekBarListener updates the label; on release it raises the value to its minimums, then either
 * reports it to OnMoveListener or, when a press was shorter than pressUpMinTime, restores the
 * starting progress. Pre-draw listeners re-place the labels on every draw pass.
 */
package com.dalvevio.superapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dalvevio.superapp.R;

import app.constant.StyleableIds;
import app.databinding.SeekBarPanelBinding;
import app.statusbar.ScreenUtils;
import app.util.DisplayUtils;

public class LightMoveActionBar extends RelativeLayout {
    private Context context;
    private int currentLevel;
    private SeekBarPanelBinding binding;
    private boolean initialized = false;
    private boolean mixEnabled;
    private int mixLevel;// light Color ratio
    /**
     * -1 means no fixed level; otherwise the shown level never drops below it, and when zero is
     * not allowed a release at 0 becomes 1.
     */
    private int fixedLevel;
    private int mixColor;
    private int mixTextSize;
    private Drawable progressBackground;
    private boolean showLeftLabel;
    private boolean showRightLabel;
    private Drawable thumb;
    private boolean tracking;

    /**
     * Minimum press duration in milliseconds before a release is reported; 0 turns the check off.
     */
    private long pressUpMinTime = 0;
    private int touchStartProgress;
    /**
     * Set when a drag starts and reset to 0 after each release; a value of 0 makes a release count
     * as too short whenever a minimum press time is set.
     */
    private long touchDownTime;

    private OnMoveListener movingListener;

    private TextPaint textPaint;
    private int childLeftMargin;
    private int thumbPadding;
    private int minMixLevel = 5;
    private int maxProgress = 100;
    private int barWidth;
    private boolean zeroAllowed = false;
    private boolean moving = false;

    /**
     * No attributes are read here, so updateProgressStyle does not run from this constructor.
     */
    public LightMoveActionBar(Context context) {
        super(context);
        initView(context);
    }

    public LightMoveActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must come first because readAttributes ends in updateProgressStyle, which needs
        // the binding.
        initView(context);
        readAttributes(attrs);
    }

    public LightMoveActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        readAttributes(attrs);
    }

    /**
     * The label's starting text is the fixed level if one is set, otherwise 1% or, when zero is
     * allowed, 0%.
     */
    private void addProgressLabel(final SeekBar seekBar, TextMoveLayout moveLayout) {
        final TextView label = new TextView(getContext());

        if (fixedLevel != -1) {
            label.setText(fixedLevel + "%");
        } else if (!zeroAllowed) {
            label.setText("1%");
        } else {
            label.setText("0%");
        }
        label.setTextColor(getResources().getColor(R.color.highRealGary));
        label.setTextSize(10);
        ViewGroup.LayoutParams labelLayoutParams = new ViewGroup.LayoutParams(barWidth, 50);
        // A single existing child is cleared so the new label becomes child 0, which setupViews
        // then hands to SeekBarListener.
        if (moveLayout.getChildCount() == 1) {
            moveLayout.removeAllViews();
        }
        moveLayout.addView(label, labelLayoutParams);
        label.layout(5, 20, barWidth, 80);
        // Returning true lets each draw go ahead; before each pass the label is moved under the
        // thumb and its level recomputed.
        seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tracking = true;
                layoutLabel(seekBar, label);
                int result;
                // For example, fixedLevel 10 with progress 4 shows 10%, and progress 0 with no
                // fixed level shows 1% unless zero is allowed.
                if (fixedLevel != -1) {
                    result = Math.max(seekBar.getProgress(), fixedLevel);
                } else {
                    if (seekBar.getProgress() == 0) {
                        if (zeroAllowed) {
                            result = 0;
                        } else {
                            result = 1;
                        }
                    } else {
                        result = seekBar.getProgress();
                    }
                }
                // currentLevel holds the shown level, which can differ from the raw SeekBar
                // progress.
                currentLevel = result;
                label.setText(result + "%");
                return true;
            }
        });
    }


    /**
     * Mix mode shows leftLayout and wraps the background in a SplitProgressDrawable that uses
     * mixLevel, mixTextSize and mixColor.
     */
    private void updateProgressStyle() {
        if (mixEnabled) {
            // A background from attributes or an earlier call is kept; the resource default is
            // loaded only when none is set yet.
            if (progressBackground == null) {
                progressBackground = getResources().getDrawable(R.drawable.shape_gray_panel_progress02);
            }
            binding.leftLayout.setVisibility(View.VISIBLE);
            binding.seekBar.setProgressDrawable(new SplitProgressDrawable(getContext(), mixLevel, mixTextSize, mixColor, progressBackground));
        } else {
            if (progressBackground == null) {
                progressBackground = getResources().getDrawable(R.drawable.shape_gray_panel_progress);
            }
            try {
                binding.seekBar.setProgressDrawable(progressBackground);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        binding.valueText.setVisibility(showLeftLabel ? VISIBLE : GONE);
        binding.unitText.setVisibility(showRightLabel ? VISIBLE : GONE);
        int sdkVersion = Build.VERSION.SDK_INT;

        binding.seekBar.setThumb(thumb);

        //10.0求适配
        if (sdkVersion >= 29) {
            binding.seekBar.setMaxHeight(100);
        }
    }

    /**
     * Requires rightLayout's first child to carry margin layout params; that left margin is added
     * to every label position.
     */
    private void readChildLeftMargin(LinearLayout rightLayout) {
        View textView = rightLayout.getChildAt(0);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        childLeftMargin = ((ViewGroup.MarginLayoutParams) lp).leftMargin;
    }

    private void readAttributes(AttributeSet attrs) {
        // The indices below refer to positions in R.styleable.LightMoveActionBar, not to
        // attribute ids.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LightMoveActionBar);
        mixEnabled = ta.getBoolean(7, false);
        mixLevel = ta.getInt(0, 0);
        mixTextSize = ta.getInt(5, 20);
        mixColor = ta.getColor(1, R.drawable.gray79);
        progressBackground = ta.getDrawable(4);
        showLeftLabel = ta.getBoolean(6, true);
        showRightLabel = ta.getBoolean(8, true);
        fixedLevel = ta.getColor(2, -1);
        thumb = ta.getDrawable(3);
        ta.recycle();

        // Falls back to a default thumb drawable when the attribute gives none.
        if (thumb == null) {
            thumb = getResources().getDrawable(R.drawable.thumb_pwm2);
        }
        updateProgressStyle();
    }

    private void initView(Context context) {
        this.context = context;
        if (binding == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated into this view and attached, and only once even if initView
            // runs again.
            this.binding = DataBindingUtil.inflate(inflater, R.layout.seek_bar_panel, this, true);
        }
        setupViews();
    }

    private void setupViews() {
        // The label must be added before moveLayout's child 0 is read below.
        addProgressLabel(binding.seekBar, binding.moveLayout);
        readChildLeftMargin(binding.rightLayout);
        TextView moveTextView = (TextView) binding.moveLayout.getChildAt(0);
        SeekBarListener listener = new SeekBarListener(moveTextView, 0);
        binding.seekBar.setOnSeekBarChangeListener(listener);
        binding.seekBar.setMax(maxProgress);

        // Screen width in pixels times density, e.g. 1080 px at density 3 gives 3240.
        barWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * getContext().getResources().getDisplayMetrics().density);

        thumbPadding = 2; // dp
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView label;
        private int mode;

        public SeekBarListener(TextView label, int mode) {
            this.label = label;
            this.mode = mode;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A zero progress shows 1% only when a fixed level is set; otherwise the raw progress
            // is shown.
            if (seekBar.getProgress() == 0) {
                if (fixedLevel != -1) {
                    label.setText("1%");
                } else {
                    label.setText(seekBar.getProgress() + "%");
                }
            } else {
                label.setText(seekBar.getProgress() + "%");
            }
            layoutLabel(seekBar, label);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            moving = true;
            if (movingListener != null) {
                movingListener.onMoveStart();
            }
            // Start time and progress are kept so a too-short press can be undone on release.
            touchDownTime = System.currentTimeMillis();
            touchStartProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                int progress = seekBar.getProgress();
                // With zero not allowed and a fixed level set, a release at 0 is raised to 1.
                if (!zeroAllowed && progress == 0) {
                    if (fixedLevel != -1) {// 意味着低于最小值的时候，直接设置为点亮
                        progress = 1;
                    }
                }

                // progress below the mix level snaps back to it
                if (mixLevel != 0) {
                    // For example, mixLevel 20 and a release at 12 move the bar to 20 and report
                    // 20.
                    if (progress < mixLevel) {
                        progress = mixLevel;
                        setProgressClamped(mixLevel);
                    }
                }

                // without a minimum press time the progress is reported directly
                if (pressUpMinTime == 0) {
                    if (movingListener != null) {
                        movingListener.onMoveEnd(progress);
                    }
                } else {
                    long currentUpTime = System.currentTimeMillis();
                    // For example, with a 500 ms minimum, a 300 ms press is not reported and the
                    // bar returns to where the drag began.
                    if (touchDownTime != 0 && currentUpTime - touchDownTime >= pressUpMinTime) {
                        if (movingListener != null) {
                            movingListener.onMoveEnd(progress);
                        }
                    } else {
                        // a press shorter than the minimum time restores the start progress
                        if (touchStartProgress == 0) {
                            // A start progress of 0 is restored as 1.
                            touchStartProgress = 1;
                        }
                        setProgressClamped(touchStartProgress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so a release without a recorded start counts as too short.
            touchDownTime = 0;
        }
    }


    /**
     * Values above 100 become 100 and negative ones become mixLevel, so -5 with mixLevel 20 sets
     * 20.
     */
    public void setProgressClamped(int currentLevel) {
        try {
            if (currentLevel > 100) {
                currentLevel = 100;
            } else if (currentLevel < 0) {
                currentLevel = mixLevel;
            }
            binding.seekBar.setProgress(currentLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgressAllowZero(int currentLevel, boolean zeroAllowed) {
        try {
            // The flag is stored before the progress is set, so it also governs later labels and
            // releases.
            this.zeroAllowed = zeroAllowed;
            if (currentLevel > 100) {
                currentLevel = 100;
            } else if (currentLevel < 0) {
                currentLevel = mixLevel;
            }
            binding.seekBar.setProgress(currentLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void refreshMixLabel() {
        // Nothing is built only when mix mode is off and mixLevel is 0.
        if (!mixEnabled && mixLevel == 0) {
            return;
        }
        // Old marker labels are removed so only the new one is child 0, which layoutMixLabel
        // positions.
        if (binding.leftLayout.getChildCount() != 0) {
            binding.leftLayout.removeAllViews();
        }
        final TextView label = new TextView(getContext());
        label.setText(" " + mixLevel + "% ");
        label.setTextColor(getResources().getColor(R.color.highRealGary));
        label.setTextSize(10);
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        label.setBackgroundResource(R.drawable.solid_round_high_gray);
        label.setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
        ViewGroup.LayoutParams labelLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.leftLayout.addView(label, labelLayoutParams);
        label.layout(5, 10, 70, 80);
        final SeekBar seekBar = binding.seekBar;
        final LinearLayout moveLayout = binding.leftLayout;
        // On each draw pass the marker is re-placed at the mix level's position on the bar.
        seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layoutMixLabel(seekBar, moveLayout);
                return true;
            }
        });
    }

    private void layoutLabel(SeekBar seekBar, TextView label) {
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        textPaint.setTextSize(10 * getContext().getResources().getDisplayMetrics().density);
        float textWidth = textPaint.measureText(label.getText().toString().trim());
        // x = drawable width × progress ÷ max − half text width + left margin + 2; width 600,
        // progress 50, text 30 and margin 20 give 307.
        int labelLeft = (int) (seekBar.getProgressDrawable().getBounds().width() * seekBar.getProgress() /
                seekBar.getMax() - textWidth / 2 + childLeftMargin) + 2;
        label.layout(labelLeft, 20, barWidth, 80);
    }


    /**
     * @param mSb seekBar
     * @param ll  layout holding the mix level label
     */
    private void layoutMixLabel(SeekBar mSb, LinearLayout ll) {
        if (ll.getChildCount() == 0) {
            return;
        }

        if (textPaint == null) {
            textPaint = new TextPaint();
        }

        TextView label = (TextView) ll.getChildAt(0);
        textPaint.setTextSize(10 * getContext().getResources().getDisplayMetrics().density);
        float textWidth = textPaint.measureText(label.getText().toString());

        int thumbPaddingPx = ScreenUtils.dpToPx(getContext(), thumbPadding);
        int thumbWith = label.getMeasuredWidth();

        int textWidthInt = ScreenUtils.dpToPx(getContext(), (int) textWidth);
        // The mark sits at mixLevel's share of the drawable width, plus the left margin converted
        // from px to dp.
        int markX = mSb.getProgressDrawable().getBounds().width() * mixLevel / mSb.getMax() + DisplayUtils.pxToDp(getContext(), childLeftMargin);
        int halfLabelWidth = (int) (textWidth / 2 + (label.getPaddingStart() + label.getPaddingEnd()) / 2);
        int labelLeft = markX + ll.getLeft() - halfLabelWidth;
        mSb.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int targetTextViewWidth = label.getMeasuredWidth();
        int leftBorder = labelLeft;
        int rightBorder = targetTextViewWidth + labelLeft;
        int labelTop = 0;
        int labelBottom = label.getMeasuredHeight();

        int panelWidth = ll.getWidth();
        // A marker that would pass the panel's right edge is pinned to it, its left edge moved in
        // by the label's width and padding.
        if (rightBorder > panelWidth) {
            leftBorder = panelWidth - label.getMeasuredWidth() - label.getPaddingStart() - label.getPaddingEnd();
            rightBorder = panelWidth;
        }
        label.layout(leftBorder, labelTop, rightBorder, labelBottom);
    }

    public int getMixLevel() {
        return mixLevel;
    }

    @SuppressLint("SetTextI18n")
    public void setMixLevel(int mixLevel) {
        // Setting a level always turns mix mode on.
        mixEnabled = true;
        if (mixLevel < minMixLevel) {
            this.mixLevel = minMixLevel;
        } else {
            this.mixLevel = mixLevel;
        }
        this.mixLevel = mixLevel;
        // Rebuilds the progress drawable and the marker label for the new level.
        updateProgressStyle();
        refreshMixLabel();
    }


    public void setOnActionBarMovingOnclick(OnMoveListener listener) {
        this.movingListener = listener;
    }

    public void setTouchToPressUpMinTime(long pressUpMinTime) {
        try {
            // Compared with the gap between touch-down and release in milliseconds; 0 disables the
            // check.
            this.pressUpMinTime = pressUpMinTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onMoveStart fires when a drag begins; onMoveEnd receives the final progress after minimums
     * are applied and is skipped when a short press is undone.
     */
    public interface OnMoveListener {
        void onMoveStart();

        void onMoveEnd(int length);
    }

    public boolean isMoving() {
        return moving;
    }

    /**
     * Raw SeekBar progress, not the clamped level the label shows.
     */
    public int getProgress() {
        return binding.seekBar.getProgress();
    }
}
