package com.lantavia.security.material;

/**
 * A screen that names itself for navigation and analytics.
 */
public interface ScreenNameProvider {
    String screenName();
}
