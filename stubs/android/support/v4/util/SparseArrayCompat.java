// Stand-in for the support-v4 classes (com.android.support:support-v4, not served on Maven Central) that the served
// material-calendarview 1.4.3 builds on: the support SparseArrayCompat, here the AndroidX one under its old name.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
