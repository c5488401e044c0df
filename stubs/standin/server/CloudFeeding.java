/*
 * Stand-in cloud server (not part of the app), see CloudServer: the fish feeder's feeding records (CAPI FeedingFish/FeedingRecord).
 */
package standin.server;

final class CloudFeeding extends CloudPart {

    CloudFeeding(CloudServer cloud) {
        super(cloud);
    }
}
