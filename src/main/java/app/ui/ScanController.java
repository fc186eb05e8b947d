/*
 * Controller taking ResultListener callbacks, also Observable, with start and stop.
 */
package app.ui;

import app.controller.Controller;

import app.observable.Observable;

public interface ScanController extends Controller<ResultListener>, Observable {

	void start();

	void stop();
}
