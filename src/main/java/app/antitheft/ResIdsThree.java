/*
 * Two literal resource identifiers; AntitheftUtils passes secondResId as the notification color
 * argument.
 */
package app.antitheft;

public final class ResIdsThree {
    public static final int firstResId = 2131099720;
    public static final int secondResId = 2131100551;
}
