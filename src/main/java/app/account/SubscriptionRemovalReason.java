/*
 * Names five reasons a subscription can be removed.
 */
package app.account;

public enum SubscriptionRemovalReason {
    LOGOUT,
    DEVICE_REMOVED,
    INVALIDATE_MANY,
    EULA_BROKEN,
    ACCOUNT_DELETED
}
