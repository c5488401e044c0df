/*
 * Abstract base for hybrid multi-branch devices. It holds the branch that a task edit targets: its
 * name, its task type, its branch number, a percent and a switch state. Subclasses split one
 * device into per-branch copies through getHybridDeviceTaskItem; OgeHybridSw08Model numbers its
 * copies 1 to 3 in updateBranch and gives them type 1 or 133.
 */
package com.dalvevio.data.model;

import java.util.List;

public abstract class OgeHybridDeviceModel extends OgeCommonDeviceModel {

    private final String TAG = OgeHybridDeviceModel.class.getSimpleName();
    private String taskBranchName;
    private int taskBranchType;
    private int updatePranchSwitchState;
    private int updatePercent;
    private int updateBranch;

    public String getTaskBranchName() {
        return taskBranchName;
    }

    public void setTaskBranchName(String taskBranchName) {
        this.taskBranchName = taskBranchName;
    }

    public int getTaskBranchType() {
        return taskBranchType;
    }

    public void setTaskBranchType(int taskBranchType) {
        this.taskBranchType = taskBranchType;
    }

    public int getUpdatePranchSwitchState() {
        return updatePranchSwitchState;
    }

    public void setUpdatePranchSwitchState(int updatePranchSwitchState) {
        this.updatePranchSwitchState = updatePranchSwitchState;
    }

    public int getUpdatePercent() {
        return updatePercent;
    }

    public void setUpdatePercent(int updatePercent) {
        this.updatePercent = updatePercent;
    }

    /**
     * Implementations return one copy of device per branch; branchNameListTemps supplies the
     * branch names and may be null.
     */
    public abstract List<OgeCommonDeviceModel> getHybridDeviceTaskItem(OgeCommonDeviceModel device, List<OgeSwitchReviseModel> branchNameListTemps);

    public int getUpdateBranch() {
        return updateBranch;
    }

    public void setUpdateBranch(int updateBranch) {
        this.updateBranch = updateBranch;
    }
}
