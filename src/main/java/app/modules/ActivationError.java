/*
 * Models the reasons a module command can fail as a closed set of nested subclasses under an
 * abstract base whose constructor is private. describe() builds readable text for any instance by
 * testing the concrete subclass in a fixed order, and getMessage() returns the same text. Reasons
 * that carry no data are singletons reached through INSTANCE, while HttpError, ServerError and
 * ActionError each hold a code or a wrapped error. CommandDispatcher wraps NotLoggedIn and
 * ServerError instances in CommandResult.Failure to answer commands it refuses.
 */
package app.modules;

import kotlin.NoWhenBranchMatchedException;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActivationError<T extends Error> {

    /**
     * Being private, this constructor can only be called from the nested classes, so the set of
     * subclasses tested in describe() cannot grow from outside.
     */
    private ActivationError() {}

    /**
     * Same text as describe(); the modules log a failure through this name.
     */
    @NotNull
    public final String getMessage() {
        return describe();
    }

    @NotNull
    public final String describe() {
        // The order of the checks matters because InvalidFeatureConfig extends MissingConfig. If
        // the MissingConfig test came first, an InvalidFeatureConfig, whose feature is null, would
        // be described as "Missing null." instead of by its feature name and reason.
        if (this instanceof HttpError) {
            // For example, new HttpError(404) is described as "[HTTP Error]: (code: 404).".
            return "[HTTP Error]: (code: " + ((HttpError)this).getCode() + ").";
        } else if (this instanceof ServerError) {
            return "[Server Error]: " + ((ServerError)this).getError() + ".";
        } else if (this instanceof ActionError) {
            return "[Action Error]: " + ((ActionError)this).getError() + ".";
        } else if (this instanceof NotLoggedIn) {
            return "Not logged in.";
        } else if (this instanceof MissingConfig.InvalidFeatureConfig) {
            return "Invalid feature configuration for " + ((MissingConfig.InvalidFeatureConfig)this).getFeatureName() + ". " +
                    "Reason: " + ((MissingConfig.InvalidFeatureConfig)this).getReason();
        } else if (this instanceof MissingConfig) {
            // Each MissingConfig singleton prints the key that its constructor passes to super, so
            // MissingAppId is described as "Missing appId.".
            return "Missing " + ((MissingConfig)this).getFeature() + ".";
        } else {
            // Every nested subclass matches one of the branches above, so none of them reaches
            // this throw.
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Holds the numeric code that describe() prints, which is fixed when the object is
     * constructed.
     */
    public static final class HttpError extends ActivationError {
        private final int code;

        public HttpError(int error) {
            this.code = error;
        }

        public final int getCode() {
            return this.code;
        }
    }

    public static final class NotLoggedIn extends ActivationError {
        /**
         * A single shared instance, created in the static block below, is used by
         * CommandDispatcher.checkLoggedIn for every not-logged-in failure.
         */
        public static final NotLoggedIn INSTANCE;

        private NotLoggedIn() {
            super();
        }
        static {
            NotLoggedIn instance = new NotLoggedIn();
            INSTANCE = instance;
        }
    }

    /**
     * Wraps a PartnerError. CommandDispatcher creates it with PartnerError.NoSubscription when the
     * flag for a command's module is off.
     */
    public static final class ServerError extends ActivationError {
        @NotNull
        private final PartnerError error;

        public ServerError(@NotNull PartnerError error) {
            super();
            // A null error is rejected here with an exception naming the "error" parameter, before
            // the field is assigned.
            Intrinsics.checkNotNullParameter(error, "error");
            this.error = error;
        }

        @NotNull
        public final PartnerError getError() {
            return this.error;
        }
    }

    /**
     * Unlike the other subclasses, this one passes its type parameter through, so getError()
     * returns the caller's error with its own type T.
     */
    public static final class ActionError<T extends Error> extends ActivationError<T> {
        @NotNull
        private final T error;

        public ActionError(@NotNull T error) {
            super();
            Intrinsics.checkNotNullParameter(error, "error");

            this.error = error;
        }

        @NotNull
        public final T getError() {
            return this.error;
        }
    }

    /**
     * An abstract group of configuration failures. The constructor is private, so only the nested
     * classes below can extend it, and each one fixes the feature key it reports.
     */
    public abstract static class MissingConfig extends ActivationError {
        private final String feature;

        private MissingConfig(String feature) {
            this.feature = feature;
        }

        public final String getFeature() {
            return this.feature;
        }

        /**
         * Like the other no-data reasons below, this is a singleton built in a static block, and
         * its feature key is the constant string passed to super.
         */
        public static final class MissingSenderId extends MissingConfig {
            public static final MissingSenderId INSTANCE;

            private MissingSenderId() {
                super("senderId");
            }

            static {
                MissingSenderId instance = new MissingSenderId();
                INSTANCE = instance;
            }
        }

        public static final class MissingAppId extends MissingConfig {
            public static final MissingAppId INSTANCE;

            private MissingAppId() {
                super("appId");
            }

            static {
                MissingAppId instance = new MissingAppId();
                INSTANCE = instance;
            }
        }

        public static final class MissingPartnerId extends MissingConfig {
            public static final MissingPartnerId INSTANCE;

            private MissingPartnerId() {
                super("partnerId");
            }

            static {
                MissingPartnerId instance = new MissingPartnerId();
                INSTANCE = instance;
            }
        }

        public static final class MissingContext extends MissingConfig {
            public static final MissingContext INSTANCE;

            private MissingContext() {
                super("context");
            }

            static {
                MissingContext instance = new MissingContext();
                INSTANCE = instance;
            }
        }

        public static final class MissingNimbusClientId extends MissingConfig {
            public static final MissingNimbusClientId INSTANCE;

            private MissingNimbusClientId() {
                super("nimbusClientId");
            }

            static {
                MissingNimbusClientId instance = new MissingNimbusClientId();
                INSTANCE = instance;
            }
        }

        /**
         * Passes null to super, so getFeature() returns null for this subclass. describe() reads
         * featureName and reason instead of the feature key.
         */
        public static final class InvalidFeatureConfig extends MissingConfig {
            private String featureName;
            private String reason;

            public final String getFeatureName() {
                return featureName;
            }

            public final String getReason() {
                return reason;
            }

            protected InvalidFeatureConfig() {
                super(null);
            }
        }
    }
}
