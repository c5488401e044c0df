/*
 * Feeds an ExpandableListView with user groups as parent rows and their device models as child
 * rows, and passes taps to a single Listener. groups holds OgeUserGroupModel entries whose
 * getDeviceModels lists supply the children. bleNames is a shared list of Bluetooth names that
 * getChildView both reads and extends while binding. Both view methods reuse convertView through
 * holder objects kept in the view tag, so a widget that a bind branch does not touch keeps the
 * state from the row it showed before. setGroups and the BLE name methods change data and then
 * call notifyDataSetChanged to rebind; expand and collapse events flag the group model and notify
 * the listener.
 */
package app.devicelist;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSosModel;
import com.dalvevio.data.model.OgeUserGroupModel;

import java.util.List;

public class DeviceListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * This is a raw list whose elements are cast to OgeUserGroupModel wherever they are read.
     */
    private List groups;
    /**
     * It is null until setListener is called. The group and device taps check for null, but the
     * three curtain button handlers call it directly, so a listener must be set before those
     * buttons are tapped.
     */
    private Listener listener;
    /**
     * The list of known BLE names is held by reference to the caller's list. It grows both through
     * addBleName and in getChildView, when a bound device reports a name not yet listed.
     */
    private List bleNames;

    public DeviceListAdapter(Context context, List groups, List list) {
        this.context = context;
        this.groups = groups;
        this.bleNames =list;

    }



    /**
     * Duplicates are ignored, so each name is held once and a repeated name does not trigger a
     * rebind.
     */
    public void addBleName(String name) {
        if (!bleNames.contains(name)) {
            bleNames.add(name);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is skipped. Otherwise the list is emptied in place, which also empties the list
     * the caller passed to the constructor.
     */
    public void clearBleNames() {
        if (bleNames != null) {
            bleNames.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // getChild returns null for a bad position, and child is dereferenced below, so positions
        // must come from the counts this adapter reports.
        final OgeCommonDeviceModel child = getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent. The holder caches every findViewById result
            // in the view tag, so reused rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            holder = new ChildViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.stateText = (TextView) convertView.findViewById(R.id.state);
            holder.rightTextA = (TextView) convertView.findViewById(R.id.tv_right_text);
            holder.rightTextB = (TextView) convertView.findViewById(R.id.tv_right_text2);
            holder.signalIcon = (ImageView) convertView.findViewById(R.id.signal);
            holder.bleIcon = (ImageView) convertView.findViewById(R.id.bleState);
            holder.switchButton = (ImageView) convertView.findViewById(R.id.switchButton);
            holder.sosSwitch = (ImageView) convertView.findViewById(R.id.switch_sos);
            holder.itemContainer = (ConstraintLayout) convertView.findViewById(R.id.item_device_container);
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.curtainPanel = (ConstraintLayout) convertView.findViewById(R.id.item_curtain);
            holder.openButton = (ImageView) convertView.findViewById(R.id.icon_btn_open);
            holder.stopButton = (ImageView) convertView.findViewById(R.id.icon_btn_stop);
            holder.closeButton = (ImageView) convertView.findViewById(R.id.icon_btn_close);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        String deviceIconUri = child.getDeviceIconUri();
        // Glide loads the URI into the icon and falls back to the default device drawable if
        // loading fails. A null URI skips the load, so a reused row keeps its earlier image.
        if (deviceIconUri != null) {
            ((RequestBuilder) Glide.with(context).load(deviceIconUri).error(R.drawable.device_normal)).into(holder.iconView);
        }

        // In legacy mode the name line also carries the list number and the device id.
        if (ApiSettings.legacyVersionMode) {
            holder.nameText.setText(child.getDeviceName() + " " + child.getDeviceListNo() + "  " + child.getDeviceID());
        } else {
            holder.nameText.setText(child.getDeviceName());
        }

        holder.stateText.setText(child.getDeviceStateString());

        holder.signalIcon.setImageResource(child.getSignalIcon());
        holder.curtainPanel.setVisibility(View.GONE);
        // The two right-hand texts swap by position: the last child shows the second text, and
        // every other child shows the first.
        holder.rightTextA.setVisibility(isLastChild?View.GONE:View.VISIBLE);
        holder.rightTextB.setVisibility(isLastChild?View.VISIBLE:View.GONE);
        // Only main type 5 gets the BLE indicator. Every other type hides it in the else branch
        // below.
        if(child.getDeviceMainType()==5){
            try {
                String bLEName = child.getBLEName();
                String DeviceId=String.valueOf(child.getDeviceID());
                // The device's own BLE name is recorded here as a side effect of binding. It then
                // takes part in the matching below, for this row and for rows bound later. A null
                // or empty name is not added.
                if(!bleNames.contains(bLEName)&&!TextUtils.isEmpty(bLEName)){
                    bleNames.add(bLEName);
                }
                // The icon is hidden first and shown again only when the loop finds a name whose
                // tail matches the device id.
                if(bleNames!=null&&!bleNames.isEmpty()){
                    holder.bleIcon.setVisibility(View.GONE);

                    // a known BLE name belongs to this device when its last four characters match the device id
                    for (int i = 0; i < bleNames.size(); i++) {

                        String ble = (String) bleNames.get(i);
                        // Names or ids shorter than four characters make substring throw. The
                        // catch below then skips the rest of the BLE icon setup.
                        String bles=ble.substring(ble.length()-4  , ble.length());
                        String DeviceIds=DeviceId.substring(DeviceId.length()-4 , DeviceId.length());
                        // For example, device id 1203456 gives "3456", so "BLE_3456" matches and
                        // "BLE_3457" does not. Each branch below breaks, so the first matching
                        // name decides the icon.
                        if(bles.equals(DeviceIds)){
                            holder.bleIcon.setVisibility(View.VISIBLE);
                            // When the loop finds a match, it shows the full icon and online text
                            // only if this device's own BLE name matches the id. Otherwise the
                            // match came from another name in the list, and the alternate icon is
                            // shown. With no match at all, the icon stays hidden.
                            if(TextUtils.isEmpty(bLEName)){
                                holder.bleIcon.setImageResource(R.drawable.dove_b_i_day_have_t);
                                break;
                            }else{
                                String bLENames=bLEName.substring(bLEName.length()-4  , bLEName.length());
                                String DeviceIdss=DeviceId.substring(DeviceId.length()-4 , DeviceId.length());
                                if(bLENames.equals(DeviceIdss)){
                                    // Only the self-match case replaces the state text that
                                    // getDeviceStateString set above, using the online string.
                                    holder.stateText.setText(R.string.device_on_line);
                                    holder.bleIcon.setImageResource(R.drawable.device_b_day_have);
                                    break;
                                }else{
                                    holder.bleIcon.setImageResource(R.drawable.dove_b_i_day_have_t);
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    holder.bleIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so the rest of getChildView still runs and
                // the row still binds.
                e.printStackTrace();
            }
        }else{
            holder.bleIcon.setVisibility(View.GONE);
        }
        //开关是窗帘，显示整个窗帘状态
        boolean isCurt = child instanceof OgeHybridCurtainTwoRoadModel||child instanceof OgeHybridCurtainOneModel;
        // Curtains get the open, stop and close panel. The click listeners are set anew on every
        // bind, so a reused row's buttons act on the device it now shows, not on one bound
        // earlier.
        if (isCurt) {
            holder.switchButton.setVisibility(View.GONE);
            holder.sosSwitch.setVisibility(View.GONE);
            holder.curtainPanel.setVisibility(View.VISIBLE);

            holder.openButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onFirstButtonClick(child, v);
                }
            });
            holder.stopButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onSecondButtonClick(child, v);
                }
            });
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onThirdButtonClick(child, v);
                }
            });
        } else if (child instanceof OgeSosModel) {
            holder.switchButton.setVisibility(View.GONE);
            holder.curtainPanel.setVisibility(View.GONE);
            boolean switchState = ((OgeSosModel) child).isSwitchState();
            if (switchState) {
                holder.sosSwitch.setVisibility(View.VISIBLE);
                holder.sosSwitch.setBackgroundResource(R.drawable.shape_sos_oval);
            } else {
                holder.sosSwitch.setVisibility(View.GONE);
            }

        } else if (child.getDeviceMainType() == 2||child.getDeviceMainType() == 17) {
            holder.switchButton.setVisibility(View.GONE);
        } else {
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.curtainPanel.setVisibility(View.GONE);
            holder.sosSwitch.setVisibility(View.GONE);
            // For lights whose product attribute at index 4 equals 4, the byte at index 2 is read
            // as unsigned (byte 0xFF gives 255). It is passed with the RGBWT bytes to
            // isSubSwitchOn. An off result, or online state 2, shows the off image.
            if ((child instanceof OgeLightModel) && child.getProductAttribute()[4] == 4) {
                int switchIndex = child.getProductAttribute()[2] & 0xff;
                byte[] rgbwt = ((OgeLightModel) child).getRGBWT();
                if (!OgeLightModel.isSubSwitchOn(switchIndex, rgbwt) || child.getOnLineState() == 2) {
                    holder.switchButton.setImageResource(R.drawable.selector_device_list_light_switch_off);
                } else {
                    holder.switchButton.setImageResource(R.drawable.selector_device_list_light_switch_on);
                }
            } else {
                // Human body induction sensors hide the switch but still receive an image and a
                // listener below.
                if (child instanceof OgeHumanBodyInductionModel) {
                    holder.switchButton.setVisibility(View.GONE);
                }
                // Online state 2 without a BLE connection shows the disabled image. A device
                // connected over BLE still shows its real on or off state.
                if (child.getOnLineState() == 2 && !child.isBleOnLine()) {
                    holder.switchButton.setImageResource(R.drawable.selector_device_list_switch_disable);
                } else {
                    holder.switchButton.setImageResource(child.isSwitchState() ? R.drawable.selector_device_list_light_switch_on : R.drawable.selector_device_list_light_switch_off);
                }
            }
            // The listener is attached on each bind, so a tap reports the device currently shown
            // in this row.
            holder.switchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onDeviceClick(child, v);
                }
            });
        }
        // The item container is hidden on every child row.
        holder.itemContainer.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            List devices = ((OgeUserGroupModel) groups.get(groupPosition)).getDeviceModels();
            return devices.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift whenever groups or devices are reordered;
        // hasStableIds returning false matches this.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        try {
            final OgeUserGroupModel group = getGroup(groupPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_title, null);
                holder = new GroupViewHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.tv_additional_info);
                holder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
                holder.switchIcon = (ImageView) convertView.findViewById(R.id.group_switch);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.icon_expand_state);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_right_text);
                holder.stateHint = (TextView) convertView.findViewById(R.id.tv_right_text2);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            String groupName = group.getGroupName();
            // Group id 0 is handled apart. When it has no devices, its extra info and status text
            // are hidden. Otherwise it is labelled with the localized all-devices string instead
            // of its own name.
            if (group.getGroupId() == 0) {
                List<OgeCommonDeviceModel> devices = group.getDeviceModels();
                if (devices.isEmpty()) {
                    holder.container.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.GONE);
                } else {
                    holder.container.setVisibility(View.VISIBLE);
                    groupName = context.getString(R.string.main_page_all_device);
                }
            } else {
                holder.container.setVisibility(View.VISIBLE);
                // For other groups the status text shows only while expanded, the opposite of
                // stateHint set below.
                holder.statusText.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            //如果是开发模式，就显示组id和接口
            if (ApiSettings.legacyVersionMode) {
                // In legacy mode the title also carries the group id and getLineSoreNum. Otherwise
                // it is the name plus the device count, for example "Kitchen (3)".
                holder.nameView.setText(groupName + " (" + group.getDeviceModels().size() + ")  " + "组id：" + group.getGroupId() + " 接口：" + group.getLineSoreNum());
            } else {
                holder.nameView.setText(groupName + " (" + group.getDeviceModels().size() + ")");
            }
            holder.stateHint.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            holder.arrowIcon.setImageResource(isExpanded ? R.drawable.device_group_up_icon : R.drawable.device_group_down_icon);
            holder.switchIcon.setImageResource(group.getSwitchState() ? R.drawable.device_group_switch_on : R.drawable.device_group_switch_off);
            // The switch listener is set on each bind, so it captures the group this row now
            // shows.
            holder.switchIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onGroupSwitchClick(group, v);
                }
            });
        } catch (Exception e) {
            // Errors are printed, and whatever view exists at that point is returned partly bound.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public OgeCommonDeviceModel getChild(int groupPosition, int childPosition) {
        try {
            // An out-of-range position or a wrong element type returns null instead of throwing.
            return ((OgeUserGroupModel) groups.get(groupPosition)).getDeviceModels().get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public OgeUserGroupModel getGroup(int groupPosition) {
        try {
            // An out-of-range position or a wrong element type returns null instead of throwing.
            return (OgeUserGroupModel) groups.get(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The list reference is replaced outright. bleNames is kept as it was.
     */
    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The group model records its shown state before the listener is told, so the listener
        // reads the updated flag.
        super.onGroupCollapsed(groupPosition);
        ((OgeUserGroupModel) groups.get(groupPosition)).setChildShow(false);
        if (listener != null) {
            listener.onGroupCollapse(groupPosition);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The group model records its shown state before the listener is told, so the listener
        // reads the updated flag.
        super.onGroupExpanded(groupPosition);
        ((OgeUserGroupModel) groups.get(groupPosition)).setChildShow(true);
        if (listener != null) {
            listener.onGroupExpand(groupPosition);
        }
    }

    private void onGroupSwitchClick(OgeUserGroupModel group, View v) {
        if (listener != null) {
            listener.onGroupSwitch(group);
        }
    }

    private void onDeviceClick(OgeCommonDeviceModel deviceModel, View v) {
        if (listener != null) {
            listener.onDeviceClick(deviceModel);
        }
    }

    private void onFirstButtonClick(OgeCommonDeviceModel deviceModel, View v) {
        // The three curtain buttons differ only in the fixed code passed to onDeviceButton. Its
        // meaning is left to the listener.
        listener.onDeviceButton(deviceModel, 319029505);
    }

    private void onSecondButtonClick(OgeCommonDeviceModel deviceModel, View v) {
        listener.onDeviceButton(deviceModel, 319029248);
    }

    private void onThirdButtonClick(OgeCommonDeviceModel deviceModel, View v) {
        listener.onDeviceButton(deviceModel, 319029504);
    }

    /**
     * The handlers read this field when tapped, so setting it after rows are bound still takes
     * effect.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Caches the group row's views in the convertView tag, so a reused row needs no new lookups.
     */
    static class GroupViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView nameView;
        ImageView switchIcon;
        ImageView arrowIcon;
        TextView statusText;
        TextView stateHint;
    }

    /**
     * Caches the device row's views in the convertView tag, one field per widget in item_device.
     */
    static class ChildViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView stateText;
        TextView rightTextA;
        TextView rightTextB;
        ImageView signalIcon;
        ImageView bleIcon;
        ImageView switchButton;
        ConstraintLayout itemContainer;
        TextView titleText;
        ConstraintLayout curtainPanel;
        ImageView openButton;
        ImageView stopButton;
        ImageView closeButton;
        ImageView sosSwitch;
    }

    /**
     * Receives the group position for expand and collapse, the device for switch and curtain taps,
     * and the group for group switch taps.
     */
    public interface Listener {
        void onGroupExpand(int groupPosition);

        void onGroupCollapse(int groupPosition);

        void onDeviceClick(OgeCommonDeviceModel device);

        void onDeviceButton(OgeCommonDeviceModel device, int button);

        void onGroupSwitch(OgeUserGroupModel switchButton);
    }
}
