package app.util.array

/**
 * Creates an array of the given size with the same component type as [reference].
 */
object ArrayUtils {
    @Suppress("UNCHECKED_CAST")
    fun <T> createArray(reference: Array<T>, size: Int): Array<T> {
        // The array's runtime element type comes from reference's class, not from T, so the result
        // can hold what reference can.
        return java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>
    }
}
