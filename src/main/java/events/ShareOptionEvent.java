package events;

/**
 * Posted on the EventBus when the user picks an option (the target app) from the share sheet.
 */
public final class ShareOptionEvent {
    private final String option;

    public ShareOptionEvent(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }
}
