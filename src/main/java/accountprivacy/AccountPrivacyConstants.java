/*
 * Declares an empty final class with no constants or members.
 */
package accountprivacy;

public final class AccountPrivacyConstants {
}
