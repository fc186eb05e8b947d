/*
 * Builds the forgot-password link text from a string resource, filling its central_url_long
 * placeholder with the encoded central URL from AppConfig, through a lazily created shared
 * instance.
 */
package app;

import android.content.Context;

import com.squareup.phrase.Phrase;

import com.lantavia.security.AppConfig;
import com.ssd.android.vipre.R;

public class ForgotPasswordUrlProvider {
    private static ForgotPasswordUrlProvider instance;
    private Context context;

    private ForgotPasswordUrlProvider(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept; later calls ignore their argument and return the
     * same provider.
     */
    public static ForgotPasswordUrlProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ForgotPasswordUrlProvider(context);
        }
        return instance;
    }

    public String buildForgotPasswordUrl() {
        return Phrase.from(context, R.string.bd_sms_forgot_password_short)
                .put("central_url_long", AppConfig.getCentralUrlEncoded())
                .format()
                .toString();
    }
}
