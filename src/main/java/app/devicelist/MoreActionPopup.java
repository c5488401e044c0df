/*
 * Full-screen popup with three shortcuts. They start device configuration, add a scene, or create
 * an automation. Each shortcut opens its screen and then dismisses the popup. The close button and
 * the surrounding area only dismiss it. The constructor inflates and wires everything.
 */
package app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.util.ApDeviceChecker;
import app.util.DisplayUtils;

import com.dalvevio.superapp.deviceConfigModule.sta.SelectVirtualTypeActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.WifiSSIDEnterActivity;
import com.dalvevio.superapp.deviceModule.automation.AutomationEditActivity;
import com.dalvevio.superapp.deviceModule.automation.AutomationListActivity;
import com.dalvevio.superapp.deviceModule.scene.SceneAddRecommendActivity;

public class MoreActionPopup extends PopupWindow {


    protected Context context;
    protected Activity activity;
    protected View contentView;

    ImageView closeButton;
    Button virtualConfigButton;
    Button sceneAddButton;
    Button automationButton;
    RelativeLayout outsideLayout;

    protected int screenWidth;
    protected int screenHeight;

    /**
     * The context also launches the activities, so it must be an Activity for the cast below to
     * succeed.
     */
    public MoreActionPopup(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        this.setWidth(screenWidth);
        this.setHeight(screenHeight);
        // Matches the group popup: full screen over a translucent dark background.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    /**
     * Looks up the close, three shortcut and outside views in the inflated layout.
     */
    private void initViews(View view) {
        closeButton = view.findViewById(2131296837);
        virtualConfigButton = view.findViewById(2131296406);
        sceneAddButton = view.findViewById(2131296407);
        automationButton = view.findViewById(2131296405);
        outsideLayout = view.findViewById(2131297893);
    }

    private void bindClicks() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismissPopup(); }
        });

        virtualConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openVirtualConfig(); }
        });

        sceneAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSceneAdd(); }
        });

        automationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openAutomation();  }
        });
    }

    /**
     * bindClicks runs before setContentView, which works because the views come from the inflated
     * contentView itself.
     */
    public void initView() {
        contentView = LayoutInflater.from(context).inflate(2131493048, null);
        initViews(contentView);
        bindClicks();
        setContentView(contentView);
        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });
    }

    /**
     * startActivities puts AutomationEditActivity on top of AutomationListActivity. Pressing back
     * from the editor returns to the automation list.
     */
    public void openAutomation() {
        final Intent intent0 = new Intent(context, AutomationListActivity.class);
        final Intent intent1 = new Intent(context, AutomationEditActivity.class);
        context.startActivities(new Intent[] { intent0, intent1 });
        dismiss();
    }

    /**
     * The virtual-type picker opens by default. When ApDeviceChecker.isApDevice() is true, the
     * Wi-Fi SSID screen opens instead, with configType 2.
     */
    public void openVirtualConfig() {
        Intent intent = new Intent(context, SelectVirtualTypeActivity.class);
        if (ApDeviceChecker.isApDevice()) {
            intent = new Intent(context, WifiSSIDEnterActivity.class);
            intent.putExtra("configType", 2);
        }
        context.startActivity(intent);
        dismiss();
    }

    public void openSceneAdd() {
        Intent intent = new Intent(context, SceneAddRecommendActivity.class);
        context.startActivity(intent);
        dismiss();
    }

    public void dismissPopup() {
        dismiss();
    }

}
