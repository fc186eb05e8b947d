/*
 * Rounds value to decimalPlaces digits by scaling by a power of ten and using Math.rint, so ties
 * go to even: roundTo(1.25, 1) gives 1.2.
 */
package app.reports;

public final class DecimalUtils {
    public static final double roundTo(double value, int decimalPlaces) {
        double p = 1.0;
        int i = 0;
        do {
            if (i < decimalPlaces) {
                p *= 10;
                ++i;
            } else {
                return Math.rint(value * p) / p;
            }
        } while (true);
    }
}
