/*
 * Declares how cards turn string resource ids into text: named placeholders filled from other
 * resources, format arguments, or a plain lookup.
 */
package app.cards;

public interface StringResolver {

    String formatTwoPlaceholders(int messageResId, String placeholder1, int arg1ResId, String placeholder2, int arg2ResId);

    String formatOnePlaceholder(int messageResId, String placeholder1, int arg1ResId);

    String formatArgs(int resId, Object... formatArgs);

    String getStringOrEmpty(int resId);

}
