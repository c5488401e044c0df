/*
 * Parser implementation with no members, adding no behaviour of its own.
 */
package app.parser;

public class DefaultParser implements Parser {
}
