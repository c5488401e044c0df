package app.util2

import java.util.Arrays

private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/**
 * Returns a new array containing all of the elements of [collection],
 * or a shared empty array when the collection has no elements.
 */
public fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    // The size is read before iterating, so the iterator may still yield fewer elements than size;
    // an exhausted iterator also returns the shared empty array.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by half; on overflow fall back to the largest supported size
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                newSize = 2147483645
                if (index >= 2147483645) throw OutOfMemoryError()
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            // The iterator ended before the array filled, so only the first index slots are
            // returned.
            if (!iterator.hasNext()) return Arrays.copyOf(result, index)
        }
    }
}

/**
 * Copies all of the elements of [collection] into [array] when it is large enough,
 * otherwise into a new array of the same component type. When [array] has room left,
 * the slot after the last copied element is set to null.
 */
public fun toArrayInto(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // For an empty collection the caller's array comes back with only slot 0 cleared.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    var result = when {
        // The caller's array is filled only if it can hold size elements; otherwise a new array
        // keeps its runtime component type.
        size <= array.size -> array
        else -> @Suppress("UNCHECKED_CAST") java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by half; on overflow fall back to the largest supported size
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                newSize = 2147483645
                if (index >= 2147483645) throw OutOfMemoryError()
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            if (!iterator.hasNext()) {
                // Only the caller's array gets a null after the last element; a newly made array
                // is trimmed to index instead.
                return if (result === array) {
                    array[index] = null // null-terminate
                    array
                } else {
                    Arrays.copyOf(result, index)
                }
            }
        }
    }
}
