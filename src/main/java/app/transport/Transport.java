package app.transport;

/** One part of the pipeline that app.factory.ServiceFactory builds. */
public interface Transport {
}
