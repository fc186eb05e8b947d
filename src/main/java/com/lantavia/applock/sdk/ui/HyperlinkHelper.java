package com.lantavia.applock.sdk.ui;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/** Shows HTML text with followable links. */
public final class HyperlinkHelper {
    private HyperlinkHelper() {
    }

    public static void bind(TextView view, String html) {
        view.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
