/*
 * Lays out air-conditioner temperature items from 16 to 30 degrees along a 210-degree arc and
 * marks the one that matches the current state. Construction builds the item list and inflates one
 * child view per item. bindItemView shows odd values as icons and even values as text, picking the
 * normal or selected look from each item's selected flag. selectItemFromState and
 * setItemSelectedByPostion change those flags, and refreshItems rebinds the children. onMeasure
 * must run before onLayout because it sets the diameter and padding that the arc uses.
 */
package com.dalvevio.uilib.accontrol;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.aircon.ACState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACCircleMenuLayout extends ViewGroup {

    /**
     * Data for one arc entry; position holds the temperature value, not the child index, and text
     * is the position followed by a degree sign, which bindItemView parses back to choose between
     * icon and label.
     */
    public static class MenuItem {

        public boolean selected = false;
        public String text;
        public int normalIconRes;
        public int selectedIconRes;
        public int position;

        public MenuItem(int normalIconRes, int selectedIconRes, int position) {
            super();
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            this.position = position;
            this.text = position + "°";
        }

        public MenuItem(int position) {
            super();
            this.position = position;
            this.text = position + "°";
        }
    }

    /**
     * Larger of the measured width and height, set in onMeasure and used by onLayout as the side
     * of the square the arc is placed in.
     */
    private int diameter;
    /**
     * distance between the items and the edge of the circle
     */
    private float padding;
    /**
     * Layout of a single menu item. You can specify it from {@link #setMenuItemLayoutId(int)}
     */
    private int menuItemLayoutId = R.layout.menu_item;
    /**
     * Both rebuildViews and refreshItems pair child i with menuItems.get(i), so this list's order
     * is the order along the arc.
     */
    private List<MenuItem> menuItems = new ArrayList<ACCircleMenuLayout.MenuItem>();
    /**
     * Count of menu items
     */
    private int itemCount;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Side of a child with id center_view as a fraction of the diameter, e.g. 300 px for a 900 px
     * diameter.
     */
    private float centerSizeRatio = 1 / 3f;

    /**
     * Temperature-to-item lookup, filled only by initItems; setMenuItems does not update it.
     */
    private Map<Integer, MenuItem> itemMap = new HashMap<>();
    private int textColorNormal = R.color.text_normal;
    private int textColorSelected = R.color.text_selected;

    public int getTextColorNormal() {
        return textColorNormal;
    }

    public int getTextColorSelected() {
        return textColorSelected;
    }

    /**
     * Icon resource ids keyed by odd temperatures 17 to 29, filled by the static block below at
     * class load, before any constructor calls initItems.
     */
    public static SparseIntArray normalIcons = new SparseIntArray();
    public static SparseIntArray selectedIcons = new SparseIntArray();

    private void initItems() {
        // Yields 15 items, positions 16 through 30, so an item's index equals its temperature
        // minus 16, which is the mapping selectItemFromState relies on.
        for (int i = 16; i < 31; i++) {
            if (i % 2 != 0) {
                MenuItem item = new MenuItem(normalIcons.get(i), selectedIcons.get(i), i);
                itemMap.put(i, item);
                menuItems.add(item);
            } else {
                // even values are shown as text
                MenuItem item = new MenuItem(i);
                itemMap.put(i, item);
                menuItems.add(item);
            }
        }
        itemCount = menuItems.size();

        rebuildViews();
    }

    /**
     * rebuild views of children
     */
    private void rebuildViews() {
        // Clearing first keeps the child count equal to itemCount, so child i still matches
        // menuItems i after a rebuild.
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < itemCount; i++) {
            // The inflated layout must contain a RelativeLayout item_layout, an ImageView
            // item_icon and a TextView item_label; it is not attached here because addView below
            // attaches it.
            final View view = mInflater.inflate(menuItemLayoutId, this,
                    false);

            final RelativeLayout itemLayout
                    = (RelativeLayout) view.findViewById(R.id.item_layout);

            final MenuItem item = menuItems.get(i);
            bindItemView(itemLayout, item, i);
            final int index = i;
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener != null) {
                        menuItemClickListener
                                .onMenuItemClick(itemLayout, item, index);
                    }
                }
            });
            // add menu item to ViewGroup
            addView(view);
        }
    }

    static {
        normalIcons.put(17, R.drawable.normal17);
        normalIcons.put(19, R.drawable.normal19);
        normalIcons.put(21, R.drawable.normal21);
        normalIcons.put(23, R.drawable.normal23);
        normalIcons.put(25, R.drawable.normal25);
        normalIcons.put(27, R.drawable.normal27);
        normalIcons.put(29, R.drawable.normal29);
        selectedIcons.put(17, R.drawable.selected17);
        selectedIcons.put(19, R.drawable.selected19);
        selectedIcons.put(21, R.drawable.selected21);
        selectedIcons.put(23, R.drawable.selected23);
        selectedIcons.put(25, R.drawable.selected25);
        selectedIcons.put(27, R.drawable.selected27);
        selectedIcons.put(29, R.drawable.selected29);
    }

    /**
     * bind data to the view of menu item
     */
    private void bindItemView(View itemView, MenuItem item, int index) {
        ImageView itemIcon = (ImageView) itemView
                .findViewById(R.id.item_icon);
        TextView lbl = (TextView) itemView.findViewById(R.id.item_label);
        // Parity comes from the text, not from position: "23°" gives 23, which is odd, so the icon
        // shows and the label is hidden; text that is not a number plus an optional degree sign
        // makes parseInt throw.
        int value = Integer.parseInt(menuItems.get(index).text.replace("°", ""));
        if (value % 2 == 0) {
            itemIcon.setVisibility(GONE);
            lbl.setVisibility(VISIBLE);
        } else {
            itemIcon.setVisibility(VISIBLE);
            lbl.setVisibility(GONE);
        }

        if (value % 2 == 0) {
            lbl.setText(menuItems.get(index).text);
            if (item.selected) {
                lbl.setTextColor(ContextCompat.getColor(getContext(), textColorSelected));
            } else {
                lbl.setTextColor(ContextCompat.getColor(getContext(), textColorNormal));
            }
        } else {
            if (item.selected) {
                itemIcon.setImageResource(item.selectedIconRes);
            } else {
                itemIcon.setImageResource(item.normalIconRes);
            }
        }
    }

    public void refreshItems() {
        // Children are paired with menuItems by index, so the child count must not exceed the list
        // size.
        for (int i = 0; i < getChildCount(); i++) {
            final View itemView = getChildAt(i);

            MenuItem item = menuItems.get(i);

            bindItemView(itemView, item, i);
        }

    }

    public void selectItemFromState(ACState state) {
        try {
            if (state.getPower() == 0) {
                // powered off: nothing is selected
                for (int i = 0; i < menuItems.size(); i++) {
                    menuItems.get(i).selected = false;
                }
                refreshItems();
            } else {
                // A temperature of 22 gives itemPosition 6, the item whose position is 22 in the
                // list from initItems; a temperature outside 16 to 30 leaves the previous
                // selection as it was.
                if (state.getTemperature() >= 16 && state.getTemperature() <= 30) {
                    int itemPosition = (state.getTemperature() - 16);
                    for (int i = 0; i < menuItems.size(); i++) {
                        menuItems.get(i).selected = false;
                    }
                    menuItems.get(itemPosition).selected = true;
                    refreshItems();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each constructor builds the items and child views at once, so the layout has its children
     * before it is first measured.
     */
    public ACCircleMenuLayout(Context context) {
        super(context);
        initItems();
    }

    public ACCircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    public ACCircleMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItems();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

        // Using the larger side keeps the arc from shrinking in a view that is not square; a 900
        // by 600 view gives a diameter of 900.
        diameter = Math.max(getMeasuredWidth(), getMeasuredHeight());

		/*
		 * get child size
		 */
        int childCount = getChildCount();
        // Ordinary items are a tenth of the diameter, 90 px for 900 px, and are measured EXACTLY
        // so each inflated item is square.
        int childSize = (int) (diameter * (1 / 10f));
        int childMode = MeasureSpec.EXACTLY;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // Measure child
            if (child.getId() == R.id.center_view) {
                childSize = (int) (diameter * centerSizeRatio);
                childMode = MeasureSpec.EXACTLY;
            } else {
                childSize = (int) (diameter * (1 / 10f));
                childMode = MeasureSpec.EXACTLY;
            }

            child.measure(MeasureSpec.makeMeasureSpec(childSize, childMode),
                    MeasureSpec.makeMeasureSpec(childSize, childMode));
        }

        // Recomputed on every measure as 5/95 of the diameter, about 47 px for 900 px, so a value
        // from setPadding lasts only until the next measure.
        padding = 5.0f / 95.0f * diameter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutRadius = diameter;

        // The angle step spreads the children over 210 degrees from 165: with 15 children the step
        // is 15 degrees, so 16 sits at 165, 23 at 270 and 30 at 375, which the modulo below turns
        // into 15. Screen y grows downward, so 270 is straight up and the arc runs from lower left
        // over the top to lower right.
        int childCount = getChildCount();

        int left;
        int top;

        // angle just for laying out
        float angleDelay = 210f / (getChildCount() - 1);

        // start angle
        double angle = 165;

        int childSize = (int) (1 / 10f * layoutRadius);

        new StringBuilder().append("mStartAngle = ").append(angle);

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            // A center_view child is sized in onMeasure but not positioned here, yet it still
            // counts in the angle step.
            if (child.getId() == R.id.center_view
                    || child.getVisibility() == GONE) {
                continue;
            }

			/*
             * Place the item on the circle at the current angle
			 */
            angle %= 360;
            // d is the distance from the arc's center to each child's center; childSize / 2 uses
            // integer division.
            float d = layoutRadius / 2f - childSize / 2 - padding;
            // For a 1000 px diameter at 270 degrees: childSize 100, padding about 52.6 and d about
            // 397.4, so left = 500 + round(0 - 50) = 450 and top = 500 + round(-397.4 - 50) = 53.
            left = layoutRadius / 2
                    + (int) Math.round(d
                    * Math.cos(Math.toRadians(angle)) - 1 / 2f * childSize);
            top = layoutRadius / 2
                    + (int) Math.round(d
                    * Math.sin(Math.toRadians(angle)) - 1 / 2f * childSize);
            child.layout(left, top, left + childSize, top + childSize);
            angle += angleDelay;
        }

    }

    public static interface OnMenuItemClickListener {
        void onMenuItemClick(View view, MenuItem item, int position);
    }

    /**
     * The given list replaces the current one, and the children are rebuilt from it with the
     * current layout id.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        itemCount = menuItems.size();
        rebuildViews();
    }

    /**
     * Takes effect only on the next rebuild, which setMenuItems triggers.
     */
    public void setMenuItemLayoutId(int menuItemLayoutId) {
        this.menuItemLayoutId = menuItemLayoutId;
    }

    /**
     * Expects a color resource id, not a color value; it applies when labels are next bound.
     */
    public void setTextColorNormal(int textColorNormal) {
        this.textColorNormal = textColorNormal;
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public void setOnMenuItemClickListener(
            OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;

    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    /**
     * Changes only the flags, so refreshItems must follow for the views to show it; selPostion is
     * a list index, which for the default items is temperature minus 16.
     */
    public void setItemSelectedByPostion(int selPostion) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (i == selPostion) {
                menuItems.get(i).selected = true;
            } else {
                menuItems.get(i).selected = false;
            }
        }
    }

    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }
}
