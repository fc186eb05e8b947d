package com.lantavia.websecurity;

import app.obdetix.FentaRelManager;
import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.BDApplication;

/**
 * Web security as a whole: it works only while web protection is on and the accessibility service,
 * which reads the browsers' address bars, is enabled.
 */
public final class StopwordExtractor {
    private static final StopwordExtractor instance = new StopwordExtractor();

    private StopwordExtractor() {
    }

    public static StopwordExtractor getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return FentaRelManager.getInstance().isEnabled() && BdAccessibilityService.isEnabled(BDApplication.instance);
    }
}
