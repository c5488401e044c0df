package app.listener;

/**
 * A listener kept by DeviceManager under a name (addListener/getListener).
 */
public interface OgeListener {
}
