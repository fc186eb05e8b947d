/*
 * Process-wide relay that logs each event and passes it to up to two stored listener slots,
 * primary first. register installs the primary listener, starts subscription and account observers
 * and subscribes to EventBus, so the credential and logout handlers run only after a register
 * call. Both handlers clear all features, and only the invalid-credentials handler then sends a
 * status update carrying the removal reason.
 */
package event;

import app.account.AccountInfoProvider;
import app.account.AccountState;
import app.account.SubscriptionManager;
import app.account.SubscriptionRemovalReason;
import app.logging.EpaasLogger;
import app.modules.EmptyHolder;
import app.modules.FeatureManager;

import events.InvalidCredentialsEvent;
import events.LogoutEvent;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class EventSender {
    public static final EventSender INSTANCE = new EventSender();
    private static Function1<? super EmptyHolder, Unit> primaryListener = null;
    private static Function1<? super EmptyHolder, Unit> secondaryListener = null;

    private EventSender() { }


    /**
     * Each slot is read into a local once, so a listener is checked and invoked from that one read
     * even if it is replaced in the meantime.
     */
    public final void send(EmptyHolder event) {
        Intrinsics.checkNotNullParameter(event, "event");

        EpaasLogger.INSTANCE.logVerbose("Sending event..." + event);

        Function1<? super EmptyHolder, Unit> primary = primaryListener;

        if (primary != null) {
            primary.invoke(event);
        }

        Function1<? super EmptyHolder, Unit> secondary = secondaryListener;
        if (secondary != null) {
            secondary.invoke(event);
        }
    }

    /**
     * Each call replaces the previous primary listener and registers the observers again. The
     * isRegistered check keeps EventBus from registering this object twice, which EventBus would
     * reject.
     */
    public final void register(Function1<? super EmptyHolder, Unit> l) {
        primaryListener = l;
        SubscriptionManager.INSTANCE.registerStatusObserver();
        AccountInfoProvider.INSTANCE.registerObserver();

        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onInvalidCredentials(InvalidCredentialsEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        EpaasLogger.INSTANCE.logVerbose("Sending Invalid Credentials event...");

        FeatureManager.INSTANCE.clearAll();

        // Reason names map to the matching enum values. A null or unrecognised name gives a null
        // reason, and the update is still sent.
        String reasonName = event.getReason();
        SubscriptionRemovalReason reason;
        if (reasonName != null) {
            switch (reasonName) {
                case "LOGOUT":
                    reason = SubscriptionRemovalReason.LOGOUT;
                    break;
                case "EULA_BROKEN":
                    reason = SubscriptionRemovalReason.EULA_BROKEN;
                    break;
                case "INVALIDATE_MANY":
                    reason = SubscriptionRemovalReason.INVALIDATE_MANY;
                    break;
                case "DEVICE_REMOVED":
                    reason = SubscriptionRemovalReason.DEVICE_REMOVED;
                    break;
                case "ACCOUNT_DELETED":
                    reason = SubscriptionRemovalReason.ACCOUNT_DELETED;
                    break;
                default:
                    reason = null;
                    break;
            }
        } else {
            reason = null;
        }

        send(new AccountState.StatusUpdated(reason));
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onLogout(LogoutEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        EpaasLogger.INSTANCE.logVerbose("Sending Logout event...");
        // Unlike onInvalidCredentials, this handler sends no event to the listeners.
        FeatureManager.INSTANCE.clearAll();
    }
}
