package limits;

/**
 * How many times a dashboard card may be hidden by its timer and come back. CardManager hides a
 * timed card after 3, 7 and then 21 days, so each card comes back at most three times.
 */
public final class CardLimits {
    public static final Companion Companion = new Companion();

    private static final int MAX_HIDE_COUNT = 3;

    private CardLimits() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getMaxCount(String cardId) {
            return MAX_HIDE_COUNT;
        }
    }
}
