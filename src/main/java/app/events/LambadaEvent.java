package app.events;

import detection.DetectionAlert;

/**
 * A detection the behaviour engine hands to the app through LambadaManager's listener: the
 * detection code, the package it concerns and the detection type.
 */
public class LambadaEvent extends DetectionAlert {

    public LambadaEvent(int code, String packageName, int type) {
        super(code, packageName, type);
    }
}
