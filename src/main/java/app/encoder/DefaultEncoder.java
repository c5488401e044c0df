/*
 * An Encoder with no members, usable wherever one is required.
 */
package app.encoder;

public class DefaultEncoder implements Encoder {
}
