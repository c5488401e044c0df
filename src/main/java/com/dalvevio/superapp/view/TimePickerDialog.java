/*
 * A dialog, built through the nested Builder, for picking a number from 00 to 59. The caller sets
 * a start value and a listener on the Builder, then calls create(). create() inflates the layout
 * into a dialog with the picker theme, fills the picker with zero-padded labels and wires the two
 * buttons. The positive button reports the picker value and closes; the negative button calls
 * negativeListener when it is set and closes.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NumberPickerView;

public class TimePickerDialog extends Dialog {

    public TimePickerDialog(Context context) {
        super(context);
    }

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Reassigned on every create call, and the positive handler reads it at click time.
         */
        NumberPickerView picker;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 60 labels, zero-padded below ten: 0 gives "00", 9 gives "09", 10 gives "10" and 59 gives
         * "59".
         */
        private String[] buildValues() {
            String[] values = new String[60];
            for (int i = 0; i < values.length; i++) {
                if (i < 10) {
                    values[i] = "0" + String.valueOf(i);
                } else {
                    values[i] = String.valueOf(i);
                }
            }
            return values;
        }

        private DialogInterface.OnClickListener negativeListener;

        /**
         * Create the custom dialog
         */
        public TimePickerDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TimePickerDialog dialog = new TimePickerDialog(context, R.style.time_picker_dialog);
            View layout = inflater.inflate(R.layout.dialog_time_picker, null);
            picker = layout.findViewById(R.id.minute_picker);
            picker.setDisplayedValues(buildValues());
            // value is read at this point, so setValue has to come before create. The default is
            // 15.
            picker.setValue(value);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            layout.findViewById(R.id.positive_button).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            int value = picker.getValue();
                            // The listener field is read when the button is tapped, so setListener
                            // may come before or after create, as long as it is set before the
                            // tap.
                            listener.onValueSelected(value);
                            dialog.dismiss();
                        }
                    });
            // 取消
            layout.findViewById(R.id.negative_button).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // When present, negativeListener receives BUTTON_NEGATIVE before the
                            // dialog closes.
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.dismiss();
                        }
                    });

            return dialog;
        }

        private int value = 15;

        /**
         * Returns the builder so the setters can be chained ahead of create.
         */
        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        private OnValueSelectedListener listener;

        public Builder setListener(OnValueSelectedListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }
}
