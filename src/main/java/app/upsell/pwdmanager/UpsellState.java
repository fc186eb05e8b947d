/*
 * Defines the states carried by the view-model events. UpsellStateEmpty is one shared instance,
 * which onEvent matches to show an error.
 */
package app.upsell.pwdmanager;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class UpsellState {
    private UpsellState() {
    }

    public UpsellState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class UpsellStateEmpty extends UpsellState {
        public static final UpsellStateEmpty INSTANCE = new UpsellStateEmpty();

        private UpsellStateEmpty() {
            super(null);
        }
    }
}
