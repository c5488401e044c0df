/*
 * Callback through which a group header asks to expand or collapse its section.
 */
package app.timing;

public interface GroupExpandListener {
	void onExpandChanged(TimingGroup group, boolean expand);
}
