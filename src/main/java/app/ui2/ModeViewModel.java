/*
 * Holds the display mode as observable LiveData, starting from the stored preference and writing
 * every change back to it.
 */
package app.ui2;

import android.os.Looper;

import androidx.lifecycle.ViewModel;

import app.ServiceLocator;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;

public final class ModeViewModel extends ViewModel {

    private final MutableLiveData<Integer> mode = new MutableLiveData<>(ServiceLocator.getPreferences().getDisplayMode());

    public final MutableLiveData<Integer> getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        // setValue is used on the main thread and postValue on any other thread, so observers are
        // updated directly or in a later main-thread pass.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
            this.mode.setValue(mode);
        else {
            this.mode.postValue(mode);
        }

        // The preference is written on the calling thread, even when the LiveData update is posted
        // for later.
        ServiceLocator.getPreferences().setDisplayMode(mode);
    }
}
