package com.lantavia.security.material.cards.upsell.zenvoto;

/**
 * The process-wide upsell manager that ServiceLocator hands out. No caller asks it for anything
 * yet, so it holds nothing.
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
