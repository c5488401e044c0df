/*
 * Full-screen popup that lists user groups in a RecyclerView and reports the tapped group to a
 * listener. Tapping an item, the close button or the surrounding area dismisses it. All views are
 * inflated and wired in the constructor, so the popup is ready to show once built.
 */
package app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.deviceModule.group.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectPopup extends PopupWindow {

    protected Context context;
    protected Activity activity;
    protected View contentView;

    ImageView closeButton;
    RelativeLayout outsideLayout;
    RecyclerView groupList;

    /**
     * Replaced by the constructor's list. The adapter is built on that same list object.
     */
    List<OgeUserGroupModel> groups = new ArrayList<>();
    GroupAdapter groupAdapter;
    private int viewMode;

    protected int screenWidth;
    protected int screenHeight;

    /**
     * Optional. It is checked for null on each item tap, so it may be set before or after the
     * popup is shown.
     */
    private OnGroupSelectedListener listener;

    public interface OnGroupSelectedListener {
        void onGroupSelected(OgeUserGroupModel group);
    }

    public GroupSelectPopup(Context context, List<OgeUserGroupModel> groups, int viewMode) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.groups = groups;
        this.viewMode = viewMode;
        // Focusable and outside-touchable let the popup take input and close on outside touches.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        // The popup covers the full screen. The translucent background dims what lies beneath.
        this.setWidth(screenWidth);
        this.setHeight(screenHeight);
      setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // With ADJUST_RESIZE, the window resizes when the soft keyboard appears.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();

    }

    private void bindViews(View view) {
        closeButton = view.findViewById(2131296837);
        outsideLayout = view.findViewById(2131297893);
        groupList = view.findViewById(2131297681);
    }

    /**
     * Builds the content from the layout, binds views, then wires clicks. bindViews has to run
     * before bindClicks and the outside listener, or those fields are still null.
     */
    public void initView() {
        contentView = LayoutInflater.from(context).inflate(2131493355, null);
        setContentView(contentView);
        bindViews(contentView);
        bindClicks();
        // A tap on the area around the list closes the popup.
        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });

        groupAdapter = new GroupAdapter(activity, groups, new GroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OgeUserGroupModel group, int position) {
                // The popup is dismissed before the listener runs, so the listener can open other
                // UI without this popup on top.
                dismiss();
                if (listener != null) { listener.onGroupSelected(group); }
            }
        },3);



        groupList.setLayoutManager(new LinearLayoutManager(activity));
        groupList.setAdapter(groupAdapter);
    }

    private void bindClicks() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismissPopup(); }
        });
    }

    public void dismissPopup() {
        dismiss();
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

}
