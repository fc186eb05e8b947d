package app.threat;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.engine.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

public final class ScanCounter {

    /**
     * Counter for detected viruses
     */
    private final MutableLiveData<Long> counter;

    /** Running total that every thread increments, before the LiveData applies it. */
    private final AtomicLong count;

    public ScanCounter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Starts from the persisted count, so observers see the running total.
        counter = new MutableLiveData<>(SettingsStore.getScanStats(context).getDetectedCount());
        count = new AtomicLong(getValue());
    }

    /**
     * Increment count of detected viruses, from the main thread or any other
     */
    public final void increment(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        long numOfViruses = count.incrementAndGet();

        // LiveData allows setValue only on the main thread. Other threads must post, and observers
        // get a posted value later.
        if (Looper.myLooper() == Looper.getMainLooper())
            counter.setValue(numOfViruses);
        else
            counter.postValue(numOfViruses);

        // The persisted count is updated separately from the LiveData value.
        SettingsStore.getScanStats(context).incrementDetectedCount();
    }

    /** The running count of detected viruses, for the screens that show it. */
    public final LiveData<Long> getCounter() {
        return counter;
    }

    private long getValue() {
        Long value = counter.getValue();
        // Counts as 0 while the LiveData holds no value.
        return value != null ? value : 0;
    }
}
