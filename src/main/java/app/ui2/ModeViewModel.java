package app.ui2;

import android.os.Looper;

import androidx.lifecycle.ViewModel;

import app.ServiceLocator;

import qn.m_2;

import z2.k_2;

public final class ModeViewModel extends ViewModel {

    private final k_2<Integer> mode = new k_2<>(ServiceLocator.getPreferences().getDisplayMode());

    public final k_2<Integer> getMode() {
        return mode;
    }

    /**
     * The update call depends on whether the caller is on the main looper. The preference is
     * written in both cases.
     */
    public final void setMode(int mode) {
        if (m_2.a(Looper.myLooper(), Looper.getMainLooper()))
            this.mode.p(mode);
        else {
            this.mode.m(mode);
        }

        ServiceLocator.getPreferences().setDisplayMode(mode);
    }
}
