/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package accountprivacy;

public final class AccountPrivacyUtils {}
