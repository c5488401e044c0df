// Stand-in for the support-v4 classes (com.android.support:support-v4, not served on Maven Central) that the served
// material-calendarview 1.4.3 builds on: the support PagerAdapter, here the AndroidX one under its old name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
