package app.modules;

import org.jetbrains.annotations.Nullable;

/**
 * Error type of the SDK-level calls (start, subscriptions, account privacy commands). It is only
 * used as the error type argument of CommandResult; Companion.fromCode maps a status code from
 * the connect servers to the PartnerError it stands for.
 */
public abstract class SdkError {
    public static final Companion Companion = new Companion();

    private SdkError() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns null for a code that is not a known partner error; callers then report the raw
         * code as an HttpError.
         */
        @Nullable
        public final PartnerError fromCode(int code) {
            switch (code) {
                case -4002:
                    return PartnerError.WrongCredentials.INSTANCE;
                case 2002:
                    return PartnerError.NoSubscription.INSTANCE;
                case 2003:
                    return PartnerError.NoSlotsAvailable.INSTANCE;
                case -101:
                case -102:
                case -103:
                case -104:
                case -105:
                case -106:
                case -107:
                case -108:
                case -109:
                case 1017:
                    return new PartnerError.ServerCodeError(code);
                default:
                    return null;
            }
        }
    }
}
