/*
 * Stand-in cloud server (not part of the app), see CloudServer: the hybrid switches' records and energy (HTTP HybridSwitch/SwitchRecord, PowerStatisByDate), from CloudHistory.
 */
package standin.server;

final class CloudHybridRecords extends CloudPart {

    CloudHybridRecords(CloudServer cloud) {
        super(cloud);
    }
}
