/*
 * Defines the closed set of partner-side failure reasons: three singletons for fixed cases, and
 * ServerCodeError, which maps a numeric code to a fixed message when it is built. describe()
 * renders each kind as text. FACTORY.createDefault() gives a ServerCodeError for -101, a code with
 * no case of its own, so it reads as the default message. CommandDispatcher wraps NoSubscription
 * in ActivationError.ServerError when a module's flag is off.
 */
package app.modules;

import kotlin.NoWhenBranchMatchedException;
import org.jetbrains.annotations.NotNull;

public abstract class PartnerError {
    @NotNull
    public static final PartnerErrorFactory FACTORY = new PartnerErrorFactory();

    /**
     * For example, new ServerCodeError(-104).describe() returns "code: -104; Connection timeout".
     */
    public final String describe() {
        if (this instanceof NoSubscription) {
            return "No subscription was found.";
        } else if (this instanceof WrongCredentials) {
            return "Wrong credentials.";
        } else if (this instanceof NoSlotsAvailable) {
            return "No available slots.";
        } else if (this instanceof ServerCodeError) {
            return "code: " + ((ServerCodeError) this).getCode() + "; " + ((ServerCodeError) this).getMessage();
        } else {
            // The constructor is private, so only the nested classes can extend this one, and each
            // of them matches a branch above; this throw is not reached by them.
            throw new NoWhenBranchMatchedException();
        }
    }

    private PartnerError() {}

    public static final class NoSubscription extends PartnerError {
        @NotNull
        public static final NoSubscription INSTANCE;

        private NoSubscription() {
            super();
        }

        static {
            NoSubscription instance = new NoSubscription();
            INSTANCE = instance;
        }
    }

    public static final class WrongCredentials extends PartnerError {
        @NotNull
        public static final WrongCredentials INSTANCE;

        private WrongCredentials() {
            super();
        }

        static {
            WrongCredentials instance = new WrongCredentials();
            INSTANCE = instance;
        }
    }

    public static final class NoSlotsAvailable extends PartnerError {
        @NotNull
        public static final NoSlotsAvailable INSTANCE;

        private NoSlotsAvailable() {
            super();
        }

        static {
            NoSlotsAvailable instance = new NoSlotsAvailable();
            INSTANCE = instance;
        }
    }

    public static final class ServerCodeError extends PartnerError {
        private final int code;
        @NotNull
        private final String message;

        public ServerCodeError(int code) {
            super();

            this.code = code;
            String description;
            // The message is chosen once, here. A code without a case, such as 500, gets "Unknown
            // communication problem".
            switch(code) {
                default:
                    description = "Unknown communication problem";
                    break;
                case -109:
                    description = "No response";
                    break;
                case -108:
                    description = "Malformed response";
                    break;
                case -107:
                    description = "Error reading response";
                    break;
                case -106:
                    description = "Internal error";
                    break;
                case -105:
                    description = "SSL Handshake exception";
                    break;
                case -104:
                    description = "Connection timeout";
                    break;
                case -103:
                    description = "Socket timeout";
                    break;
                case -102:
                    description = "Unknown host exception";
                    break;
                case 1017:
                    description = "Invalid partner user token";
            }

            this.message = description;
        }

        public final int getCode() {
            return this.code;
        }

        @NotNull
        public final String getMessage() {
            return this.message;
        }
    }

    public static final class PartnerErrorFactory {
        /**
         * With a private constructor, FACTORY is the only instance of this factory.
         */
        private PartnerErrorFactory() {}

        @NotNull
        public final ServerCodeError createDefault() {
            // -101 matches no case in the switch, so the resulting message is "Unknown
            // communication problem".
            return new ServerCodeError(-101);
        }
    }
}
