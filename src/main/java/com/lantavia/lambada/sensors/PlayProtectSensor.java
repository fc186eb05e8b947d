/*
 * Provides a singleton sensor that declares only the Play Protect state event type. Its apply,
 * revert and disableRestart bodies are empty, so enabling or stopping it starts and releases
 * nothing.
 */
package com.lantavia.lambada.sensors;

import android.util.Base64;

import java.util.Collections;
import java.util.HashSet;

import com.lantavia.lambada.shared.context.AppContext;
import app.telemetry.LmbEventType;
import logging.Log2;

public class PlayProtectSensor extends BaseSensor {

    private static final String TAG26 = Log2.getTag(PlayProtectSensor.class);
    private static PlayProtectSensor instance;
    private int state = -1;
    private boolean active2 = true;
    /**
     * Decoded from Base64 once, when the class loads.
     */
    private static final String decodedValue = new String(Base64.decode("QW4gZXJyb3Igb2NjdXJyZWQgd2hlbiBnZXR0aW5nIFNhZmV0eU5ldCBzdGF0dXM=", 0));

    private PlayProtectSensor() {
        // Passes no permission list, unlike sensors that use the two-argument base constructor.
        super(new HashSet(Collections.singletonList(LmbEventType.LMB_DSTATE_PLAYPROTECT)));
    }

    public static synchronized PlayProtectSensor getInstance() {
        if (PlayProtectSensor.instance == null) {
            PlayProtectSensor.instance = new PlayProtectSensor();
        }

        return PlayProtectSensor.instance;
    }

    @Override
    public synchronized void disableRestart() {

    }

    @Override
    public synchronized void apply(AppContext context) {

    }

    @Override
    public void revert(AppContext context) {

    }
}
