/*
 * Turns counts into short display text and rounds counts up to coarser values. formatCount writes
 * plain numbers below 1000 and otherwise uses one decimal with a K or M suffix; roundCount pushes
 * a count up to an even number, a multiple of ten or a value with two leading digits, depending on
 * its size.
 */
package app.reports;

import java.text.DecimalFormat;

public final class DecimalFormatter {
    public static final DecimalFormatter INSTANCE = new DecimalFormatter();

    private DecimalFormatter() {
    }

    /**
     * The "#.#" pattern drops a trailing zero, so 1.0 gives "1" and 2.5 gives "2.5".
     */
    private final String formatDecimal(double value) {
        return new DecimalFormat("#.#").format(value);
    }

    public final String formatCount(long count) {
        String str;
        if (count < 1000) {
            str = String.valueOf(count);
        } else {
            // Counts from 1000 up to 999,999 are divided by 1000 and larger ones by 1,000,000;
            // 1500 gives 1.5 and so "1.5K", 2,500,000 gives "2.5M".
            long index = count >= 1000000 ? 1000000 : 1000;
            double formattedNumber = DecimalUtils.roundTo((double) count / index, 1);
            // If rounding the thousands quotient reaches 1000, as when 999,960 / 1000 rounds up to
            // 1000.0, the count is shown in millions instead ("1M") rather than as "1000K".
            if (index == 1000 && formattedNumber >= 1000.0d) {
                index = 1000000;
                formattedNumber = DecimalUtils.roundTo((double) count / index, 1);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(formatDecimal(formattedNumber));
            sb.append(index == 1000000 ? "M" : "K");
            str = sb.toString();
        }
        return str;
    }

    // Rounds up: to an even number below 30, to tens below 1000, else to the second digit
    public final long roundCount(long count) {
        // Below 30, odd counts gain one: 7 gives 8, 8 stays 8.
        if (count < 30) {
            return count + (count % 2);
        }
        long remainder = count % 10;
        if (count < 1000) {
            if (remainder == 0) {
                return count;
            }
            return (count + 10) - (count % 10);
        }
        // The divisor keeps the two leading digits: 12345 has five digits, so the divisor is 1000
        // and the result is 12345 + 1000 - 345 = 13000; 1000 itself has remainder 0 with divisor
        // 100 and is returned as is.
        long numDigits = String.valueOf(count).length() - 2;
        long roundDenominator = ((int) Math.pow(10.0d, numDigits));
        long reminder = count % roundDenominator;
        if (reminder == 0) {
            return count;
        }
        return (count + roundDenominator) - reminder;
    }
}
