package event;

import app.account.AccountInfoProvider;
import app.account.AccountState;
import app.account.SubscriptionManager;
import app.account.SubscriptionRemovalReason;
import app.logging.EpaasLogger;
import app.modules.EmptyHolder;
import app.modules.FeatureManager;

import auth.InvalidCredentialsEvent;
import auth.LogoutEvent;

import dn.t_2;

import pn.l_2;

import qn.m_2;

/**
 * Singleton that forwards EmptyHolder events to at most two listeners and also handles
 * invalid-credentials and logout events.
 */
public final class EventSender {
    public static final EventSender INSTANCE = new EventSender();
    private static l_2<? super EmptyHolder, t_2> primaryListener = null;
    private static l_2<? super EmptyHolder, t_2> secondaryListener = null;

    private EventSender() { }


    public final void send(EmptyHolder event) {
        m_2.f(event, "event");

        EpaasLogger.INSTANCE.logVerbose("Sending event..." + event);

        // Each listener is read once into a local, so the null check and the call use the same
        // value even if register runs in between.
        l_2<? super EmptyHolder, t_2> primary = primaryListener;

        if (primary != null) {
            primary.j(event);
        }

        l_2<? super EmptyHolder, t_2> secondary = secondaryListener;
        if (secondary != null) {
            secondary.j(event);
        }
    }

    /**
     * Replaces any earlier primary listener; only the latest one receives events.
     */
    public final void register(l_2<? super EmptyHolder, t_2> l) {
        primaryListener = l;
        SubscriptionManager.INSTANCE.registerStatusObserver();
        AccountInfoProvider.INSTANCE.registerObserver();

        if (!zo.c_2.c().k(this)) {
            zo.c_2.c().r(this);
        }
    }

    @zo.l_2
    public final void onInvalidCredentials(InvalidCredentialsEvent event) {
        m_2.f(event, "event");
        EpaasLogger.INSTANCE.logVerbose("Sending Invalid Credentials event...");

        // clearAll completes before send, so it has already run by the time listeners get the
        // status update.
        FeatureManager.INSTANCE.clearAll();

        // A null or unrecognised reason name maps to a null reason; StatusUpdated is sent in every
        // case.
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

    /**
     * Unlike onInvalidCredentials, this clears features but sends nothing to the listeners.
     */
    @zo.l_2
    public final void onLogout(LogoutEvent event) {
        m_2.f(event, "event");
        EpaasLogger.INSTANCE.logVerbose("Sending Logout event...");
        FeatureManager.INSTANCE.clearAll();
    }
}
