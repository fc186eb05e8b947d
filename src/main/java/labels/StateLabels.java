package labels;

/** The labels analytics uses for a setting's state. */
public final class StateLabels {
    private StateLabels() {
    }

    public static String of(boolean on) {
        return on ? "ON" : "OFF";
    }
}
