/*
 * Converts a raw string value into a timestamp held as a long.
 */
package callbacks;

public interface Resolver {
    long parseTimestamp(String rawValue);
}
