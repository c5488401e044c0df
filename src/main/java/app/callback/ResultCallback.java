/*
 * Single-method listener through which an operation reports its integer result.
 */
package app.callback;

public interface ResultCallback {
	void onResult(int result);
}
