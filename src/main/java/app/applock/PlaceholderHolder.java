/*
 * Declares an empty final class with no fields or methods.
 */
package app.applock;

public final class PlaceholderHolder {

}
