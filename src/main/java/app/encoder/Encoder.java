package app.encoder;

/** One part of the pipeline that app.factory.ServiceFactory builds. */
public interface Encoder {
}
