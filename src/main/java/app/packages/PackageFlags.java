/*
 * Empty final class with no fields or methods.
 */
package app.packages;

public final class PackageFlags {
}
