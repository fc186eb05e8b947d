package app.biometric;

/**
 * Has no methods, so implementing it adds no obligations to a class.
 */
public interface Listener {
}
