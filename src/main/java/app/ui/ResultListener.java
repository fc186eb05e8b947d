/*
 * Callback reporting only whether an operation succeeded or failed.
 */
package app.ui;

public interface ResultListener {
	void onSuccess();

	void onFailure();
}
