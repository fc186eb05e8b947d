/*
 * Empty class with no fields or behaviour.
 */
package app.model;

public class ModelPlaceholder {
}
