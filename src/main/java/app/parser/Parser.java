package app.parser;

/** One part of the pipeline that app.factory.ServiceFactory builds. */
public interface Parser {
}
