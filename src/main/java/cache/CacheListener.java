/*
 * Single-method callback that hands a package name to its implementer.
 */
package cache;

public interface CacheListener {
    void accept(String pkg);
}
