package redeem.subscription;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Modes are used only through their INSTANCE singletons. redeemCode compares by equality and
 * throws NoWhenBranchMatchedException for any other subclass.
 */
public abstract class RedeemMode {

    // marker constructor used by subclasses and the nested singletons
    public RedeemMode(DefaultConstructorMarker marker) {
        this();
    }

    private RedeemMode() {}

    public static final class Dry extends RedeemMode {
        public static final RedeemMode.Dry INSTANCE = new RedeemMode.Dry();

        private Dry() {
            super(null);
        }
    }

    /**
     * Apply checks the code the way Dry does, then redeems it again as RedeemCheck.Verify.
     */
    public static final class Apply extends RedeemMode {
        public static final RedeemMode.Apply INSTANCE = new RedeemMode.Apply();

        private Apply() {
            super(null);
        }
    }
}
