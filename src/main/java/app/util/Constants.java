/*
 * Declares no members, and being final it cannot be extended.
 */
package app.util;

public final class Constants {
}
