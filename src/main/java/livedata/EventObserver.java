package livedata;

import androidx.lifecycle.Observer;

/**
 * Observer of a LiveEvent; usable as a lambda.
 */
public interface EventObserver<T> extends Observer<T> {
}
