/*
 * Stand-in cloud server (not part of the app), see CloudServer: the light panel records and energy (HTTP DimmingPanel/SwitchRecord, PowerStatisByDate) and the SOS button's alarm records (PanicBtn/PanicRecord).
 */
package standin.server;

final class CloudPanelRecords extends CloudPart {

    CloudPanelRecords(CloudServer cloud) {
        super(cloud);
    }
}
