/*
 * Draws the four-label speed row that the activity registers only for OgeFenmeVanModel devices in
 * action mode whose first action has type 3. It keeps the chosen speed in the first action's JSON
 * state. Both bindView and applySpeed work on actions.get(0) rather than on the bound item.
 * Choosing a speed also unchecks actions.get(2), the row that restoreSavedSelection checks for a
 * saved level of zero, and then redraws rows 0 and 2.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvevio.data.bean.FanActionState;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.model.OgeFanModel;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.dalvevio.superapp.R;

class FanLevelDelegate implements ItemViewDelegate {
    final TaskChooseActionActivity activity;
    private final int[] speedLabelIds;
    /**
     * Rebuilt on every bind, so applySpeed clears and selects the labels of the speed row bound
     * most recently.
     */
    private TextView[] speedViews;

    FanLevelDelegate(TaskChooseActionActivity activity) {
        this.activity = activity;
        speedLabelIds = new int[]{R.string.fan_speed_level_1, R.string.fan_speed_level_2, R.string.fan_speed_level_3, R.string.fan_speed_level_4};
        speedViews = new TextView[4];
    }

    @Override
    public int getItemViewLayoutId() {
        return 2131493246;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        OgeDeviceActionBean actionBean = (OgeDeviceActionBean) item;
        int actionType = actionBean.getTaskButtonType();
        // Claims rows with taskButtonType 3 on devices that are not OgeFanModel, and also any row
        // at position 1.
        if (actionType == 3 && !(activity.deviceModel instanceof OgeFanModel)) {
            return true;
        }
        return position == 1;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindView(holder, (OgeDeviceActionBean) o, position);
    }

    public void bindView(ViewHolder holder, OgeDeviceActionBean item, int position) {


        OgeDeviceActionBean theOnlyOne = activity.actions.get(0);
        speedViews = new TextView[]{
                holder.getView(2131298033),
                holder.getView(2131298034),
                holder.getView(R.id.label_four),
                holder.getView(R.id.label_five),
        };

        if (theOnlyOne.isChecked()) {
            // Levels 1 to 4 map to label index level minus 1, so level 3 selects the third label
            // and shows its speed text. Other levels select nothing.
            FanActionState content = new Gson().fromJson(theOnlyOne.getActionJsonState(), new FanLevelBindTypeToken(this).getType());
            if (content.getContent().getLevel() > 0 && content.getContent().getLevel() <= 4) {
                speedViews[content.getContent().getLevel() - 1].setSelected(true);
                theOnlyOne.setActionDesp(activity.getString(R.string.task_turn_on) + " " + activity.getString(speedLabelIds[content.getContent().getLevel() - 1]));
            }

            // A checked row with level 0 is given level 1, and the change is written back to the
            // JSON so that a save keeps it.
            if (content.getContent().getLevel() == 0) {
                content.getContent().setLevel(1);
                theOnlyOne.setActionDesp(activity.getString(R.string.task_turn_on) + " " + activity.getString(speedLabelIds[0]));
                theOnlyOne.setActionJsonState(new Gson().toJson(content));
                activity.clearViewStates(speedViews);
                speedViews[0].setSelected(true);
            }

        } else {
            activity.clearViewStates(speedViews);
            theOnlyOne.setActionDesp(activity.getString(R.string.task_turn_on));
        }

        for (int i = 0; i < speedViews.length; i++) {
            int finalI = i;
            speedViews[i].setOnClickListener(v -> applySpeed(theOnlyOne, finalI, v));
        }
    }

    private void applySpeed(OgeDeviceActionBean theOnlyOne, int index, View v) {
        FanActionState content = new Gson().fromJson(theOnlyOne.getActionJsonState(), new FanLevelApplyTypeToken(this).getType());
        theOnlyOne.setChecked(true);


        activity.actions.get(2).setChecked(false);

        // The index is zero-based and the level one-based, so tapping the second label stores
        // level 2.
        content.getContent().setLevel(index + 1);

        theOnlyOne.setActionDesp(activity.getString(R.string.task_turn_on) + " " + activity.getString(speedLabelIds[index]));
        theOnlyOne.setActionJsonState(new Gson().toJson(content));
        activity.clearViewStates(speedViews);
        speedViews[index].setSelected(true);

        activity.adapter.notifyItemChanged(0);
        activity.adapter.notifyItemChanged(2);
    }
}
