/*
 * Draws the plain action rows of TaskChooseActionActivity and handles their clicks, reading and
 * changing the activity's shared actions list, deviceModel, type and mode. In condition mode (type
 * 1), a temperature row shows its parsed value and opens a RangePickerPopup; a
 * TemperatureSelectListener writes the picked value back. Other rows toggle through
 * toggleActionCheck. In action mode, IR rows open one of four signal-config screens with
 * startActivityForResult, each under its own request code. The activity's onActivityResult then
 * applies the result to the row at the POSITION that was passed. isItemVisible keeps rows with a
 * non-zero taskButtonType away from this delegate for some device models, so a speed or slider
 * delegate can draw them.
 */
package com.dalvevio.superapp.deviceModule.automation;

import com.dalvevio.superapp.R;
import android.content.Intent;
import android.view.View;

import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridDeviceModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.deviceModule.ir.ACConfigSignalActivity;
import com.dalvevio.superapp.deviceModule.ir.AirConfigSignalActivity;
import com.dalvevio.superapp.deviceModule.ir.FANConfigSignalActivity;
import com.dalvevio.superapp.deviceModule.ir.TVConfigSignalActivity;
import com.dalvevio.superapp.view.RangePickerPopup;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import java.io.Serializable;

class ActionItemDelegate implements ItemViewDelegate {
    final TaskChooseActionActivity activity;

