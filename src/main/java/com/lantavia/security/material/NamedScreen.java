package com.lantavia.security.material;

/**
 * A screen that reports its name, used to track which screen is shown.
 */
public interface NamedScreen {
    String getScreenName();
}
