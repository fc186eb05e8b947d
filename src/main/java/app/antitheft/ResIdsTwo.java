/*
 * One literal resource identifier, which AntitheftUtils reads as a boolean resource to choose the
 * notification color.
 */
package app.antitheft;

public final class ResIdsTwo {
    public static final int resId = 2131034142;
}
