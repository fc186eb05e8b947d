package services;

import android.content.Context;

/**
 * Default helper: the ":caketube" (VPN) process needs no extra services in this build. A build
 * with a VPN module supplies its own ServiceHelper.
 */
public class DefaultServiceHelper implements ServiceHelper {

    @Override
    public void start(Context context) {
    }
}
