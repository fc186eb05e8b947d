package livedata;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that screens and view models post to and observe; it starts empty or with the given
 * value and notifies its active observers of every new value.
 */
public class LiveEvent<T> extends MutableLiveData<T> {

    public LiveEvent() {
        super();
    }

    public LiveEvent(T value) {
        super(value);
    }

    /**
     * Publishes the value to the observers from any thread: set at once on the main thread,
     * posted to it otherwise.
     */
    public void post(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void update(T value) {
        post(value);
    }
}
