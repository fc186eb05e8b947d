package app.threat;

import androidx.lifecycle.Observer;

/**
 * Observer of detection results that matches only results whose id shares a bit with the mask
 */
public abstract  class DetectionFilter implements Observer<DetectionResult> {

    private int mask;

    /**
     * Creates new observer
     * @param mask mask of observed detectionEvents
     */
    public DetectionFilter(int mask) {
        this.mask = mask;
    }

    /**
     * For example, mask 6 matches ids 2, 4 and 6 but not 1 or 8. Mask 0 matches nothing.
     */
    protected boolean matches(DetectionResult result) {
        return (result.getId() & mask) != 0;
    }

}
