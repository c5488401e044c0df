/*
 * Implements AdapterContract with no members of its own.
 */
package app.contract;

public class DefaultAdapterContract implements AdapterContract{

}
