/*
 * Stand-in cloud server (not part of the app), see CloudServer: branch and channel names of each device (0x1541 set, 0x1542 query).
 */
package standin.server;

final class CloudBranchNames extends CloudPart {

    CloudBranchNames(CloudServer cloud) {
        super(cloud);
    }
}
