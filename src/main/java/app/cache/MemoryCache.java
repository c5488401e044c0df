/*
 * Only records the byte bound passed in; it adds no methods to Cache.
 */
package app.cache;

/** A cache held in memory, bounded to maxSize bytes. */
public class MemoryCache implements Cache {
    private final long maxSize;

    public MemoryCache(long maxSize) {
        this.maxSize = maxSize;
    }
}
