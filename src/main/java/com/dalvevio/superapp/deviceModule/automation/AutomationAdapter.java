/*
 * Shows a list of automations, one recycled row each, with the automation name, a strip of 50 dp
 * icons and an on/off switch image. The icon strip holds the main device's icon and, when the
 * automation has task devices, an arrow and the first task device's icon. Rows keep their child
 * views in a holder stored as the view's tag, so getView only rebinds data. Tapping the switch
 * sends a flipped copy of the model through DeviceManager.enableAutomation. The row's model
 * changes only on success, and the list redraws once the request ends.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;

import app.util.DisplayUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.List;

public class AutomationAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, so clearItems and anything done through getItems act directly on the list
     * the caller passed in.
     */
    List<OgeAutomationModel> items;
    public AutomationAdapter(Context context, List<OgeAutomationModel> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Builds a 50 dp by 50 dp icon size with 8 dp left and right margins, converted to pixels for
     * the current screen density; a new params object is returned on every call so each icon gets
     * its own.
     */
    public LinearLayout.LayoutParams createIconLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context,50),
                DisplayUtils.dpToPx(context,50)
        );
        int dpToPx = DisplayUtils.dpToPx(context, 8);
        params.setMargins(dpToPx, 0, dpToPx, 0);
        return params;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AutomationViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means layout_ attributes on the item's root element in
            // XML are not applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_automation_item, null);
            viewHolder = new AutomationViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AutomationViewHolder) convertView.getTag();
        }

        final OgeAutomationModel model = getItem(position);
        viewHolder.nameText.setText(model.getName());
        // A recycled row still holds the icons of the item it showed before, so the strip is
        // emptied before this item's icons are added.
        viewHolder.iconContainer.removeAllViews();
        // Any exception in the icon strip is only printed, for example a NumberFormatException
        // when the first task ID is not numeric; the row then keeps whatever icons were added
        // before the failure.
        try {
            OgeCommonDeviceModel deviceModel = DeviceManager.getInstance().getDevice(model.getMainDeviceID());
            if(deviceModel!=null){
                ImageView iconView0 = new ImageView(context);
                Glide.with(context).load(deviceModel.getDeviceIconUri()).error(R.drawable.hardware_filled).into(iconView0);
                iconView0.setLayoutParams(createIconLayoutParams());
                viewHolder.iconContainer.addView(iconView0);
            }else{
                ImageView iconView0 = new ImageView(context);
                iconView0.setImageResource(R.drawable.hardware_filled);
                iconView0.setLayoutParams(createIconLayoutParams());
                viewHolder.iconContainer.addView(iconView0);
            }
            // The task IDs form a comma-separated string and only the first ID is drawn; for
            // "12,7,30" the strip shows main icon, arrow, then device 12's icon.
            if(!TextUtils.isEmpty(model.getTaskDIDs())){
                ImageView arrowIcon=new ImageView(context);
                arrowIcon.setImageResource(R.drawable.sai_arrow);
                arrowIcon.setLayoutParams(createIconLayoutParams());
                viewHolder.iconContainer.addView(arrowIcon);

                String[] arrs =model.getTaskDIDs().split(",");
                OgeCommonDeviceModel firstDevice = DeviceManager.getInstance().getDevice(Integer.parseInt(arrs[0]));
                if(firstDevice!=null){
                    ImageView iconView1 = new ImageView(context);
                    iconView1.setLayoutParams(createIconLayoutParams());
                    viewHolder.iconContainer.addView(iconView1);
                    Glide.with(context).load(firstDevice.getDeviceIconUri()).error(R.drawable.hardware_filled).into(iconView1);
                }else{
                    ImageView iconView1 = new ImageView(context);
                    iconView1.setImageResource(R.drawable.hardware_filled);
                    iconView1.setLayoutParams(createIconLayoutParams());
                    viewHolder.iconContainer.addView(iconView1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        viewHolder.enableSwitch.setImageResource(model.isEnable()?R.drawable.app_switch_on:R.drawable.app_switch_off);
        viewHolder.enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries a clone with the flag flipped, so the shared model stays as
                // it was unless the server accepts the change.
                final OgeAutomationModel newModel = model.clone();
                newModel.setEnable(!model.isEnable());
                // With no local record of the main device, a toast is shown and no request is
                // sent.
                OgeCommonDeviceModel mainDevice = OgeCommonDeviceModel.findByDid(model.getMainDeviceID());
                if(mainDevice==null) {
                    Toast.makeText(context, R.string.me_07, Toast.LENGTH_SHORT).show();
                    return;
                }
                DeviceManager.enableAutomation(mainDevice,newModel, new ResponseCallback() {
                    @Override
                    public void after(RequestInfo request) {
                        super.after(request);
                        // Runs once the request is over, whatever its outcome, so the switch image
                        // is redrawn from the model's current flag.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        super.success(request, response);
                        // Only here does the row's own model take the new state, before after()
                        // redraws the list.
                        model.setEnable(newModel.isEnable());
                    }
                });
            }
        });

        return convertView;
    }
    /**
     * Does not notify the view; the caller must call notifyDataSetChanged afterwards.
     */
    public void clearItems() {
        items.clear();
    }
    @Override
    public OgeAutomationModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the automation's ID as the stable row ID.
        return items.get(position).getAutomationID();
    }

    public List<OgeAutomationModel> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    // 内部类用于优化视图复用
    static class AutomationViewHolder {
        TextView nameText;
        ImageView enableSwitch;
        LinearLayout iconContainer;

        /**
         * Finds the three child views once per inflated row, so recycled rows skip the lookups.
         */
        AutomationViewHolder(View itemView) {
            nameText = itemView.findViewById(R.id.id_item_home_automation_name);
            enableSwitch = itemView.findViewById(R.id.id_item_home_automation_status);
            iconContainer = itemView.findViewById(R.id.id_item_home_automation_type);
        }
    }
}
