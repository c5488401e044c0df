/*
 * A popup that lists rows from a caller-supplied WifiListAdapter and reports the tapped row's
 * index. initView creates a focusable, wrap-content window with a transparent background and
 * registers the popup itself as the list's click listener. setAdapter must be called to fill the
 * list. Each tap dismisses the popup first and then passes the position to the ItemSelectListener,
 * if one is set.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvevio.superapp.R;

public class ListSelectPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private WifiListAdapter adapter;
    private ListView listView;
    private Context context;
    private WifiListAdapter.ItemSelectListener listener;

    public ListSelectPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated with no parent; the popup's wrap-content size then comes from the
     * content's own measurement.
     */
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_list_select, null);
        //设置弹出窗体的View
        this.setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高---->>适应
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The popup handles its own row clicks, so callers use setItemSelectedListener rather than
        // touching the list view.
        listView = (ListView) contentView.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The list stays empty until this is called, because initView attaches no adapter.
     */
    public void setAdapter(WifiListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is already dismissing when the listener runs. The value passed on is the raw
        // list row position.
        dismiss();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void setItemSelectedListener(WifiListAdapter.ItemSelectListener listener) {
        this.listener = listener;
    }

}
