/*
 * Abstract base type with no fields or methods; subclasses inherit only the type.
 */
package com.dalvevio.superapp.view;

public abstract class AbstractLoader {
}
