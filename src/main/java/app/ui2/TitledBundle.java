package app.ui2;

import android.os.Bundle;
import android.util.Pair;

import qn.g_2;
import qn.m_2;

/**
 * getTitle casts first to String. The bundle is passed through unchecked, so getBundle may return
 * null.
 */
public final class TitledBundle extends Pair<String, Bundle> {
    public final Bundle getBundle() {
        return (Bundle) second;
    }

    public final String getTitle() {
        Object title = first;
        m_2.e(title, "first");
        return (String) title;
    }

    public TitledBundle(String title, Bundle bundle) {
        super(title, bundle);
        m_2.f(title, "first");
    }

    public static final Companion Companion = new Companion((g_2) null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The argument is ignored; callers pass null.
         */
        public Companion(g_2 marker) {
            this();
        }
    }
}
