package app.observers;

import error.reporting.ExceptionHandler;

/**
 * Observer of the errors the behaviour engine reports; registered as the global handler of
 * ExceptionReporter.
 */
public interface EventObserver extends ExceptionHandler {
}
