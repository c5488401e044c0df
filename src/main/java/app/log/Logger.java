package app.log;

/** One part of the pipeline that app.factory.ServiceFactory builds. */
public interface Logger {
}
