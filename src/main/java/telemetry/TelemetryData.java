package telemetry;

/**
 * Telemetry data handed to the observer logic (LambadaObserverLogic.onDataReceived). It carries
 * nothing the logic reads yet.
 */
public class TelemetryData {
}
