/*
 * Empty concrete class implementing ClientContract; it declares no members of its own.
 */
package app.base;

public class BaseClient implements ClientContract {
}
