/*
 * Validator implementation that declares no members of its own.
 */
package app.validator;

public class DefaultValidator implements Validator {
}
