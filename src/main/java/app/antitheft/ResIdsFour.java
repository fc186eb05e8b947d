/*
 * Four integer resource identifiers kept as literal constants.
 */
package app.antitheft;

public final class ResIdsFour {
    public static final int firstResId = 2131231082;
    public static final int secondResId = 2131231083;
    public static final int thirdResId = 2131231297;
    public static final int fourthResId = 2131231634;
}
