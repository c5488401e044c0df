/*
 * Immutable five-field value that RecordDeduplicator uses as the key for fan control records.
 * equals, hashCode and toString each cover every field, so two keys match only when all five are
 * equal.
 */
package records;

public final class HybridControlRecordKey {

    private final long actionTime;
    private final boolean open;
    private final int switchBranch;
    private final int totalSwitchCount;
    private final int speedLevel;

    public HybridControlRecordKey(long actionTime, boolean open, int switchBranch, int totalSwitchCount, int speedLevel) {
        this.actionTime = actionTime;
        this.open = open;
        this.switchBranch = switchBranch;
        this.totalSwitchCount = totalSwitchCount;
        this.speedLevel = speedLevel;
    }

    public final long getActionTime() {
        return this.actionTime;
    }

    public final int getSpeedLevel() {
        return this.speedLevel;
    }

    public final int getSwitchBranch() {
        return this.switchBranch;
    }

    public final int getTotalSwitchCount() {
        return this.totalSwitchCount;
    }

    public final boolean isOpen() {
        return this.open;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HybridControlRecordKey)) {
            return false;
        }
        HybridControlRecordKey key = (HybridControlRecordKey) other;
        if (this.actionTime != key.actionTime) {
            return false;
        }
        if (this.open != key.open) {
            return false;
        }
        if (this.switchBranch != key.switchBranch) {
            return false;
        }
        if (this.totalSwitchCount != key.totalSwitchCount) {
            return false;
        }
        return this.speedLevel == key.speedLevel;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits, then each field is added after multiplying
        // by 31: actionTime 1, open false, switchBranch 2, totalSwitchCount 5, speedLevel 3 give
        // 1, 31, 963, 29858, then 925601.
        int result = Long.hashCode(this.actionTime);
        return ((((((((result * 31) + (this.open ? 1 : 0)) * 31) + Integer.hashCode(this.switchBranch)) * 31) + Integer.hashCode(this.totalSwitchCount)) * 31) + Integer.hashCode(this.speedLevel));
    }

    @Override
    public String toString() {
        // Labels the boolean isOpen, after its getter rather than the field name.
        return "HybridControlRecordKey(actionTime=" + this.actionTime + ", isOpen=" + this.open + ", switchBranch=" + this.switchBranch + ", totalSwitchCount=" + this.totalSwitchCount + ", speedLevel=" + this.speedLevel + ')';
    }
}
