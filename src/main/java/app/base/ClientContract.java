package app.base;

/** A client session made by app.factory.ServiceFactory.createSession(). */
public interface ClientContract {
}
