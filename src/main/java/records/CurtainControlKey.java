/*
 * Immutable value holding five curtain record fields. Equality, hashing and text cover all five,
 * so RecordDeduplicator can use it as the key that groups duplicate curtain records.
 */
package records;

public final class CurtainControlKey {

    private final long actionTime;
    private final boolean open;
    private final int switchNumber;
    private final int totalSwitchCount;
    private final int radio;

    public CurtainControlKey(long actionTime, boolean open, int switchNumber, int totalSwitchCount, int radio) {
        this.actionTime = actionTime;
        this.open = open;
        this.switchNumber = switchNumber;
        this.totalSwitchCount = totalSwitchCount;
        this.radio = radio;
    }

    public final long getActionTime() {
        return this.actionTime;
    }

    public final int getRadio() {
        return this.radio;
    }

    public final int getSwitchNumber() {
        return this.switchNumber;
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
        // instanceof also rejects null, and because the class is final the equality stays
        // symmetric.
        if (!(other instanceof CurtainControlKey)) {
            return false;
        }
        CurtainControlKey key = (CurtainControlKey) other;
        // Fields are compared in declaration order, and the first difference ends the check.
        if (this.actionTime != key.actionTime) {
            return false;
        }
        if (this.open != key.open) {
            return false;
        }
        if (this.switchNumber != key.switchNumber) {
            return false;
        }
        if (this.totalSwitchCount != key.totalSwitchCount) {
            return false;
        }
        return this.radio == key.radio;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash with true counting as 1: actionTime 0, open true,
        // switchNumber 1, totalSwitchCount 2, radio 3 give 0, 1, 32, 994, then 30817; int overflow
        // wraps silently.
        int result = Long.hashCode(this.actionTime);
        return ((((((((result * 31) + (this.open ? 1 : 0)) * 31) + Integer.hashCode(this.switchNumber)) * 31) + Integer.hashCode(this.totalSwitchCount)) * 31) + Integer.hashCode(this.radio));
    }

    @Override
    public String toString() {
        return "CurtainControlKey(actionTime=" + this.actionTime + ", isOpen=" + this.open + ", switchNumber=" + this.switchNumber + ", totalSwitchCount=" + this.totalSwitchCount + ", radio=" + this.radio + ')';
    }
}
