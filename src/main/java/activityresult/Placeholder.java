/*
 * Declares an empty class with no fields or methods.
 */
package activityresult;

public class Placeholder {
}
