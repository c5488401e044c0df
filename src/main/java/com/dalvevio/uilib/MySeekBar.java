/*
 * A SeekBar that remembers the last drawable passed to setThumb, so it can be read back through
 * getSeekBarThumb.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MySeekBar extends AppCompatSeekBar {
    Drawable thumb;

    public MySeekBar(Context context) {
        super(context);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // The superclass constructor calls setThumb with the thumb from the attributes. Because
        // the field has no initializer, that value remains until the next call.
        this.thumb = thumb;
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getSeekBarThumb() {
        return this.thumb;
    }
}
