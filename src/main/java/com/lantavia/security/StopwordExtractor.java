package com.lantavia.security;

import android.content.Context;

import app.init.AppInitializer;

/**
 * Loads the shared device context of the main process (the app context and the device state with
 * its package data), which the detection modules read.
 */
public final class StopwordExtractor {

    public static final StopwordExtractor INSTANCE = new StopwordExtractor();

    private StopwordExtractor() {
    }

    public void load(Context context) {
        AppInitializer.init(context);
    }
}
