/*
 * Removes duplicates from three kinds of record lists, keeping the first record of each group in
 * order of first appearance. Each method makes two passes: it maps every record to a key object
 * and lets Kotlin's distinct drop repeated keys by equals and hashCode, then for each remaining
 * key scans the input from the start for the first record whose fields match. The records
 * themselves are reused, not copied, and a new list is returned.
 */
package records;

import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.bean.HybridCurtainControlRecordShowBean;
import com.dalvevio.data.bean.SosControlRecordResponse;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RecordDeduplicator {

    /**
     * Stateless singleton; the private constructor keeps this the only instance.
     */
    public static final RecordDeduplicator INSTANCE = new RecordDeduplicator();

    private RecordDeduplicator() {
    }

    // Keeps the first record for each distinct key, in key order.
    public final ArrayList<SosControlRecordResponse.ResultBean.RecordBean> distinctSosRecords(ArrayList<SosControlRecordResponse.ResultBean.RecordBean> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        // collectionSizeOrDefault returns the list's size here, so the key list is presized to one
        // key per record.
        Collection<SosControlRecordKey> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dataList, 10));
        for (SosControlRecordResponse.ResultBean.RecordBean record : dataList) {
            keys.add(new SosControlRecordKey(record.getSwitchType(), record.getTotalCount(), record.getEventTime()));
        }
        // distinct keeps each key at its first occurrence, so the key order follows the order in
        // which records first appear.
        List<SosControlRecordKey> distinctKeys = CollectionsKt.distinct(keys);
        Collection<SosControlRecordResponse.ResultBean.RecordBean> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctKeys, 10));
        for (SosControlRecordKey key : distinctKeys) {
            Iterator<SosControlRecordResponse.ResultBean.RecordBean> iterator = dataList.iterator();
            SosControlRecordResponse.ResultBean.RecordBean match;
            // The linear search per key makes the method quadratic at worst: n records that all
            // differ take about n squared over 2 comparisons.
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                match = iterator.next();
                if (match.getSwitchType() == key.getSwitchType() && match.getTotalCount() == key.getTotalCount() && match.getEventTime() == key.getEventTime()) {
                    break;
                }
            }
            // Each key was built from a record in dataList, so a match exists unless the list or a
            // record's values change between the two passes; otherwise checkNotNull throws.
            Intrinsics.checkNotNull(match);
            result.add(match);
        }
        // An empty input gives an empty result; a null input has already failed the check at the
        // top.
        return new ArrayList<>(result);
    }

    public final ArrayList<FanControlRecordShowBean> distinctFanRecords(ArrayList<FanControlRecordShowBean> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Collection<HybridControlRecordKey> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dataList, 10));
        for (FanControlRecordShowBean record : dataList) {
            // Example: if records A and B agree on action time, open state, branch, count and
            // speed, and C differs only in speed, the keys reduce to two and the result is [A, C].
            keys.add(new HybridControlRecordKey(record.getActionTime(), record.isOpen(), record.getSwitchBranch(), record.getTotalSwitchCount(), record.getSpeedLevel()));
        }
        List<HybridControlRecordKey> distinctKeys = CollectionsKt.distinct(keys);
        Collection<FanControlRecordShowBean> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctKeys, 10));
        for (HybridControlRecordKey key : distinctKeys) {
            Iterator<FanControlRecordShowBean> iterator = dataList.iterator();
            FanControlRecordShowBean match;
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                match = iterator.next();
                if (match.getActionTime() == key.getActionTime() && match.isOpen() == key.isOpen() && match.getSwitchBranch() == key.getSwitchBranch() && match.getTotalSwitchCount() == key.getTotalSwitchCount() && match.getSpeedLevel() == key.getSpeedLevel()) {
                    break;
                }
            }
            Intrinsics.checkNotNull(match);
            result.add(match);
        }
        return new ArrayList<>(result);
    }

    public final ArrayList<HybridCurtainControlRecordShowBean> distinctCurtainRecords(ArrayList<HybridCurtainControlRecordShowBean> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Collection<CurtainControlKey> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dataList, 10));
        for (HybridCurtainControlRecordShowBean record : dataList) {
            // Same scheme with switch number and radio in place of branch and speed; records that
            // differ in any of the five fields are all kept.
            keys.add(new CurtainControlKey(record.getActionTime(), record.isOpen(), record.getSwitchNumber(), record.getTotalSwitchCount(), record.getRadio()));
        }
        List<CurtainControlKey> distinctKeys = CollectionsKt.distinct(keys);
        Collection<HybridCurtainControlRecordShowBean> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctKeys, 10));
        for (CurtainControlKey key : distinctKeys) {
            Iterator<HybridCurtainControlRecordShowBean> iterator = dataList.iterator();
            HybridCurtainControlRecordShowBean match;
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                match = iterator.next();
                if (match.getActionTime() == key.getActionTime() && match.isOpen() == key.isOpen() && match.getSwitchNumber() == key.getSwitchNumber() && match.getTotalSwitchCount() == key.getTotalSwitchCount() && match.getRadio() == key.getRadio()) {
                    break;
                }
            }
            Intrinsics.checkNotNull(match);
            result.add(match);
        }
        return new ArrayList<>(result);
    }
}
