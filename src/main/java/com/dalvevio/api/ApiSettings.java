/*
 * Global flag read by fetchServerListFromServer; true keeps ServiceVersion at 0.
 */
package com.dalvevio.api;

public abstract class ApiSettings {
    public static boolean legacyVersionMode = true;
}
