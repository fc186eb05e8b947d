package scan2;

import logging.ErrorListener;

/**
 * Both methods lock the class, so the two never deliver at the same time. A null callback is
 * ignored.
 */
public class ResultNotifier {
	public static synchronized void notifyResult(ErrorListener callback, String json) {
		if (callback != null)
			callback.onResult(json);
	}

	public static synchronized void notifyError(ErrorListener callback, Throwable error, String json) {
		if (callback != null)
			callback.onException(error);
	}
}
