/*
 * Stand-in cloud server (not part of the app), see CloudServer: the account's messages: it keeps them and pushes them (0x1402), marks them read, accepted or rejected (0x1403) and deletes them (0x1404).
 */
package standin.server;

final class CloudMessages extends CloudPart {

    CloudMessages(CloudServer cloud) {
        super(cloud);
    }

    /**
     * Keeps a message for the account and pushes it to the account's sessions (0x1402). Types as the app reads
     * them: 411 scene, 421 automation, 521/522 SOS, 108 share, 101 notice.
     */
    void post(CloudServer.Account account, int type, int relationId, String title, String content) {
    }
}
