package com.lantavia.security.material.cards.upsell.zenvoto;

/**
 * Process-wide owner of the in-app upsell offers.
 */
public final class UpsellManager {
    private static UpsellManager instance;

    private UpsellManager() {
    }

    public static synchronized UpsellManager getInstance() {
        if (instance == null) {
            instance = new UpsellManager();
        }
        return instance;
    }
}
