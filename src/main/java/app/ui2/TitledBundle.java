/*
 * Pairs a required title with an optional Bundle. The title is checked non-null on construction
 * and again when it is read, while the bundle may be null.
 */
package app.ui2;

import android.os.Bundle;
import android.util.Pair;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TitledBundle extends Pair<String, Bundle> {
    public final Bundle getBundle() {
        return (Bundle) second;
    }

    public final String getTitle() {
        Object title = first;
        Intrinsics.checkNotNullExpressionValue(title, "first");
        return (String) title;
    }

    public TitledBundle(String title, Bundle bundle) {
        super(title, bundle);
        // This check runs after the super call has stored the pair, so a null title throws before
        // the object is ever returned.
        Intrinsics.checkNotNullParameter(title, "first");
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
