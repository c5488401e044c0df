/*
 * Stand-in cloud server (not part of the app), see CloudServer: the account's automations (0x1521 list, 0x1522 detail, 0x1523 add, 0x1524 modify, 0x1525 delete).
 */
package standin.server;

final class CloudAutomations extends CloudPart {

    CloudAutomations(CloudServer cloud) {
        super(cloud);
    }
}
