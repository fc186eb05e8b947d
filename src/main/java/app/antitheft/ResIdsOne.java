/*
 * One integer resource identifier kept as a literal constant.
 */
package app.antitheft;

public final class ResIdsOne {
    public static final int resId = 2130968850;
}