    @Override
    public int getItemViewLayoutId() {
        return 2131493226;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The adapter asks each registered delegate whether it draws a row. This one answers
        // through isItemVisible, so returning false leaves the row to another registered delegate.
        OgeDeviceActionBean actionBean = (OgeDeviceActionBean) item;
        return isItemVisible(actionBean, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindView(holder, (OgeDeviceActionBean) o, position);
    }

    public void bindView(ViewHolder holder, OgeDeviceActionBean item, int position) {

        try {
            // Type 1 is condition mode. Action type 2 is a temperature condition whose number
            // comes from the row's action content.
            if (activity.type == 1) { //If
                if (item.getActionType() == 2) {   //temperature
                    // parseTemperature divides the stored tenths by ten, so content "1_255" gives
                    // 25. It returns 1000 when the part after the underscore is not a number.
                    int tempToDisplay = activity.parseTemperature(item);

                    if (tempToDisplay == 1000) {  //unparsable temperature, shown as "--"
                        // Turning the d conversion into s lets the slot that normally takes the
                        // integer take the text "--" instead, so "%d" becomes "%s".
                        holder.setText(2131297924, String.format(item.getActionDespFormat().replace("d", "s"), "--"));
                    } else {
                        holder.setText(2131297924, String.format(item.getActionDespFormat(), tempToDisplay));
                    }
                } else {
                    if (item.getActionDesp() != null) {
                        holder.setText(2131297924, item.getActionDesp());
                    }
                }
            } else {  //do something
                if (item.getActionDesp() != null) {
                    holder.setText(2131297924, item.getActionDesp());
                }
            }
            holder.setChecked(R.id.checkbox, item.isChecked());
            holder.setOnClickListener(2131297515, v -> onItemClick(item, position, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for rows with a non-zero taskButtonType on OgeHybridCurtainOneModel,
     * OgeHybridDeviceModel, OgeLightPanelModel, OgeFenmeVanModel and OgeFanModel devices. On other
     * devices in action mode, while the first row is checked, a non-zero taskButtonType row at
     * position 1 is refused too. Every other row is accepted.
     */
    public boolean isItemVisible(OgeDeviceActionBean actionBean, int position) {
        if (activity.deviceModel instanceof OgeHybridCurtainOneModel && actionBean.getTaskButtonType() != 0) {
            return false;
        } else if (activity.deviceModel instanceof OgeHybridDeviceModel && actionBean.getTaskButtonType() != 0) {
            return false;
        } else if (activity.deviceModel instanceof OgeLightPanelModel && actionBean.getTaskButtonType() != 0) {
            return false;
        } else if (activity.deviceModel instanceof OgeFenmeVanModel && actionBean.getTaskButtonType() != 0) {
            return false;
        } else if (activity.deviceModel instanceof OgeFanModel && actionBean.getTaskButtonType() != 0) {
            return false;
        } else if (activity.type != 1 && activity.actions.get(0).isChecked() && actionBean.getTaskButtonType() != 0) {
            if (position == 1) {
                return false;
            }
            return true;
        }
        return true;
    }

    private void onItemClick(OgeDeviceActionBean checked, int position, View view) {
        try {
            if (activity.type == 1) {                        //if condition
                // Action types 1, 3, 133 and 132 toggle at once. Any other type, such as
                // temperature type 2, asks for a value first.
                if (checked.getActionType() == 1 || checked.getActionType() == 3 || checked.getActionType() == 133 || checked.getActionType() == 132) {
                    activity.toggleActionCheck(checked);
                } else {
                    int tempToDisplay = activity.parseTemperature(checked);
                    // The popup starts at the currently parsed value, which is 1000 when the
                    // content could not be parsed.
                    RangePickerPopup rangePickerPopup = new RangePickerPopup(activity.currentActivity, tempToDisplay);
                    rangePickerPopup.setListener(new TemperatureSelectListener(this, checked));
                    rangePickerPopup.showAtBottom(activity.popupAnchor);
                }
            } else {                                                  //do something
                // A device of main type 17 sends every click down the IR path, and so does any
                // action type outside the four toggle types.
                if (activity.deviceModel.getDeviceMainType() == 17 || !(checked.getActionType() == 1 || checked.getActionType() == 3 || checked.getActionType() == 133 || checked.getActionType() == 132)) {//ir
                    // Throws if the row carries no IR device model. The catch at the end then
                    // drops the click.
                    int applianceType = checked.getOgeIRDeviceModel().getApplianceType();

                    // An IrRed01 switch checks the row at once and passes the bean itself. The
                    // result under request code 8 then replaces the whole row.
                    if (activity.deviceModel instanceof OgeSwitchModel && ((OgeSwitchModel) activity.deviceModel).isIrRed01()) {

                        activity.actions.get(position).setChecked(true);
                        activity.adapter.notifyDataSetChanged();
                        Intent intent = new Intent(activity.currentActivity, AirConfigSignalActivity.class);
                        intent.putExtra("FROM_TYPE", activity.mode);
                        intent.putExtra("POSITION", position);

                        String jsonState = checked.getActionJsonState();
                        if (jsonState == null) {
                            // With no saved state, a default IR state from
                            // OgeSwitchModel.getIRActionAc is sent. Each branch passes its own
                            // argument.
                            jsonState = OgeSwitchModel.getIRActionAc(6);
                        }
                        intent.putExtra("ACTION_STATE", jsonState);
                        intent.putExtra("OgeDeviceActionBean", (Serializable) activity.actions.get(position));

                        activity.startActivityForResult(intent, 8);
                    } else if (applianceType == 7) {    //ac

                        Intent intent = new Intent(activity.currentActivity, ACConfigSignalActivity.class);
                        intent.putExtra("FROM_TYPE", 1);
                        intent.putExtra("POSITION", position);

                        String jsonState = checked.getActionJsonState();
                        if (jsonState == null) {
                            jsonState = OgeSwitchModel.getIRActionAc(7);
                        }
                        intent.putExtra("ACTION_STATE", jsonState);
                        intent.putExtra("OgeInfraredCodeSet", activity.actions.get(0).getOgeInfraredCodeSet());

                        // Only in edit mode (mode 2) is the task model passed along.
                        if (activity.mode != 1) {    //edit mode
                            intent.putExtra("OgeCommonTaskModel", activity.taskModel);
                        }

                        // Request codes 5, 6, 7 and 8 pick the AC, fan, TV and IrRed01 branches in
                        // the activity's onActivityResult. That method reads POSITION back to find
                        // the row.
                        activity.startActivityForResult(intent, 5);
                    } else if (applianceType == 2 || applianceType == 1) {   //tv

                        Intent intent = new Intent(activity.currentActivity, TVConfigSignalActivity.class);
                        intent.putExtra("FROM_TYPE", 1);
                        intent.putExtra("POSITION", position);

                        String jsonState = checked.getActionJsonState();
                        if (jsonState == null) {
                            jsonState = OgeSwitchModel.getIRActionAc(2);
                        }
                        intent.putExtra("ACTION_STATE", jsonState);
                        intent.putExtra("applicanceType", applianceType);

                        activity.startActivityForResult(intent, 7);
                    } else {  //fan

                        Intent intent = new Intent(activity.currentActivity, FANConfigSignalActivity.class);
                        intent.putExtra("FROM_TYPE", 1);
                        intent.putExtra("POSITION", position);
                        String jsonState = checked.getActionJsonState();
                        if (jsonState == null) {
                            jsonState = OgeSwitchModel.getIRActionAc(6);
                        }
                        intent.putExtra("ACTION_STATE", jsonState);
                        activity.startActivityForResult(intent, 6);
                    }

                } else {
                    activity.toggleActionCheck(checked);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ActionItemDelegate(TaskChooseActionActivity activity) {
        this.activity = activity;
    }
}
