package com.lantavia.security;

/**
 * Build switches of the security module.
 */
public final class BuildConfig {
    /** Google Play in-app messages (e.g. payment issues) are shown to the user. */
    public static final boolean ENABLE_IAM = false;

    private BuildConfig() {
    }
}
