package app.protocol;

/** One part of the pipeline that app.factory.ServiceFactory builds. */
public interface ProtocolHandler {
}
