/*
 * A default Transport implementation that adds no members to the empty interface.
 */
package app.transport;

public class DefaultTransport implements Transport {
}
