/*
 * Holds a boolean starting at false and an integer starting at 0 as LiveData for observers. Each
 * setter calls setValue on the main thread and postValue elsewhere, because setValue may only run
 * on the main thread. Posted values arrive later, and rapid posts can collapse into one.
 */
package app.antitheft;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public final class LockStateHolder {
    private final MutableLiveData<Boolean> boolLiveData = new MutableLiveData<>(false);

    private final MutableLiveData<Integer> intLiveData = new MutableLiveData<>(0);

    public final void setIntValue(int value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            intLiveData.setValue(value);
        } else {
            intLiveData.postValue(value);
        }
    }

    public final void setBoolValue(boolean value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            boolLiveData.setValue(value);
        } else {
            boolLiveData.postValue(value);
        }
    }

    public final MutableLiveData<Integer> getIntLiveData() {
        return intLiveData;
    }

    public final MutableLiveData<Boolean> getBoolLiveData() {
        return boolLiveData;
    }
}
