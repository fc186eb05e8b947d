package applock;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Between the PIN screen and the biometric prompt (app.biometric.BiometricFragment): whether the
 * PIN screen waits for a fingerprint (the prompt shows while it does), and the prompt's outcome
 * (1 success, 3 failure, 0 none).
 */
public final class AppLockRegistry {
    private static final AppLockRegistry INSTANCE = new AppLockRegistry();

    private final MutableLiveData<Integer> resultSource = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> shouldShowPrompt = new MutableLiveData<>(false);

    private AppLockRegistry() {
    }

    public static AppLockRegistry get() {
        return INSTANCE;
    }

    /** BiometricFragment's name for get(). */
    public static AppLockRegistry getInstance() {
        return INSTANCE;
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    public void setUnlockPending(boolean pending) {
        set(shouldShowPrompt, pending);
    }

    /** The prompt ended (error or cancel) or is to show. */
    public void setShowingPrompt(boolean showing) {
        set(shouldShowPrompt, showing);
    }

    public LiveData<Boolean> getShouldShowPrompt() {
        return shouldShowPrompt;
    }

    public LiveData<Integer> getResultSource() {
        return resultSource;
    }

    public void setResultCode(int code) {
        resultSource.postValue(code);
    }

    /** BiometricFragment's name for setResultCode. */
    public void setResult(int code) {
        setResultCode(code);
    }
}
