package app.collect;

/** Base of the collection wrappers in this package. */
public class AppConfig {
}
