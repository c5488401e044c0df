/*
 * Orders curtain records for the presenter's sort, which is then reversed to put the newest first.
 * Earlier actionTime comes first; equal times on different branches follow jsonIndex, and equal
 * times on the same branch go to the switch-count checks below.
 */
package app.curtain

import com.dalvevio.data.bean.HybridCurtainControlRecordShowBean

internal object RecordTimeComparator: Comparator<HybridCurtainControlRecordShowBean> {
    override fun compare(record1: HybridCurtainControlRecordShowBean, record2: HybridCurtainControlRecordShowBean): Int {
        val time1 = record1.actionTime
        val time2 = record2.actionTime

        if (time1 != time2) {
            return time1.compareTo(time2)
        }

        val branch1 = record1.switchNumber
        val branch2 = record2.switchNumber

        // Records of different branches at the same time keep their original order
        if (branch1 != branch2) {
            val index1 = record1.jsonIndex
            val index2 = record2.jsonIndex
            return index1.compareTo(index2)
        }


        if (record1.switchNumber  == record2.switchNumber ) {

            // On the same branch and time, the smaller totalSwitchCount sorts first. For example 5
            // comes before 7, so 7 appears above 5 after the reverse.
            if (record1.totalSwitchCount != record2.totalSwitchCount){
                return (record1.totalSwitchCount - record2.totalSwitchCount)
            }

            if (record1.isOpen && !record2.isOpen) return -1
        }

        return 0
    }
}
