/*
 * Writes a temperature picked in the popup into its action row, then leaves that row as the only
 * checked one.
 */
package com.dalvevio.superapp.deviceModule.automation;

import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.superapp.view.RangePickerPopup;

class TemperatureSelectListener implements RangePickerPopup.RangeValueListener {
    final ActionItemDelegate owner;
    final OgeDeviceActionBean action;

    @Override
    public void onValueSelected(int value) {
        // Keeps the logic type before the underscore and stores tenths: content "1_255" with value
        // 30 gives "1_300" and the JSON {"logicType":1,"temperature":300}.
        action.setActionContent(action.getActionContent().split("_")[0] + "_" + (value * 10));
        action.setActionDesp(String.format(action.getActionDespFormat(), value));
        action.setActionJsonState("{\"logicType\":" + action.getActionContent().split("_")[0] + "," + "\"temperature\":" + (value * 10) + "}");
        // Cleared first so that toggleActionCheck flips it back to checked and unchecks every
        // other row.
        action.setChecked(false);
        owner.activity.toggleActionCheck(action);
    }

    TemperatureSelectListener(ActionItemDelegate owner, OgeDeviceActionBean action) {
        this.owner = owner;
        this.action = action;
    }
}
