/*
 * Wraps one BreachAccount as a list row whose status text, color, icon and three visibilities are
 * all derived from a single observable scan state: Idle, Scanning or Done. Each derived
 * ObservableInt is built with that state as its dependency and overrides get(), so setting the
 * state notifies bound views, which then read values worked out from the state and the account.
 * The static helpers build one item per account, move a whole list into a scan and put every item
 * back to Idle; reset and markDone do the same for a single item.
 */
package accountprivacy;

import android.content.Context;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.breach.BreachAccount;

import com.ssd.android.vipre.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import leaks.LeakEvent;

import java.util.ArrayList;
import java.util.Collection;

public final class AccountLeakItem {

    /**
     * Holds the list-wide helpers; the static methods below only delegate to it.
     */
    public static final AccountLeakItemCompanion companion = new AccountLeakItemCompanion((DefaultConstructorMarker) null);

    /**
     * The only mutable input of the item; every ObservableInt below recomputes from this state and
     * the account each time it is read.
     */
    private final ObservableField<AccountLeakItem.LeakScanState> state;
    private final ObservableInt statusText;
    private final ObservableInt statusColor;
    private final ObservableInt iconResource;
    private final ObservableInt detailsVisibility;
    private final ObservableInt doneVisibility;
    private final ObservableInt idleVisibility;
    private final BreachAccount account;

    /**
     * Only x_leaks is formatted, with the account's unresolved leak count, so 3 unresolved leaks
     * gives x_leaks filled with 3. Any other resource id is returned as plain text.
     */
    public final String getDetailText(Context context, int detailText) {
        Intrinsics.checkNotNullParameter(context, "context");
        String text;
        if (detailText == R.string.x_leaks) {
            text = context.getString(detailText, Integer.valueOf(account.countUnresolvedLeaks()));
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(detail…unt.countUnsolvedLeaks())");
        } else {
            text = context.getString(detailText);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(detailText)");
        }

        return text;
    }

    public static final void startScanning(Collection<AccountLeakItem> collection) {
        companion.startScanning(collection);
    }

    public static final void resetAll(Collection<AccountLeakItem> collection) {
        companion.resetAll(collection);
    }

    public static final Collection<AccountLeakItem> createItems(Collection<BreachAccount> collection) {
        return companion.createItems(collection);
    }

    public final void reset() {
        state.set(LeakScanState.Idle.INSTANCE);
    }

    public final BreachAccount getAccount() {
        return account;
    }

    public final ObservableInt getIdleVisibility() {
        return idleVisibility;
    }

    public final ObservableInt getStatusText() {
        return statusText;
    }

    public final ObservableInt getDetailsVisibility() {
        return detailsVisibility;
    }

    public final ObservableInt getStatusColor() {
        return statusColor;
    }

    public final ObservableInt getIconResource() {
        return iconResource;
    }

    public final ObservableInt getDoneVisibility() {
        return doneVisibility;
    }

    public final ObservableField<AccountLeakItem.LeakScanState> getState() {
        return state;
    }

    /**
     * Done keeps the scanning text and grey color and icon, but shows the done view and hides the
     * idle view.
     */
    public final void markDone() {
        state.set(LeakScanState.Done.INSTANCE);
    }

