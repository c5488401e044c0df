/*
 * ProtocolHandler implementation with no members, adding no behaviour beyond the interface.
 */
package app.protocol;

public class DefaultProtocolHandler implements ProtocolHandler {
}
