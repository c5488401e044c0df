/*
 * Stand-in cloud server (not part of the app), see CloudServer: the fan records and energy (HTTP Fan/SwitchRecord, Fan/PowerStatisByDate), from CloudHistory.
 */
package standin.server;

final class CloudFanRecords extends CloudPart {

    CloudFanRecords(CloudServer cloud) {
        super(cloud);
    }
}
