/*
 * Six shared marker constants, each a separate Symbol instance created once when the class loads,
 * so callers can test a returned value against them by reference.
 */
package app.coroutine;

import kotlinx.coroutines.internal.Symbol;

public abstract class ChannelSentinels {
    public static final Symbol EMPTY = new Symbol("EMPTY");
    public static final Symbol OFFER_SUCCESS = new Symbol("OFFER_SUCCESS");
    public static final Symbol OFFER_FAILED = new Symbol("OFFER_FAILED");
    public static final Symbol POLL_FAILED = new Symbol("POLL_FAILED");
    public static final Symbol ENQUEUE_FAILED = new Symbol("ENQUEUE_FAILED");
    public static final Symbol ON_CLOSE_HANDLER_INVOKED = new Symbol("ON_CLOSE_HANDLER_INVOKED");
}
