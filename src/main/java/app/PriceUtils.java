package app;

/**
 * Price comparisons for offers; prices are in micros.
 */
public final class PriceUtils {

    private PriceUtils() {
    }

    /**
     * Percent saved paying currentMicros instead of fullMicros, rounded to the nearest whole
     * percent; 0 when there is no saving.
     */
    public static int compareForSavePercent(long fullMicros, long currentMicros) {
        if (fullMicros <= 0 || currentMicros >= fullMicros) {
            return 0;
        }
        return (int) Math.round((fullMicros - currentMicros) * 100.0 / fullMicros);
    }
}
