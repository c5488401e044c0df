/*
 * Implementations receive only the new state, not the cause of a drop.
 */
package app.listener;

/**
 * Kept under "OgeServerConnectionStateChangedListener": told when the server session goes up
 * (logged in) or down.
 */
public interface OgeServerConnectionStateChangedListener extends OgeListener {
    void onConnectionStateChanged(boolean connected);
}
