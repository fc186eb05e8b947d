package service.status;

import java.util.List;

/**
 * A cloud service's circuit breaker changed: throttling on or off, with the errors that turned it
 * on.
 */
public final class CircuitBreakerEvent {
    private final String service;
    private final boolean throttling;
    private final List<String> errors;

    public CircuitBreakerEvent(String service, boolean throttling, List<String> errors) {
        this.service = service;
        this.throttling = throttling;
        this.errors = errors;
    }

    public String getService() {
        return service;
    }

    public boolean isThrottling() {
        return throttling;
    }

    public List<String> getErrors() {
        return errors;
    }
}
