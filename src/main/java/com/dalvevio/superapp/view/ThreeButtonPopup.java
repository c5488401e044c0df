/*
 * A popup with three buttons that reports which one was tapped as index 0, 1 or 2 and then closes.
 * initViews inflates one of two layouts according to type, binds the three buttons, a divider and
 * a background layout, and makes a tap on the background dismiss the popup. The width and height
 * constructors check type, set focus and outside touch, record the screen size and apply a
 * translucent black background, and only then call initViews. The single-argument constructor
 * skips all of that and builds the type 0 layout.
 */
package com.dalvevio.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvevio.superapp.R;

import app.util.DisplayUtils;

public class ThreeButtonPopup extends PopupWindow implements View.OnClickListener {
    protected Activity activity;
    protected int screenWidth;
    protected View contentView;
    protected int screenHeight;
    protected Context context;
    Button firstButton, secondButton, thirdButton;
    View dividerView;
    /**
     * Either 0 or 1. initViews reads it, so it has to be set before that call.
     */
    int type = 0;
    RelativeLayout backgroundLayout;
    /**
     * The array order matches onClick's indexes, so setButtonTexts labels the buttons in the same
     * order that the listener reports them.
     */
    Button[] buttons = new Button[3];
    private ButtonSelectListener listener;
    private String[] labels = new String[3];

    public ThreeButtonPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void bindViews(View contentView) {
        thirdButton = contentView.findViewById(R.id.button3);
        secondButton = contentView.findViewById(R.id.button2);
        firstButton = contentView.findViewById(R.id.button1);
        dividerView = contentView.findViewById(R.id.divider);
        backgroundLayout = contentView.findViewById(R.id.background_layout);
    }

    public void initViews() {
        if (type == 0) {
            contentView = LayoutInflater.from(context).inflate(R.layout.popup_three_button, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.popup_three_button_second_type, null);
        }
        bindViews(contentView);
        setContentView(contentView);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        buttons[0] = firstButton;
        buttons[1] = secondButton;
        buttons[2] = thirdButton;

        backgroundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 指定三个按钮的显示文本
     */
    public void setButtonTexts(int[] texts) {
        // Ignores null and any length other than three. Each entry is a string resource id passed
        // to setText(int).
        if (texts == null || texts.length != 3) {
            return;
        }
        for (int i = 0; i < texts.length; i++) {
            buttons[i].setText(texts[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // button1, button2 and button3 map to 0, 1 and 2. The popup closes even when no listener
        // is set.
        switch (v.getId()) {
            case R.id.button1:
                if (listener != null) {
                    listener.onItemSelected(0);
                }
                dismiss();
                break;

            case R.id.button2:
                if (listener != null) {
                    listener.onItemSelected(1);
                }
                dismiss();
                break;
            case R.id.button3:
                if (listener != null) {
                    listener.onItemSelected(2);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public ThreeButtonPopup(Context context, int width, int height) {
        this(context, width, height, 0);
    }

    public ThreeButtonPopup(Context context, int width, int height, int type) {
        super();
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        // Checked before any window setup, so an invalid type stops construction with
        // IllegalArgumentException.
        if (type != 0 && type != 1) {
            throw new IllegalArgumentException("弹窗类型只能为0或1");
        }
        this.type = type;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // 设置弹窗的宽度和高度
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        setWidth(width);
        setHeight(height);
        // ARGB 0xb0000000 is black at alpha 176 of 255, about 69% opaque.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Called last, so type is already set when the layout is chosen.
        initViews();
    }

    public void setListener(ButtonSelectListener listener) {
        this.listener = listener;
    }

    public interface ButtonSelectListener {
        void onItemSelected(int position);
    }


}
