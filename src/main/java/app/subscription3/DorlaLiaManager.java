/*
 * Supplies VPN subscription details by reading the status that SubscriptionClient holds for the
 * configured VPN app id. Each query fetches that status afresh and falls back to null, false,
 * Integer.MIN_VALUE or a default label when there is none. getPlanTitle prefers the bundle name,
 * then derives a label from the bundle id and from the uppercased plan level given by getPlanType,
 * reading strings through a weakly held context. Refreshing goes through fetchSubscription, which
 * wraps the caller's callback in a ResponseHandler for SubscriptionClient.subscribe.
 */
package app.subscription3;

import android.content.Context;
import android.text.TextUtils;

import com.lantavia.security.AppConfig;
import com.ssd.android.vipre.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.account.AppParams;
import app.account.SubscriptionInfo;
import app.subscription.SubscriptionClient;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import util.ActivityLauncher;
import kotlin.text.StringsKt;

public final class DorlaLiaManager implements SubscriptionProvider {

    public static final Companion companion = new Companion(null);
    /**
     * Copied from AppConfig at construction and used as the key for every status lookup and
     * subscribe call.
     */
    private final String vpnAppId;

    /**
     * Held weakly so this object does not keep the context alive; if the reference has been
     * cleared, getPlanTitle returns null.
     */
    private WeakReference<Context> contextRef;

    public DorlaLiaManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        contextRef = new WeakReference<Context>(ActivityLauncher.getContext(context));
        String vpnAppId = AppConfig.VPN_APP_ID;
        Intrinsics.checkNotNullExpressionValue(vpnAppId, "VPN_APP_ID");
        this.vpnAppId = vpnAppId;
    }

    @Override
    public String getPlanTitle() {
        SubscriptionInfo appStatus = SubscriptionClient.INSTANCE.getStatus(vpnAppId);
        String bundleName = appStatus != null ? appStatus.getBundleName() : null;

        // A non-empty bundle name from the status takes priority over any label derived below.
        if (!TextUtils.isEmpty(bundleName)) {
            return bundleName;
        }

        String title = null;
        // With no bundle id, the generic VPN subscription label is used.
        if (TextUtils.isEmpty(getSubscriptionSource())) {
            Context context = contextRef.get();
            if (context != null) {
                title = context.getString(R.string.vpn_subscription);
            }
        }
        else {
            String subscriptionSource = getSubscriptionSource();
            // Bundles sold under the com.lantavia prefix carry a plan level
            Boolean isLantaviaSource = subscriptionSource != null ? Boolean.valueOf(StringsKt.startsWith(subscriptionSource, "com.lantavia", false)) : null;
            // The source is read a second time here, and this check expects it to still be
            // non-null, as it was when the branch was chosen.
            Intrinsics.checkNotNull(isLantaviaSource);

            if (!isLantaviaSource.booleanValue()) {
                Context context = contextRef.get();
                if (context != null) {
                    title = context.getString(R.string.vpn_subscription);
                }
            } else {
                // The plan type is the uppercased level, so a level of premium matches PREMIUM.
                // Any other value, including NO_SUBSCRIPTION, falls back to the generic label.
                String type = getPlanType();

                if (Intrinsics.areEqual(type, "BASIC")) {
                    Context context = contextRef.get();
                    if (context != null) {
                        title = context.getString(R.string.bundle_basic_vpn);
                    }
                } else if (Intrinsics.areEqual(type, "PREMIUM")) {
                    Context context = contextRef.get();
                    if (context != null) {
                        title = context.getString(R.string.bundle_premium_vpn);
                    }
                } else {
                    Context context = contextRef.get();
                    if (context != null) {
                        title = context.getString(R.string.vpn_subscription);
                    }
                }
            }
        }
        return title;
    }

    public final String getPlanType() {
        SubscriptionInfo appStatus = SubscriptionClient.INSTANCE.getStatus(vpnAppId);
        AppParams appParams;
        // A missing status, missing app params or missing level each leave level null.
        String level = appStatus != null && (appParams = appStatus.getAppParams()) != null ? appParams.getLevel() : null;
        String type;
        if (level != null && level.length() != 0) {
            // Locale.ROOT keeps the upper-casing independent of the device language, so basic
            // becomes BASIC on every device.
            type = level.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(type, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        } else {
            // An empty or missing level maps to this sentinel value.
            type = "NO_SUBSCRIPTION";
        }
        return type;
    }

    @Override
    public void refreshSubscription(boolean persist, com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback) {
        // A refresh subscribes without naming a bundle.
        fetchSubscription(persist, null, statusCallback);
    }

    public final void fetchSubscription(boolean persist, String bundle, final com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback) {
        // The result reaches statusCallback only through ResponseHandler, which does not report
        // every error kind.
        SubscriptionClient.INSTANCE.subscribe(persist, vpnAppId, new ResponseHandler(statusCallback), bundle);
    }

    @Override
    public String getSubscriptionSource() {
        SubscriptionInfo appStatus = SubscriptionClient.INSTANCE.getStatus(vpnAppId);

        return appStatus != null ? appStatus.getBundleId() : null;
    }

    @Override
    public int getDaysLeft() {
        SubscriptionInfo appStatus = SubscriptionClient.INSTANCE.getStatus(vpnAppId);
        // Integer.MIN_VALUE marks a missing status, keeping it apart from a real count of zero or
        // fewer days.
        return appStatus != null ? appStatus.getDaysLeft() : Integer.MIN_VALUE;
    }

    @Override
    public String getSubscriptionKey() {
        SubscriptionInfo appStatus = SubscriptionClient.INSTANCE.getStatus(vpnAppId);
        // The lifecycle string from the status serves as the subscription key.
        return appStatus != null ? appStatus.getLifecycle() : null;
    }

    @Override
    public boolean isActive() {
        return SubscriptionStatus.isActive(this);
    }

    @Override
    public boolean isSohoPlan() {
        boolean isSoho;
        SubscriptionInfo appStatus = SubscriptionClient.INSTANCE.getStatus(vpnAppId);

        if (appStatus != null) {
            String source = appStatus.getBundleId();
            // The substring check is case-sensitive: a bundle id containing soho anywhere counts,
            // but one containing SOHO does not.
            isSoho = source != null && StringsKt.contains(source, "soho", false);
        } else {
            isSoho = false;
        }
        return isSoho;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
