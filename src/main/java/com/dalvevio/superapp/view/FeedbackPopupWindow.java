/*
 * Shows a caller-supplied list of feedback entries in a popup window and lets a caller react to
 * row taps. The constructor inflates the popup layout, binds the inner adapter to the list, and
 * makes the popup close on the back key and on touches that reach the content view. The adapter
 * reads the shared items list on every call, so that list must be non-null and hold only
 * FeedbackItem objects. Rows flagged with showAlert get a tappable icon that opens a notice dialog
 * through showNoWifiDialog, which the event bus can also trigger.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import com.dalvevio.superapp.R;

import app.ui.dialog.InfoDialog;

public class FeedbackPopupWindow extends PopupWindow {
    private final String logTag = "FeedbackPopupWindow";
    private View contentView;
    private Activity activity;
    private FeedbackAdapter adapter;
    /**
     * Raw list shared with the adapter and returned by getItems; it is the same reference the
     * caller passed to the constructor.
     */
    private List items;
    public ListView listView;
    private InfoDialog dialog;

    /**
     * Ignored while listView is null; otherwise the given listener replaces any earlier row click
     * listener.
     */
    public void setItemClickListener(ListView.OnItemClickListener onItemClickListener) {
        if (listView != null) {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Adapter over the outer items field; the count and the rows are read live from that list, and
     * each row id is simply its position.
     */
    class FeedbackAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        class ViewHolder {
            TextView titleText;
            ImageView alertIcon;
            View divider;
        }

        public FeedbackAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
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
            // Rows are inflated once and then recycled; the holder kept in the view tag avoids
            // repeating the findViewById calls.
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.fb_list_item, null);
                holder.titleText = view.findViewById(R.id.fb_title_p);
                holder.divider = view.findViewById(R.id.item_list_dropdown_divider);
                holder.alertIcon = view.findViewById(R.id.fb_alert);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //尾项无分界线
            if (position != items.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE); //最后一项不显示分隔线
            }

            // Every element must be a FeedbackItem; any other type fails this cast with a
            // ClassCastException.
            FeedbackItem fbItem = (FeedbackItem) items.get(position);
            // Visibility is set in both branches because a recycled row may still show the icon
            // from its previous item.
            if (fbItem.showAlert) {
                holder.alertIcon.setVisibility(View.VISIBLE);
                holder.alertIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNoWifiDialog();
                    }
                });
            } else {
                holder.alertIcon.setVisibility(View.GONE);
            }
            holder.titleText.setText(fbItem.title);
            return view;
        }
    }

    /**
     * Also called through the event bus with this tag; it builds the dialog, which shows itself,
     * unless one is still on screen.
     */
    @Subscriber(tag = "TAG_SHOW_AP_CONFIG_DIALOG")
    public void showNoWifiDialog() {
        if (dialog == null || !dialog.getTitleView().isShown()) {
            dialog = new InfoDialog(activity);
            dialog.getContentView().setTextColor(0xFF333333);
            dialog.getContentView().setText(R.string.main_nothing_to_feedback);
            dialog.setFooterVisible(false);
            dialog.setTitleText(activity.getString(R.string.no_content));
            dialog.setConfirmVisibility(View.GONE);
            dialog.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Clearing the field after dismissing lets the next call build a fresh dialog
                    // instead of testing a stale one.
                    dialog = null;
                }
            });
        }
    }

    public List<FeedbackItem> getItems() {
        return items;
    }

    public FeedbackPopupWindow(Activity activity, View anchor, List items, int width, int height) {
        super(anchor);
        contentView = anchor;
        this.activity = activity;
        // The inflated layout, not the anchor, becomes the content view below; the list is looked
        // up inside it.
        contentView = activity.getLayoutInflater().inflate(R.layout.popup_feedback_options, null);
        listView = (ListView) contentView.findViewById(R.id.feedback_popup_list);

        // items must be assigned before setAdapter, since the list may query the adapter's count,
        // which reads this field.
        this.items = items;
        adapter = new FeedbackAdapter(activity);
        listView.setAdapter(adapter);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first down event of an unrepeated back press is consumed, and it
                // dismisses the popup if shown; every other key event falls through to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isShowing()) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch that reaches the content view closes the popup and is consumed, so it
                // goes no further.
                if (isShowing()) {
                    dismiss();
                }
                return true;
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
