package request;

/**
 * A request handed to a handler, which completes it once handled.
 */
public interface Request {
    void complete();
}
