package app.events;

import detection.DetectionAlert;

/**
 * Receives the detections the behavioural engine raises.
 */
public interface LambadaListener {
    void onEvent(DetectionAlert alert);
}
