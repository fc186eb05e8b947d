/*
 * Turns a subscription command result into the numeric status codes of a StatusCallback, acting as
 * the one-argument Kotlin function given to SubscriptionClient.subscribe. invoke casts its
 * argument to CommandResult, hands it to onResult and returns Unit. Success reports 2000, wrong
 * credentials or a server code error report 2001, and no subscription or no free slot reports
 * 2002.
 */
package app.subscription3;

import com.bd.android.shared.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.PartnerError;

final class ResponseHandler extends Lambda implements Function1 {
    /**
     * May be null. Each report checks it first, so with a null callback results produce nothing
     * beyond the logging.
     */
    final com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback;

    // Maps the subscription result to a status code for the callback; other errors are only logged
    public final void onResult(CommandResult it) {
        Intrinsics.checkNotNullParameter(it, "it");

        if (it instanceof CommandResult.CommandResultValue) {
            com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback = this.statusCallback;
            if (statusCallback != null) {
                // Any value result counts as success, whatever it contains.
                statusCallback.onResult(2000);
            }
        } else if (it instanceof CommandResult.Failure) {
            ActivationError error = ((CommandResult.Failure) it).getError();
            if (error instanceof ActivationError.ServerError) {
                PartnerError error2 = ((ActivationError.ServerError) error).getError();
                if (error2 instanceof PartnerError.WrongCredentials) {
                    com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback2 = this.statusCallback;
                    if (statusCallback2 != null) {
                        statusCallback2.onResult(2001);
                    }
                } else if (error2 instanceof PartnerError.NoSubscription ? true : Intrinsics.areEqual(error2, PartnerError.NoSlotsAvailable.INSTANCE)) {
                    com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback3 = this.statusCallback;
                    if (statusCallback3 != null) {
                        statusCallback3.onResult(2002);
                    }
                } else if (error2 instanceof PartnerError.ServerCodeError) {
                    com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback4 = this.statusCallback;
                    if (statusCallback4 != null) {
                        statusCallback4.onResult(2001);
                    }
                }
            } else if (error instanceof ActivationError.NotLoggedIn) {
                AppLog.v("SUBSCRIPTION_RESPONSE", "Not logged in");
            } else if (error instanceof ActivationError.HttpError) {
                // describe() supplies the error detail appended to the log message.
                AppLog.v("SUBSCRIPTION_RESPONSE", "Http error:" + error.describe());
            } else if (error instanceof ActivationError.MissingConfig) {
                AppLog.v("SUBSCRIPTION_RESPONSE", "Invalid config:" + error.describe());
            }
        }
    }

    ResponseHandler(com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback) {
        // The 1 passed to Lambda is the function's arity, matching Function1.
        super(1);
        this.statusCallback = statusCallback;
    }

    @Override
    public Object invoke(Object p1) {
        // An argument that is not a CommandResult makes this cast throw ClassCastException. A null
        // passes the cast but is rejected by the parameter check in onResult.
        onResult((CommandResult) p1);
        return Unit.INSTANCE;
    }
}
