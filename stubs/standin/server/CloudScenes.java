/*
 * Stand-in cloud server (not part of the app), see CloudServer: the account's scenes (0x1501 list, 0x1502 detail, 0x1503 add, 0x1504 modify, 0x1505 delete) and their run reports (0x1507).
 */
package standin.server;

final class CloudScenes extends CloudPart {

    CloudScenes(CloudServer cloud) {
        super(cloud);
    }
}
