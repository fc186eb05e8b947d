package applock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Hands the outcome of a biometric unlock (1 success, 3 failure, 0 none) to the PIN screen, and
 * tells whether the PIN screen is waiting for one.
 */
public final class AppLockRegistry {
    private static final AppLockRegistry INSTANCE = new AppLockRegistry();

    private final MutableLiveData<Integer> resultSource = new MutableLiveData<>(0);
    private volatile boolean unlockPending;

    private AppLockRegistry() {
    }

    public static AppLockRegistry get() {
        return INSTANCE;
    }

    public void setUnlockPending(boolean pending) {
        unlockPending = pending;
    }

    public boolean isUnlockPending() {
        return unlockPending;
    }

    public LiveData<Integer> getResultSource() {
        return resultSource;
    }

    public void setResultCode(int code) {
        resultSource.postValue(code);
    }
}
