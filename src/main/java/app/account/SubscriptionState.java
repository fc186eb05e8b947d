/*
 * Three subscription states; updateFeatures enables the app only for ACTIVE.
 */
package app.account;

public enum SubscriptionState {
    ACTIVE,
    NOT_ACTIVE,
    NO_SLOTS
}
