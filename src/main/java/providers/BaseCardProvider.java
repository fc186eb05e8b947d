package providers;

/**
 * Base of the dashboard card providers; keeps the card manager's callbacks.
 */
public abstract class BaseCardProvider extends CardProvider {
    protected BaseCardProvider(Callbacks callbacks) {
        super(callbacks);
    }
}
