/*
 * Stand-in cloud server (not part of the app), see CloudServer: the account's messages: it keeps them and pushes them (0x1402), marks them read, accepted or rejected (0x1403) and deletes them (0x1404).
 */
package standin.server;

final class CloudMessages extends CloudPart {

    CloudMessages(CloudServer cloud) {
        super(cloud);
    }
}
