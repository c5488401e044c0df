package app.validator;

/** One part of the pipeline that app.factory.ServiceFactory builds. */
public interface Validator {
}
