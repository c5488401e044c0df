/*
 * A popup of seven checkbox rows that edits the repeat bits of a timing in place. The constructor
 * saves the current repeat byte before building the list. Each checkbox tap toggles one bit on
 * timing immediately. Confirm hands the edited timing to selectListener with the repeat request
 * code, and cancel writes the saved byte back. Row i tests and sets its bit with repeatBits[i],
 * clears it with clearMasks[i] and takes its text from labelIds[i], so the three arrays and the
 * adapter count of 7 stay aligned by index.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.light.LightTimingSetActivity;

import app.util.DisplayUtils;

/**
 * 循环周期设置
 */
public class RepeatPopup extends BasePopupWindow implements View.OnClickListener {

    ListView listView;
    RepeatAdapter adapter;
    /**
     * Each entry in clearMasks is the bitwise complement of the mask at the same index, for
     * example 0x02 with 0xFD and 0x80 with 0x7F.
     */
    private byte[] repeatBits = {(byte) 0x80, (byte) 0x02, (byte) 0x04, (byte) 0x08, (byte) 0x10, (byte) 0x20, (byte) 0x40};
    private int[] labelIds = {R.string.day_day, R.string.day_monday, R.string.day_tuesday, R.string.day_wednesday, R.string.day_thursday, R.string.day_friday, R.string.day_saturday};
    private byte[] clearMasks = {(byte) 0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7, (byte) 0xEF, (byte) 0xDF, (byte) 0xBF};
    /**
     * Checkbox taps edit this timing object directly; cancel restores the saved repeat byte.
     */
    private OgeCommonTiming timing;
    /**
     * Captured in the constructor, before any checkbox can change timing.
     */
    private byte savedRepeat;

    public RepeatPopup(Context context, OgeCommonTiming timing) {
        super(context);
        this.timing = timing;
        savedRepeat = timing.getRepeatByte();
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_repeat_setting, null);
        setContentView(contentView);
        listView = contentView.findViewById(R.id.list_repeat);
        cancelButton = contentView.findViewById(R.id.button_cancel);
        confirmButton = contentView.findViewById(R.id.button_confirm);
        adapter = new RepeatAdapter(activity);
        listView.setAdapter(adapter);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setWidth(screenWidth);
        setHeight(DisplayUtils.dpToPx(activity, 470.0F));
        this.setAnimationStyle(R.style.bottom_in_out);
        // 设置弹窗dismiss监听器
        setOnDismissListener(new DismissAlphaListener());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                if (selectListener != null) {
                    // Because timing was edited in place, the listener receives the object already
                    // holding the new bits.
                    selectListener.onTimingSelected(LightTimingSetActivity.REQUEST_REPEAT, (OgeLightTiming) timing);
                }
                dismiss();
                break;
            case R.id.button_cancel:
                // Undoes every checkbox toggle made since the popup opened by restoring the byte
                // captured at construction.
                timing.setPeriod(savedRepeat);
                dismiss();
                break;
        }
    }

    private class RepeatAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        RepeatViewHolder holder;

        public RepeatAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fixed at seven to match the mask and label arrays; getItem and getItemId carry no
            // data.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new RepeatViewHolder();
                convertView = inflater.inflate(R.layout.item_view_repeat, null);
                holder.label = convertView.findViewById(R.id.tv_repeat_period);
                holder.checkBox = convertView.findViewById(R.id.check_box);
                convertView.setTag(holder);
            } else {
                holder = (RepeatViewHolder) convertView.getTag();
            }

            if ((timing.getRepeatByte() & repeatBits[position]) == repeatBits[position]) {
                holder.checkBox.setChecked(true);
            }
            holder.label.setText(labelIds[position]);
            // A bit counts as set only when the masked byte equals the mask. For example, with
            // repeat byte 0x06, row 2 (mask 0x04) gives 0x04 and is checked, while row 3 (mask
            // 0x08) gives 0x00 and is unchecked. Both branches run on every bind because recycled
            // rows keep the old checked state.
            if ((timing.getRepeatByte() & repeatBits[position]) == (repeatBits[position])) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A new listener is attached on each bind so that a recycled checkbox acts on its
            // current position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggle example for row 1: byte 0x00 | 0x02 gives 0x02 and sets the bit; 0x02
                    // & 0xFD gives 0x00 and clears it. Other bits are unchanged. The byte cast is
                    // needed because the bitwise operations produce an int.
                    if ((timing.getRepeatByte() & repeatBits[position]) == (repeatBits[position])) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & clearMasks[position]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBits[position]));
                    }
                }
            });

            return convertView;
        }

        class RepeatViewHolder {
            TextView label;
            CheckBox checkBox;
        }
    }
}
