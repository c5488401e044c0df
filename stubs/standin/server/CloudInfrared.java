/*
 * Stand-in cloud server (not part of the app), see CloudServer: the IR blaster's appliances (0x1531-0x1536) and the infrared code library (IRAPI api/InfraredBusinessService/...).
 */
package standin.server;

final class CloudInfrared extends CloudPart {

    CloudInfrared(CloudServer cloud) {
        super(cloud);
    }
}
