/*
 * Fills a RecyclerView with device rows from a caller-owned list of OgeCommonDeviceModel objects.
 * onCreateViewHolder inflates the layout named by the view type, DeviceViewHolder caches its
 * children, and bindItem sets the icon, the name, the state and then the visibility of each row,
 * in that order. Outside edit mode a tap goes to OnDeviceClickListener. In edit mode a tap flips
 * the model's checked flag and redraws all rows, so the selection lives in the models rather than
 * in the adapter.
 */
package app.devicelist;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridDeviceModel;
import java.util.List;

/**
 * Adapter for the device list, where each row is shown either as a checkable item in edit mode or
 * with a switch icon for normal use. It reads the live list passed in, so callers changing that
 * list must notify the adapter themselves.
 */
public class DevicePickerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List devices;
    /**
     * Fixed at construction, and it decides both what a tap does and which of the check box and
     * the lock icon is visible.
     */
    private boolean editMode;
    private boolean showLock;
    private OnDeviceClickListener clickListener;

    /**
     * Starts true, so outside edit mode the lock icon shows by default for non-virtual devices
     * whose main type is not 2.
     */
    private boolean showSwitch=true;

    /**
     * Leaves showLock false and edit mode off.
     */
    public DevicePickerAdapter(Context context, List devices, OnDeviceClickListener listener) { this(context, devices, listener,false); }

    /**
     * Leaves showLock at its default of false.
     */
    public DevicePickerAdapter(Context context, List devices,
                              OnDeviceClickListener listener, boolean editMode) {
        this.context = context;
        // Kept by reference, so getDevices returns the very list the caller passed.
        this.devices = devices;
        this.clickListener = listener;
        this.editMode = editMode;
    }


    public DevicePickerAdapter(Context context, List devices,
                              OnDeviceClickListener listener, boolean editMode, boolean showLock) {
        this.context = context;
        this.devices = devices;
        this.clickListener = listener;
        this.editMode = editMode;
        this.showLock = showLock;
    }

    /**
     * Returns the live list, and the checked flags set in edit mode sit on its models, so a caller
     * can read the selection from it.
     */
    public List getDevices() {
        return devices;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the view type is the item layout resource
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        // The view type is stored on the holder, though every row shares the same type.
        return new DeviceViewHolder(view, viewType);
    }

    public void bindItem(DeviceViewHolder holder, int position) {
        // Every element is cast to OgeCommonDeviceModel, so the list must hold only that type or
        // the cast throws.
        OgeCommonDeviceModel device = (OgeCommonDeviceModel) devices.get(position);

        ((RequestBuilder) Glide.with(context).load(device.getDeviceIconUri()).error(2131231432)).into(holder.icon);


        // A curtain-one model always shows its device name, even though it may also pass the
        // hybrid check below.
        if (device instanceof OgeHybridCurtainOneModel) {
            holder.nameText.setText(device.getDeviceName());
        } else {

            if(  device instanceof OgeHybridDeviceModel ){

                // For hybrid devices the task branch name takes priority, and the device name is
                // used only when that is null.
                if(((OgeHybridDeviceModel)device).getTaskBranchName() != null ){
                    holder.nameText.setText(((OgeHybridDeviceModel)device).getTaskBranchName());
                }else{
                    holder.nameText.setText(device.getDeviceName());
                }

            }else {
                holder.nameText.setText(device.getDeviceName());
            }


        }



        // Virtual devices keep whatever state text and signal icon the recycled holder last
        // showed; those views are hidden further down instead.
        if (!device.isVirtualDevice()) {
            holder.stateText.setText(device.getDeviceStateString());
            holder.signalIcon.setImageResource(device.getSignalIcon());
        }




        // A new listener is set on every bind and captures this row's model, so a recycled view
        // always acts on the device it now shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap toggles the row's checked flag and rebinds every row instead
                // of opening the device.
                if (editMode) {
                    // The flag lives on the model, so it survives recycling and is read back when
                    // the check box is bound.
                    device.setChecked(!device.isChecked());
                    notifyDataSetChanged();
                } else {
                    // With a null listener the tap does nothing.
                    if (clickListener != null) clickListener.onDeviceClick(device);
                }
            }
        });




        // Returning false lets the long press go on to other handlers.
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // no long-click listener is attached
                return false;
            }
        });




        if (editMode) {
            // Only the check box state is set in edit mode; the lock icon keeps its last image,
            // but it is hidden further down.
            holder.checkBox.setChecked(device.isChecked());
        } else {

            // Main type 2 gets no lock icon image or listener, which matches the visibility rule
            // below that hides the icon for that type.
            if (device.getDeviceMainType() != 2) {
                // Online state 2 always shows the same icon as switch-off, whatever the switch
                // state is.
                if (device.getOnLineState() == 2) {
                    holder.lockIcon.setImageResource(2131231620);
                } else {
                    // Example: any online state other than 2 with the switch on shows 2131231621,
                    // and the same state with the switch off shows 2131231620.
                    holder.lockIcon.setImageResource(device.isSwitchState() ? 2131231621 : 2131231620);
                }
                holder.lockIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // no action listener is attached
                    }
                });
            }
        }



        holder.stateText.setVisibility(device.isVirtualDevice() ? View.GONE : View.VISIBLE);
        holder.signalIcon.setVisibility(device.isVirtualDevice() ? View.GONE : View.VISIBLE);

        holder.stateText.setVisibility(device.isVirtualDevice() ? View.GONE : View.VISIBLE);
        holder.signalIcon.setVisibility(device.isVirtualDevice() ? View.GONE : View.VISIBLE);

        // The virtual label shows exactly when the state text and signal icon are hidden, so only
        // one of them is visible.
        holder.virtualText.setVisibility(device.isVirtualDevice() ? View.VISIBLE : View.GONE);

        // Visibility comes last so it can override the icon set above: virtual first, then edit
        // mode, then the showSwitch and type rule.
        if (device.isVirtualDevice()) {
            // Virtual devices hide both controls even in edit mode, though a row tap in edit mode
            // still flips their checked flag.
            holder.lockIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);

        } else if (editMode) {
            holder.lockIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {

                // When showSwitch is false the lock icon is hidden for every device type.
                if(showSwitch) {
                    if (device.getDeviceMainType() != 2) {

                        holder.lockIcon.setVisibility(View.VISIBLE);
                    } else {

                        holder.lockIcon.setVisibility(View.GONE);
                    }
                }else{
                    holder.lockIcon.setVisibility(View.GONE);
                }

            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, and onCreateViewHolder inflates that same value as the layout
        // resource.
        return 2131493238;
    }

    /**
     * Takes effect only on rows bound after the call, since this setter does not notify the
     * adapter.
     */
    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to DeviceViewHolder holds.
        bindItem((DeviceViewHolder) holder, position);
    }

    /**
     * Caches the row's child views once per inflated layout, so bindItem does not have to look
     * them up on every bind.
     */
    protected static class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView stateText;
        TextView virtualText;
        TextView subText;
        ImageView signalIcon;
        ImageView lockIcon;
        CheckBox checkBox;
        View view;
        int viewType;

        /**
         * Looks up each child once. If the layout lacks one of these ids, findViewById leaves that
         * field null, and bindItem would then fail on it.
         */
        public DeviceViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.view = itemView;
            icon = itemView.findViewById(2131296865);
            nameText = itemView.findViewById(2131298004);
            stateText = itemView.findViewById(2131298006);
            virtualText = itemView.findViewById(2131298250);
            subText = itemView.findViewById(2131298066);
            signalIcon = itemView.findViewById(2131296870);
            lockIcon = itemView.findViewById(2131296932);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    public interface DeviceSelectionListener { }

    /**
     * Called with the model of the tapped row, and only outside edit mode.
     */
    public interface OnDeviceClickListener { void onDeviceClick(OgeCommonDeviceModel device); }

    public interface DeviceActionListener { }
}
