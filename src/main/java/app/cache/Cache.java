package app.cache;

/** One part of the pipeline that app.factory.ServiceFactory builds. */
public interface Cache {
}
