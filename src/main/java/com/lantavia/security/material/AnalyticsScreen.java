package com.lantavia.security.material;

/**
 * A screen that reports itself to analytics under a name.
 */
public interface AnalyticsScreen {
    String getScreenName();
}
