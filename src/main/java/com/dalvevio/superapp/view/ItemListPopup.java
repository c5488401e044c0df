/*
 * Builds a focusable popup list of icon-and-text entries that closes on outside touches and
 * reports the tapped entry to a listener. Callers add PopupItem objects with addItem. Each
 * addition only marks the list dirty, and the adapter is rebuilt lazily the next time
 * showAnchoredTo runs. showAnchoredTo measures the anchor on screen and places the popup at the
 * anchor's bottom edge, offset from the screen's right edge. A tap dismisses the popup first and
 * then passes the item and its position to the listener, if one is set.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.dalvevio.superapp.R;

import java.util.ArrayList;

/**
 * 列表类型的Popup
 */

public class ItemListPopup extends PopupWindow {
    /**
     * Gap in pixels kept from the screen's right edge when the x position is computed in
     * showAnchoredTo.
     */
    protected final int margin = 10; //margin 边距
    private ListView listView;
    private Context context;
    private OnItemSelectListener itemListener;
    private ArrayList items = new ArrayList();
    /**
     * Set by addItem and cleared by refreshList, so the adapter is rebuilt only when items were
     * added since the last show.
     */
    private boolean needsRefresh;
    private int screenWidth;
    private int screenHeight;
    private Rect anchorRect = new Rect();
    private final int[] anchorLocation = new int[2];
    private int gravity = 0;

    /**
     * tem点击的回调，点击条目的对象由popup返回
     */
    public interface OnItemSelectListener {
        void onItemSelected(PopupItem item, int position);
    }

    public ItemListPopup(Context context) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Screen size is captured once here and reused by every later showAnchoredTo call.
     */
    public ItemListPopup(Context context, int width, int height) {
        super();
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());

        // setupListView looks the list up in this content view, so it must run after the content
        // view is set.
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_item_list_popup, null));
        setupListView();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setupListView() {
        listView = (ListView) getContentView().findViewById(R.id.lv_);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes before the callback, so the listener runs with the popup already
                // closed; the position indexes straight into items.
                dismiss(); //点击后消失
                if (itemListener != null) {
                    itemListener.onItemSelected((PopupItem) items.get(position), position); //通知
                }
            }
        });
    }

    //-----------------------------绑定数据相关方法
    class ItemAdapter extends BaseAdapter {
        class ViewHolder {
            TextView title;
            ImageView icon;
            View divider;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_list_popup, null);
                holder.icon = view.findViewById(R.id.item_list_dropdown_img);
                holder.title = view.findViewById(R.id.item_list_dropdown_title);
                holder.divider = view.findViewById(R.id.item_list_dropdown_divider);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PopupItem popupItem = (PopupItem) items.get(position);


            holder.title.setText(popupItem.text);
            holder.icon.setImageDrawable(popupItem.icon);

            //第四项不显示下划线
            if (position == 3) {
                // The divider is hidden for the row at index 3 only, whatever the list length;
                // e.g. in a six-row list, rows 0-2 and 4-5 keep it.
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    private void refreshList() {
        // A fresh adapter is attached instead of notifying the old one; clearing the flag first
        // means this happens once per batch of additions.
        needsRefresh = false;
        listView.setAdapter(new ItemAdapter());
    }

    //-----------------------------数据相关方法
    public void addItem(PopupItem item) {
        // Null items are silently ignored and do not mark the list dirty.
        if (item != null) {
            items.add(item);
            needsRefresh = true;
        }
    }

    /**
     * 显示项目列表popup 添加到at 指定的view下方
     */
    public void showAnchoredTo(View at) {
        at.getLocationOnScreen(anchorLocation);
        anchorRect.set(anchorLocation[0], anchorLocation[1], anchorLocation[0] + at.getWidth(), anchorLocation[1] + at.getHeight());
        if (needsRefresh) {
            refreshList();
        }
        // The x coordinate is screenWidth - margin - width / 2; e.g. a 1080 px screen and a 400 px
        // width give 1080 - 10 - 200 = 870, while y is the anchor's bottom edge.
        showAtLocation(at, gravity, screenWidth - margin - getWidth() / 2, anchorRect.bottom);
    }


    //-----------------------------辅助方法
    public void setItemListener(OnItemSelectListener listener) {
        itemListener = listener;
    }


    /**
     * 列表节点对象，用于添加到列表中
     */
    public static class PopupItem {
        public CharSequence text;
        public Drawable icon;

        /**
         * The icon is resolved from the drawable resource id at construction time, using the given
         * context's resources.
         */
        public PopupItem(Context context, CharSequence text, int id) {
            this.text = text;
            icon = context.getResources().getDrawable(id);
        }
    }
}
