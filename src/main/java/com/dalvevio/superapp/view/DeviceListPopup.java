/*
 * Shows a list of device names in a popup window and reports row taps to a listener that the
 * caller sets. The constructor inflates the popup layout, attaches an inner adapter and sets the
 * given width and height. It also installs two dismiss handlers: one for the back key on the list
 * and one for touches on the content view. The adapter reads the outer devices field, which holds
 * the caller's list itself rather than a copy. Each element is cast to OgeCommonDeviceModel when
 * its row is drawn.
 */
package com.dalvevio.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;

import java.util.List;

public class DeviceListPopup extends PopupWindow {

    private final String tag = "FeedbackPopupWindow";
    public ListView listView;
    private View contentView;
    private DeviceAdapter adapter;
    private List devices;

    /**
     * The parent view goes to the PopupWindow constructor and is briefly stored. The next step
     * replaces contentView with the inflated layout, and setContentView later installs that
     * layout.
     */
    public DeviceListPopup(Activity context, View parent, List devices, int width, int
            height) {
        super(parent);
        this.contentView = parent;
        // 导入布局
        contentView = context.getLayoutInflater().inflate(R.layout.popup_all_device_list, null);
        listView = contentView.findViewById(R.id.list_view);
        this.devices = devices;
        adapter = new DeviceAdapter(context);
        listView.setAdapter(adapter);
        // 设置弹窗内容view
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setContentView(contentView);
        // 设置弹窗的宽度和高度
        setWidth(width);
        setHeight(height);

        // Only the first ACTION_DOWN of a back press with no repeats dismisses the popup and
        // consumes the key. Repeats, the key-up and every other key return false, so normal
        // handling continues.
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (DeviceListPopup.this != null && DeviceListPopup.this.isShowing()) {
                        DeviceListPopup.this.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // A touch that reaches the content view itself dismisses the popup if it is showing.
        // Returning true consumes every such event.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (DeviceListPopup.this != null && DeviceListPopup.this.isShowing()) {
                    DeviceListPopup.this.dismiss();
                }
                return true;
            }
        });
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * The position that the listener receives indexes the devices list given to the constructor.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (listView != null) {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    class DeviceAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public DeviceAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Count and items come straight from the outer devices field, so the adapter always
            // reflects that shared list.
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;

            // A row is inflated only when no recycled view is offered. The holder kept in the
            // view's tag avoids repeating findViewById on reuse.
            if (convertView == null) {
                holder = new DeviceViewHolder();
                convertView = inflater.inflate(R.layout.item_device_list_popup, null);
                holder.nameView = convertView.findViewById(R.id.text_view);
                holder.divider = convertView.findViewById(R.id.item_divider);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            // The divider is hidden only on the last row. For example, with three devices rows 0
            // and 1 show it and row 2 does not. Both branches set visibility because a recycled
            // row keeps its previous state.
            if (position != devices.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            // Every list element must be an OgeCommonDeviceModel, or this cast throws
            // ClassCastException.
            OgeCommonDeviceModel device = (OgeCommonDeviceModel) devices.get(position);
            holder.nameView.setText(device.getDeviceName());

            return convertView;
        }

        class DeviceViewHolder {
            TextView nameView;
            View divider;
        }
    }
}
