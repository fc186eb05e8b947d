package app.telemetry;

/**
 * Telemetry record raised by the engine itself (its start-up, screen toggles) rather than by an
 * app; it carries no package of its own.
 */
public class LambadaEvent extends AppRecord {

    public LambadaEvent(LmbEventType eventType) {
        super(eventType);
    }

    public LambadaEvent(LmbEventType eventType, boolean initState) {
        super(eventType, initState);
    }
}
