package com.lantavia.security.support;

/**
 * Tag of the contact-support screen; back from it leads to the support list.
 */
public final class ContactSupportFragment {

    public static final String screenName = "CONTACT_SUPPORT";

    private ContactSupportFragment() {
    }
}
