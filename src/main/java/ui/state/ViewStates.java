/*
 * Declares an empty final class with no members.
 */
package ui.state;

public final class ViewStates {
}
