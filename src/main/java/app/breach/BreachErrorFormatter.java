package app.breach;

import app.modules.ActivationError;
import app.modules.PartnerError;
import com.lantavia.security.BDApplication;
import com.ssd.android.vipre.R;

/**
 * Turns the failure of an account privacy command into the text shown to the user. Failures the
 * user can do nothing about (not logged in, missing configuration) give null, and the screens
 * then keep their current text.
 */
public final class BreachErrorFormatter {
    public static final BreachErrorFormatter instance = new BreachErrorFormatter();

    private BreachErrorFormatter() {
    }

    public String format(ActivationError<?> error) {
        if (error == null || error instanceof ActivationError.NotLoggedIn || error instanceof ActivationError.MissingConfig) {
            return null;
        }
        if (error instanceof ActivationError.HttpError && ((ActivationError.HttpError) error).getCode() <= 0) {
            // no HTTP status at all: the request never reached the server
            return BDApplication.instance.getString(R.string.ds_no_internet);
        }
        if (error instanceof ActivationError.ServerError) {
            PartnerError partnerError = ((ActivationError.ServerError) error).getError();
            if (partnerError instanceof PartnerError.ServerCodeError) {
                String message = ((PartnerError.ServerCodeError) partnerError).getMessage();
                if (message != null && !message.isEmpty()) {
                    return message;
                }
            }
        }
        return BDApplication.instance.getString(R.string.LoginActivity_unknown_error);
    }
}
