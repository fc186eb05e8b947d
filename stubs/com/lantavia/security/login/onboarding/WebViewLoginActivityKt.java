// Stand-in for the vendor's web sign-in screen (a WebView on the vendor's account site), which
// cannot run here: it signs nobody in, closes at once and reports the sign-in as cancelled.
package com.lantavia.security.login.onboarding;

import android.app.Activity;
import android.os.Bundle;

public class WebViewLoginActivityKt extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
