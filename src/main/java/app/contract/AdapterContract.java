package app.contract;

/** A stats tracker made by app.factory.ServiceFactory.createStatsTracker(). */
public interface AdapterContract {
}
