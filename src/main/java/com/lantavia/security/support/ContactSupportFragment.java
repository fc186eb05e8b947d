package com.lantavia.security.support;

import app.ui2.BaseToolbarFragment;

/**
 * The contact-support screen, reached from the support list under the tag {@link #screenName}.
 */
public class ContactSupportFragment extends BaseToolbarFragment {

    public static final String screenName = "CONTACT_SUPPORT";

    @Override
    public String getScreenTitle() {
        return screenName;
    }
}
