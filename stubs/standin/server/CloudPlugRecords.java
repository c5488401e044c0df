/*
 * Stand-in cloud server (not part of the app), see CloudServer: the plug and strip records and energy (HTTP PlugApi/Plug/SwitchRecord, MultiSwitchRecord, PowerStatisByDate), from CloudHistory.
 */
package standin.server;

final class CloudPlugRecords extends CloudPart {

    CloudPlugRecords(CloudServer cloud) {
        super(cloud);
    }
}