    public AccountLeakItem(BreachAccount account) {
        Intrinsics.checkNotNullParameter(account, "account");
        this.account = account;
        // Items start Idle, so a new row shows the account's own leak status until a scan begins.
        state = new ObservableField<>(LeakScanState.Idle.INSTANCE);
        // Grey while Scanning or Done; only in Idle does the color come from the account's leak
        // status.
        statusColor = new ObservableInt(new Observable[]{state}) {
            @Override
            public int get() {
                LeakScanState scanState = AccountLeakItem.this.getState().get();
                return (Intrinsics.areEqual(scanState, LeakScanState.Scanning.INSTANCE)
                        || Intrinsics.areEqual(scanState, LeakScanState.Done.INSTANCE))
                        ? R.color.obsidian40
                        : LeakEvent.getStatusColor(AccountLeakItem.this.getAccount());
            }
        };
        statusText = new ObservableInt(new Observable[]{state}) {
            @Override
            public int get() {
                int text;
                if (Intrinsics.areEqual(AccountLeakItem.this.getState().get(), LeakScanState.Idle.INSTANCE)) {
                    Boolean accountAdded = AccountLeakItem.this.getAccount().getAccountAdded();
                    // A null added flag does not count as not added; it falls through to the
                    // confirmation check.
                    if (accountAdded != null && !accountAdded.booleanValue()) {
                        text = R.string.not_added;
                    } else if (!AccountLeakItem.this.getAccount().isConfirmed()) {
                        text = R.string.not_validated;
                    } else if (AccountLeakItem.this.getAccount().countUnresolvedLeaks() == 1) {
                        text = R.string.one_leak;
                    } else if (AccountLeakItem.this.getAccount().countUnresolvedLeaks() > 0) {
                        text = R.string.x_leaks;
                    } else {
                        text = R.string.no_leaks_found;
                    }
                } else {
                    // Scanning and Done both show the scanning text.
                    text = R.string.account_privacy_status_scanning;
                }

                return text;
            }
        };
        detailsVisibility = new ObservableInt(new Observable[]{state}) {
            @Override
            public int get() {
                // 8 is View.GONE and 0 is View.VISIBLE, so details are removed only while Scanning
                // and shown in Idle or Done.
                return Intrinsics.areEqual(AccountLeakItem.this.getState().get(), LeakScanState.Scanning.INSTANCE) ? 8 : 0;
            }
        };
        iconResource = new ObservableInt(new Observable[]{state}) {
            @Override
            public int get() {
                // A product account gets resource 0, meaning no icon, in every state; this check
                // comes before the state check so it always wins.
                if (Intrinsics.areEqual(AccountLeakItem.this.getAccount().getProductAccount(), Boolean.TRUE)) {
                    return 0;
                } else if (Intrinsics.areEqual(AccountLeakItem.this.getState().get(), LeakScanState.Idle.INSTANCE)) {
                    return LeakEvent.getStatusIcon(AccountLeakItem.this.getAccount());
                } else {
                    // Scanning and Done both use the grey circle.
                    return R.drawable.solid_circle_grey;
                }
            }
        };
        idleVisibility = new ObservableInt(new Observable[]{state}) {
            @Override
            public int get() {
                // 4 is View.INVISIBLE, which keeps the row's layout space while the idle view is
                // hidden.
                return Intrinsics.areEqual(AccountLeakItem.this.getState().get(), LeakScanState.Idle.INSTANCE) ? 0 : 4;
            }
        };
        doneVisibility = new ObservableInt(new Observable[]{state}) {
            @Override
            public int get() {
                // Visible only in Done, so the idle and done views are never shown together.
                return Intrinsics.areEqual(AccountLeakItem.this.getState().get(), LeakScanState.Done.INSTANCE) ? 0 : 4;
            }
        };
    }

    public static final class AccountLeakItemCompanion {

        public AccountLeakItemCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /** Marks every item as scanning and the last one as done. */
        public final void startScanning(Collection<AccountLeakItem> items) {
            Intrinsics.checkNotNullParameter(items, "items");
            // The empty check is needed because CollectionsKt.last throws on an empty collection.
            // With a single item it ends Done straight away; with several, all but the last stay
            // Scanning.
            if (!items.isEmpty()) {
                Iterable<AccountLeakItem> iterable = items;
                for (AccountLeakItem item : iterable) {
                    item.getState().set(LeakScanState.Scanning.INSTANCE);
                }

                ((AccountLeakItem) CollectionsKt.last(iterable)).getState().set(LeakScanState.Done.INSTANCE);
            }
        }

        public final void resetAll(Collection<AccountLeakItem> items) {
            Intrinsics.checkNotNullParameter(items, "items");
            // An empty collection leaves nothing to change.
            for (AccountLeakItem item : items) {
                item.getState().set(LeakScanState.Idle.INSTANCE);
            }
        }

        public final Collection<AccountLeakItem> createItems(Collection<BreachAccount> accounts) {
            Intrinsics.checkNotNullParameter(accounts, "accounts");
            Iterable<BreachAccount> iterable = accounts;
            // For a Collection, collectionSizeOrDefault returns its size, so the list is sized for
            // one item per account. Items follow the accounts' iteration order, and an empty input
            // gives an empty list.
            Collection<AccountLeakItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (BreachAccount account : iterable) {
                items.add(new AccountLeakItem(account));
            }

            return items;
        }

        private AccountLeakItemCompanion() {
        }
    }

    /**
     * A closed set of three states, each with one shared INSTANCE, so the equality checks above
     * compare against these single objects.
     */
    public abstract static class LeakScanState {

        public LeakScanState(DefaultConstructorMarker marker) {
            this();
        }

        private LeakScanState() {
        }

        public static final class Idle extends LeakScanState {
            public static final Idle INSTANCE = new Idle();

            private Idle() {
                super(null);
            }
        }

        public static final class Scanning extends LeakScanState {
            public static final Scanning INSTANCE = new Scanning();

            private Scanning() {
                super(null);
            }
        }

        public static final class Done extends LeakScanState {
            public static final Done INSTANCE = new Done();

            private Done() {
                super(null);
            }
        }
    }
}
