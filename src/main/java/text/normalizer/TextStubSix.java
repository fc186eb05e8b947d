/*
 * Declares an empty final class with no fields or methods.
 */
package text.normalizer;

public final class TextStubSix {
}
