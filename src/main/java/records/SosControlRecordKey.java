/*
 * Immutable triple used as a map or set key so that repeated SOS records collapse into one. equals
 * and hashCode both use all three fields, which keeps the two consistent.
 */
package records;

/**
 * Value key for deduplicating SOS records. Two keys are equal when switch type, total count and
 * event time all match.
 */
public final class SosControlRecordKey {

    private final int switchType;
    private final int totalCount;
    private final int eventTime;

    public SosControlRecordKey(int switchType, int totalCount, int eventTime) {
        this.switchType = switchType;
        this.totalCount = totalCount;
        this.eventTime = eventTime;
    }

    public final int getSwitchType() {
        return this.switchType;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final int getEventTime() {
        return this.eventTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SosControlRecordKey)) {
            return false;
        }
        SosControlRecordKey key = (SosControlRecordKey) other;
        // The class is final, so instanceof is a full type check; the three ints are compared
        // exactly.
        return this.switchType == key.switchType && this.totalCount == key.totalCount && this.eventTime == key.eventTime;
    }

    @Override
    public int hashCode() {
        // Example: (1, 2, 3) gives (1*31 + 2)*31 + 3 = 33*31 + 3 = 1026; large values wrap around
        // silently, which hashing allows.
        return (this.switchType * 31 + this.totalCount) * 31 + this.eventTime;
    }

    @Override
    public String toString() {
        return "SosControlRecordKey(switchType=" + this.switchType + ", totalCount=" + this.totalCount + ", eventTime=" + this.eventTime + ')';
    }
}
