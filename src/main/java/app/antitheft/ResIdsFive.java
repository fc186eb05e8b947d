/*
 * Literal integer resource identifiers, plus one layout identifier read from the generated R
 * class.
 */
package app.antitheft;

public final class ResIdsFive {
    public static final int firstResId = 2131558511;

    public static final int secondResId = 2131558572;

    public static final int thirdResId = 2131558673;

    /** The biometric prompt's host view. */
    public static final int fragment_biometric = com.ssd.android.vipre.R.layout.fragment_biometric;
}
