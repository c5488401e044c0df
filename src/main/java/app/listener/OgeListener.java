package app.listener;

/**
 * Marks a listener that DeviceManager keeps by name (addListener/getListener); callers cast it
 * to the listener type the name stands for.
 */
public interface OgeListener {
}
