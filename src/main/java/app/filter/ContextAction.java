package app.filter;

import com.lantavia.lambada.shared.context.AppContext;

/**
 * Actions come in pairs: revert undoes what apply did for the same context.
 */
public interface ContextAction {

    /**
     * Applies the action with the specified context.
     *
     * @param context the device
     */
    void apply(AppContext context);

    /**
     * Reverts the action with the specified context.
     *
     * @param context the device
     */
    void revert(AppContext context);
}
