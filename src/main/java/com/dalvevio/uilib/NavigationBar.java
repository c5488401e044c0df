/*
 * A custom title bar that inflates R.layout.navigation_bar into itself. The bar has a title, a
 * left icon slot, a right slot with an icon, text and sub-text, a search field and a separator
 * line. Each constructor first reads the styled XML attributes into fields; onFinishInflate (or
 * init) then inflates the layout, looks up the child views and applies those stored values. The
 * public setters change the child views afterwards, so most of them need initViews to have run
 * first. A click on the left slot is forwarded to an optional OnNavBackListener.
 */
package com.dalvevio.uilib;

import com.dalvevio.superapp.R;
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
    /**
     * Attribute values read by readAttributes and held until initViews applies them;
     * rightTextVisible governs the sub-text view, while rightTextViewVisible governs the main
     * right text.
     */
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
        // The context must be stored before readAttributes, which calls obtainStyledAttributes on
        // this field; the child views are built later, in onFinishInflate.
        this.context = context;
        readAttributes(attrs);
    }


    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views as children of the bar, so
        // the findViewById calls below search inside it.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.navigation_bar, this);
        this.titleTextView = (TextView) findViewById(R.id.title_text);
        this.spLine = (TextView) findViewById(R.id.sp_line);
        barLayout = findViewById(R.id.bar_layout);
        barLayout.setBackgroundColor(backgroundColor);
        titleTextView.setText(title);
        titleTextView.setTextColor(titleColor);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        // Each visibility flag maps true to VISIBLE and false to GONE, so hidden parts take no
        // space in the bar.
        leftIcon.setVisibility(leftIconVisible ? VISIBLE : GONE);
        rightTextView = (TextView) findViewById(R.id.right_text);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        // Only the left slot is wired to this view's onClick; the right slot gets its listener
        // from setOnDrawableRightClickListener.
        leftLayout.setOnClickListener(this);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        searchEditText = (EditText) findViewById(R.id.search_edit);
        searchEditText.setVisibility(searchVisible ? VISIBLE : GONE);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchLayout.setVisibility(searchLayoutVisible ? VISIBLE : GONE);
        rightIcon.setVisibility(rightIconVisible ? VISIBLE : GONE);
        rightTextView.setText(rightTextValue);
        rightTextView.setVisibility(rightTextViewVisible ? VISIBLE : GONE);
        rightSubText = (TextView) findViewById(R.id.right_sub_text);
        rightSubText.setVisibility(rightTextVisible ? VISIBLE : GONE);
        findViewById(R.id.sp_line).setVisibility(spLineVisible ? VISIBLE : GONE);

        // The sub-text and both drawables overwrite the layout's own content only when the
        // attribute was set; otherwise whatever the layout defines stays.
        if (!TextUtils.isEmpty(rightSubTextValue))
            rightSubText.setText(rightSubTextValue);
        if (null != leftDrawable)
            leftIcon.setImageDrawable(leftDrawable);
        if (null != rightDrawable) {
            rightIcon.setImageDrawable(rightDrawable);
        }
    }

    protected void readAttributes(AttributeSet attrs) {
        // When an attribute is absent, both icons and the separator are shown, and the right text,
        // sub-text and search views are hidden. The colors come from nav_title and nav_background,
        // and the title, texts and drawables stay null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        title = typedArray.getString(R.styleable.NavigationBar_navTitle);
        titleColor = typedArray.getColor(R.styleable.NavigationBar_navTitleColor, getResources().getColor(R.color.nav_title));
        rightIconVisible = typedArray.getBoolean(R.styleable.NavigationBar_navRightIconVisible, true);
        leftIconVisible = typedArray.getBoolean(R.styleable.NavigationBar_navLeftIconVisible, true);
        rightTextViewVisible = typedArray.getBoolean(R.styleable.NavigationBar_navRightTextVisible, false);
        rightTextVisible = typedArray.getBoolean(R.styleable.NavigationBar_navRightSubTextVisible, false);
        spLineVisible = typedArray.getBoolean(R.styleable.NavigationBar_navSpLineVisible, true);
        searchVisible = typedArray.getBoolean(R.styleable.NavigationBar_navSearchVisible, false);
        searchLayoutVisible = typedArray.getBoolean(R.styleable.NavigationBar_navSearchLayoutVisible, false);
        leftDrawable = typedArray.getDrawable(R.styleable.NavigationBar_navLeftDrawable);
        rightDrawable = typedArray.getDrawable(R.styleable.NavigationBar_navRightDrawable);
        backgroundColor = typedArray.getColor(R.styleable.NavigationBar_navBackgroundColor, getResources().getColor(R.color.nav_background));
        rightTextValue = typedArray.getString(R.styleable.NavigationBar_navRightText);
        rightSubTextValue = typedArray.getString(R.styleable.NavigationBar_navRightSubText);
        // Every needed value has already been copied into fields, so the array can be handed back
        // to the system here.
        typedArray.recycle();

    }

    /**
     * An empty or null text shows only the icon with the given drawable; any other text hides the
     * icon and shows the text, with the drawable, if given, to its left. setCompoundDrawables
     * draws nothing for a drawable without bounds, so bounds are set to its minimum size first,
     * e.g. a 24x24 minimum gives bounds 0,0,24,24.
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
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rightTextView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left slot registers this listener, and the id check limits the back callback to
        // that slot; with no listener set, a click does nothing.
        if (navBackListener != null) {
            if (v.getId() == R.id.left_layout) {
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
     * Also shows the whole left slot, so the icon appears even after setLeftVisibility hid the
     * slot.
     */
    public void setLeftDrawable(int id) {
        leftIcon.setImageResource(id);
        leftIcon.setVisibility(VISIBLE);
        leftLayout.setVisibility(VISIBLE);

    }

    /**
     * The argument is a View visibility constant applied to both the slot and its icon.
     */
    public void setLeftVisibility(int id) {
        leftLayout.setVisibility(id);
        if (leftIcon == null) {
            return;
        }
        leftIcon.setVisibility(id);
    }

    public void setOnDrawableRightClickListener(OnClickListener listener) {
        // The null check turns a call made before the views are built into a no-op.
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
        // GONE is turned into INVISIBLE so the right slot keeps occupying its space; VISIBLE and
        // INVISIBLE pass through unchanged.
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
        // Resolves the string resource id through the stored context and delegates to
        // setText(String).
        setText(context.getString(text));
    }

    /**
     * setText
     *
     * @param text String
     */
    public void setText(String text) {
        // Before the views exist, or for null text, the call is ignored and the title field keeps
        // its old value.
        if (titleTextView == null || text == null) {
            return;
        }
        this.title = text;
        titleTextView.setText(text);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Same order as the two-argument constructor: context first, then attributes.
        this.context = context;
        readAttributes(attrs);
    }

    public void resetBackground() {
        // Only the background of the inner bar layout changes, to the nav_background_reset color.
        barLayout.setBackgroundColor(getResources().getColor(R.color.nav_background_reset));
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
        // Looks the view up by id instead of using the rightIcon field, so it works once the
        // layout is inflated.
        ImageView imageView = findViewById(R.id.right_icon);
        imageView.setVisibility(visibility);
    }

    public void setRightText(final String text) {
        setRightTextAndIcon(text, null);
    }

    public void setRightTextColor(int color) {
        // The argument is a color resource id, resolved here, not a color value.
        rightTextView.setTextColor(context.getResources().getColor(color));
    }

    public void setRightTextVisibility(int visibility) {
        // Acts on the right sub-text view (right_sub_text), not on the main right text.
        TextView text = findViewById(R.id.right_sub_text);
        text.setVisibility(visibility);
    }

    /**
     * setSpLine
     *
     * @param visibility visibility value
     */
    public void setSpLineVisible(int visibility) {
        // Needs the views to be built first, as spLine is set only in initViews.
        spLine.setVisibility(visibility);
    }

    /**
     * Builds the bar's views when it was not inflated from XML (onFinishInflate builds them
     * otherwise); calling it on an inflated bar changes nothing.
     */
    public void init() {
        if (titleTextView == null) {
            initViews(context);
        }
    }

    /**
     * Callback for a click on the left slot, delivered through onClick.
     */
    public interface OnNavBackListener {
        void onNavBack();
    }
}
