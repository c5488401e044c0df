/*
 * Empty abstract class with no members, so it cannot be instantiated.
 */
package com.dalvevio.api;

public abstract class BaseApiHelper {
}
