package startup;

/** Posted on the EventBus by EventBusRegistrar once the app is ready. */
public final class StartupEvent {
}
