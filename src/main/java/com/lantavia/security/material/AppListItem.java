package com.lantavia.security.material;

import com.bd.android.shared.SharedUtils2;

/**
 * Feature id of the open-source licences screen (tag "OPEN_SOURCE"); generated once per process,
 * like the About screen's view id.
 */
public final class AppListItem {

    public static final int featureId = SharedUtils2.newViewId();

    private AppListItem() {
    }
}
