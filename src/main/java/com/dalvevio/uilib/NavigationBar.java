package com.dalvevio.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.ColorPickerAttrs;
import res.ColorRes;
import res.LayoutRes;
import res.SelectorConfigHolder;

/**
 * Bar whose settings are read from XML attributes in the constructor, but whose child views exist
 * only after onFinishInflate. Until then every view field is null, so setters that touch views
 * need the bar to be inflated from XML first.
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener {
    private TextView titleTextView;
    private TextView rightTextView;
    private TextView rightSubText;
    private TextView spLine;
    private EditText searchEditText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout barLayout;
    private String title;
    private boolean rightIconVisible;
    private boolean leftIconVisible;
    private boolean rightTextViewVisible;

    private boolean searchVisible;
    private boolean searchLayoutVisible;
    private boolean rightTextVisible;
    private boolean spLineVisible = true;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private int backgroundColor;
    private String rightTextValue;
    private String rightSubTextValue;
    private int titleColor;
    private Context context;
    private OnNavBackListener navBackListener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }


    /**
     * Inflates the bar layout into this view and applies the stored attribute values. It relies on
     * readAttributes, which both constructors call before onFinishInflate runs.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutRes.navigationBar, this);
        this.titleTextView = (TextView) findViewById(SelectorConfigHolder.titleText);
        this.spLine = (TextView) findViewById(SelectorConfigHolder.spLine);
        barLayout = findViewById(SelectorConfigHolder.barLayout);
        barLayout.setBackgroundColor(backgroundColor);
        titleTextView.setText(title);
        titleTextView.setTextColor(titleColor);
        leftIcon = (ImageView) findViewById(SelectorConfigHolder.leftIcon);
        leftIcon.setVisibility(leftIconVisible ? VISIBLE : GONE);
        rightTextView = (TextView) findViewById(SelectorConfigHolder.rightText);
        rightIcon = (ImageView) findViewById(SelectorConfigHolder.rightIcon);
        leftLayout = (RelativeLayout) findViewById(SelectorConfigHolder.leftLayout);
        leftLayout.setOnClickListener(this);
        rightLayout = (RelativeLayout) findViewById(SelectorConfigHolder.rightLayout);
        searchEditText = (EditText) findViewById(SelectorConfigHolder.searchEdit);
        searchEditText.setVisibility(searchVisible ? VISIBLE : GONE);
        searchLayout = (RelativeLayout) findViewById(SelectorConfigHolder.searchLayout);
        searchLayout.setVisibility(searchLayoutVisible ? VISIBLE : GONE);
        rightIcon.setVisibility(rightIconVisible ? VISIBLE : GONE);
        rightTextView.setText(rightTextValue);
        // The rightTextVisible attribute drives rightTextView, while rightSubTextVisible drives
        // rightSubText.
        rightTextView.setVisibility(rightTextViewVisible ? VISIBLE : GONE);
        rightSubText = (TextView) findViewById(SelectorConfigHolder.rightSubText);
        rightSubText.setVisibility(rightTextVisible ? VISIBLE : GONE);
        findViewById(SelectorConfigHolder.spLine).setVisibility(spLineVisible ? VISIBLE : GONE);

        // A missing or empty subtext attribute leaves rightSubText with whatever text the layout
        // gives it.
        if (!TextUtils.isEmpty(rightSubTextValue))
            rightSubText.setText(rightSubTextValue);
        // Without a drawable attribute the icons keep the images set in the layout.
        if (null != leftDrawable)
            leftIcon.setImageDrawable(leftDrawable);
        if (null != rightDrawable) {
            rightIcon.setImageDrawable(rightDrawable);
        }
    }

    /**
     * Defaults when an attribute is absent: both icons and the divider line are shown, while right
     * text, subtext and search are hidden. Colors fall back to the navTitle and navBackground
     * resources.
     */
    protected void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ColorPickerAttrs.navigationBar);
        title = typedArray.getString(ColorPickerAttrs.title);
        titleColor = typedArray.getColor(ColorPickerAttrs.titleColor, getResources().getColor(ColorRes.navTitle));
        rightIconVisible = typedArray.getBoolean(ColorPickerAttrs.rightIconVisible, true);
        leftIconVisible = typedArray.getBoolean(ColorPickerAttrs.leftIconVisible, true);
        rightTextViewVisible = typedArray.getBoolean(ColorPickerAttrs.rightTextVisible, false);
        rightTextVisible = typedArray.getBoolean(ColorPickerAttrs.rightSubTextVisible, false);
        spLineVisible = typedArray.getBoolean(ColorPickerAttrs.spLineVisible, true);
        searchVisible = typedArray.getBoolean(ColorPickerAttrs.searchVisible, false);
        searchLayoutVisible = typedArray.getBoolean(ColorPickerAttrs.searchLayoutVisible, false);
        leftDrawable = typedArray.getDrawable(ColorPickerAttrs.leftDrawable);
        rightDrawable = typedArray.getDrawable(ColorPickerAttrs.rightDrawable);
        backgroundColor = typedArray.getColor(ColorPickerAttrs.backgroundColor, getResources().getColor(ColorRes.navBackground));
        rightTextValue = typedArray.getString(ColorPickerAttrs.rightText);
        rightSubTextValue = typedArray.getString(ColorPickerAttrs.rightSubText);
        // Recycled before returning; the values read live on only in fields.
        typedArray.recycle();

    }

    /**
     * The right side shows either the icon or the text, never both. Null or empty text shows the
     * icon with the given drawable, and a null drawable clears its image.
     */
    public void setRightTextAndIcon(String text, Drawable drawable) {
        if (TextUtils.isEmpty(text)) {
            rightTextView.setVisibility(GONE);
            rightIcon.setImageDrawable(drawable);
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(text);
            if (drawable != null) {
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its minimum size first. A null drawable leaves any earlier left drawable
                // on the text.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rightTextView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (navBackListener != null) {
            if (v.getId() == SelectorConfigHolder.leftLayout) {
                navBackListener.onNavBack();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews(context);
    }

    /**
     * Takes a drawable resource id and also makes the left icon and its layout visible.
     */
    public void setLeftDrawable(int id) {
        leftIcon.setImageResource(id);
        leftIcon.setVisibility(VISIBLE);
        leftLayout.setVisibility(VISIBLE);

    }

    /**
     * Takes a View visibility constant despite the parameter name, and applies it to the layout
     * and its icon.
     */
    public void setLeftVisibility(int id) {
        leftLayout.setVisibility(id);
        if (leftIcon == null) {
            return;
        }
        leftIcon.setVisibility(id);
    }

    public void setOnDrawableRightClickListener(OnClickListener listener) {
        if (rightLayout != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    public void setOnDrawableRightEnable(boolean flag) {
        if (rightLayout != null) {
            rightLayout.setEnabled(flag);
        }

    }

    public void setRightVisibility(int id) {
        // GONE is turned into INVISIBLE so the right slot keeps its space in the bar.
        if (id == GONE) {
            rightLayout.setVisibility(INVISIBLE);
            return;
        }
        rightLayout.setVisibility(id);
    }


    /**
     * setText
     *
     * @param text Int
     */
    public void setText(int text) {
        // Resolves a string resource id through the context.
        setText(context.getString(text));
    }

    /**
     * setText
     *
     * @param text String
     */
    public void setText(String text) {
        // Ignored before inflation and for null text; the stored title changes only together with
        // the view.
        if (titleTextView == null || text == null) {
            return;
        }
        this.title = text;
        titleTextView.setText(text);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    public void resetBackground() {
        // Uses navBackgroundReset, not the backgroundColor attribute or its default.
        barLayout.setBackgroundColor(getResources().getColor(ColorRes.navBackgroundReset));
    }

    public EditText getSerachEditText() {
        return searchEditText;
    }

    public RelativeLayout getSerachRelativeLayout() {
        return searchLayout;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setOnNavBackListener(OnNavBackListener onNavBackListener) {
        this.navBackListener = onNavBackListener;
    }

    public void setRightIconVisibility(int visibility) {
        ImageView imageView = findViewById(SelectorConfigHolder.rightIcon);
        imageView.setVisibility(visibility);
    }

    /**
     * Passes no drawable, so empty text shows the right icon with its image cleared.
     */
    public void setRightText(final String text) {
        setRightTextAndIcon(text, null);
    }

    public void setRightTextColor(int color) {
        // Expects a color resource id, not an ARGB value.
        rightTextView.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Changes rightSubText, not the text set by setRightText.
     */
    public void setRightTextVisibility(int visibility) {
        TextView text = findViewById(SelectorConfigHolder.rightSubText);
        text.setVisibility(visibility);
    }

    /**
     * setSpLine
     *
     * @param visibility visibility value
     */
    public void setSpLineVisible(int visibility) {
        spLine.setVisibility(visibility);
    }

    public interface OnNavBackListener {
        void onNavBack();
    }
}
