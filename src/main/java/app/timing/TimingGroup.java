/*
 * Holds a group's display name, its timing count and an expanded flag that starts true.
 */
package app.timing;

public class TimingGroup {
	private final String name;
	public boolean expanded;
	private int count;

	public TimingGroup(String name) {
		this.name = name;
		this.expanded = true;
	}

	public int getCount() {
		return this.count;
	}

	public String getName() {
		return this.name;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
