package redeem.subscription;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Verify is both a RedeemCheck and a RedeemMode. redeemCode sends no dry_run field for it and
 * checks it after Dry and Apply.
 */
public abstract class RedeemCheck extends RedeemMode {

    // marker constructor used by the nested singletons
    public RedeemCheck(DefaultConstructorMarker marker) {
        this();
    }

    private RedeemCheck() {
        super(null);
    }

    public static final class Verify extends RedeemCheck {
        public static final RedeemCheck.Verify INSTANCE = new RedeemCheck.Verify();

        private Verify() {
            super(null);
        }
    }
}
