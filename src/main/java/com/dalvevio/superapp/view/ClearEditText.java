/*
 * An EditText whose right compound drawable doubles as a button. While the field is focused and
 * holds text, a clear icon is shown that empties the field. Otherwise, when drop-down mode is on,
 * a down or up arrow reports taps to a listener. Focus and text changes both go through
 * setClearIconVisible, which picks the drawable and records whether the clear icon is showing for
 * onTouchEvent.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalvevio.superapp.R;

import app.util.DisplayUtils;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * True shows the down arrow. It flips after each reported drop-down tap.
     */
    private boolean arrowDownState = true;
    private Drawable clearDrawable;
    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;
    private boolean hasFocus;
    private boolean needArrowDown;
    private OnDropDownClickedListener dropDownListener;
    private boolean clearIconVisible = false;

    public ClearEditText(Context context) {
        this(context, null);
    }


    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIcons();

    }

    /**
     * A right drawable set in XML becomes the clear icon; otherwise ic_close is used. All three
     * icons get 18 dp square bounds because setCompoundDrawables draws with the bounds already set
     * on each drawable.
     */
    private void initIcons() {
        int extent = DisplayUtils.dpToPx(getContext(), 18.0F);
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.ic_close);
        }
        if (arrowDownDrawable == null) {
            arrowDownDrawable = getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp);
        }
        if (arrowUpDrawable == null) {
            arrowUpDrawable = getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp);
        }
        clearDrawable.setBounds(0, 0, extent, extent);
        arrowDownDrawable.setBounds(0, 0, extent, extent);
        arrowUpDrawable.setBounds(0, 0, extent, extent);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Text changes alter the icon only while the field has focus, so an unfocused field keeps
        // its arrow or shows no icon.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Without drop-down mode, the right slot holds either the clear icon or nothing. With it, the
     * current arrow takes the place of a hidden clear icon. A change made through setNeedArrowDown
     * shows only on the next call here.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = null;
        if (needArrowDown) {
            if (visible) {
                right = clearDrawable;

            } else {
                if (arrowDownState) {
                    right = arrowDownDrawable;
                } else {
                    right = arrowUpDrawable;

                }
            }
        } else {
            if (visible) {
                right = clearDrawable;

            }

        }
        // The left, top and bottom drawables are kept, and only the right one is replaced.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        clearIconVisible = visible;
    }


    /**
     * On ACTION_UP, a touch hits the icon when x falls in the strip between the view's right
     * padding and the start of the drawable area, and y lies within the icon height centred
     * vertically. Example: a 100 px tall view with a 54 px icon starts at (100 − 54) / 2 = 23, so
     * y must lie strictly between 23 and 77. The event always goes on to super, so cursor and
     * focus handling still run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int clearIconXCoordinate = (int) event.getX();
                int clearIconYCoordinate = (int) event.getY();
                int clearIconHeight = getCompoundDrawables()[2].getBounds().height();
                int clearIconYCoordinate_Start = (getHeight() - clearIconHeight) / 2;
                boolean xCoordinate = (clearIconXCoordinate > getWidth()
                        - getTotalPaddingRight())
                        && (clearIconXCoordinate < (getWidth() - getPaddingRight()));
                if (xCoordinate
                        && clearIconYCoordinate > clearIconYCoordinate_Start
                        && clearIconYCoordinate < clearIconYCoordinate_Start
                        + clearIconHeight

                ) {
                    // The clear icon takes priority. The listener receives the arrow state before
                    // it flips, so the first tap reports true.
                    if (clearIconVisible) {
                        setText("");
                    } else {
                        if (dropDownListener != null && needArrowDown) {
                            dropDownListener.onDropDownClick(arrowDownState);
                            arrowDownState = !arrowDownState;
                            setClearIconVisible(false);
                        }
                    }

                }
            }
        }

        return super.onTouchEvent(event);
    }

    public OnDropDownClickedListener getOnDropDownClickedListener() {
        return dropDownListener;
    }

    public void setNeedArrowDown(boolean needArrowDown) {
        this.needArrowDown = needArrowDown;
    }

    public void setOnDropDownClickedListener(OnDropDownClickedListener listener) {
        this.dropDownListener = listener;

    }

    public interface OnDropDownClickedListener {
        public void onDropDownClick(boolean state);
    }
}
