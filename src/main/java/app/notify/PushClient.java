package app.notify;

import android.app.Notification;
import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.account.AccountFacade;

import app.modules.AppConfig;
import app.modules.BaseCommand;
import app.modules.CommandError;
import app.modules.CommandHandler;
import app.modules.CommandResult;
import app.modules.EmptyHolder;
import app.modules.PushOptions;

import event.EventSender;

/**
 * The push request facade.
 */
public final class PushClient extends AccountFacade {
    /**
     * Single shared instance. The constructor is private, so every caller goes through INSTANCE.
     */
    public static final PushClient INSTANCE = new PushClient();
    /**
     * The dispatcher is not built when the class loads but on the first getDispatcher() call.
     * Kotlin's default lazy is synchronized, so only one dispatcher is ever created.
     */
    private static final Lazy dispatcher$delegate = LazyKt.lazy(CommandFactory.INSTANCE);

    public final CommandHandler getDispatcher() {
        return (CommandHandler) dispatcher$delegate.getValue();
    }

    public final void send(BaseCommand cmd) {
        // A null command is rejected with an exception before anything reaches the dispatcher.
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getDispatcher().dispatch(cmd);
    }

    private PushClient() {
    }

    /**
     * True once the SDK has been started, that is once start has initialised AppConfig.
     */
    public final boolean isEnabled() {
        return !AppConfig.INSTANCE.isStandalone();
    }

    /** True once the push token of this install is known. */
    public final boolean isRegistered() {
        return AppConfig.INSTANCE.getPushToken() != null;
    }

    public final void configure(Function1<? super EmptyHolder, Unit> callback) {
        EventSender.INSTANCE.register(callback);
    }

    /**
     * The push request builder.
     */
    public static final class Builder {
        private final String appId;
        private final Context context;
        private final PushOptions options;
        private final String partnerId;
        private final String senderId;
        private final String nimbusClientId;

        /**
         * Only the four string ids are null-checked; context is stored as given.
         */
        public Builder(Context context, String partnerId, String appId, String senderId, String nimbusClientId) {
            Intrinsics.checkNotNullParameter(partnerId, "partnerId");
            Intrinsics.checkNotNullParameter(appId, "appId");
            Intrinsics.checkNotNullParameter(senderId, "senderId");
            Intrinsics.checkNotNullParameter(nimbusClientId, "nimbusClientId");
            this.context = context;
            this.partnerId = partnerId;
            this.appId = appId;
            this.senderId = senderId;
            this.nimbusClientId = nimbusClientId;
            // Each builder owns a fresh PushOptions that the setters below fill in and return this
            // for chaining.
            this.options = new PushOptions();
        }



        public final Builder setEnabled(boolean enabled) {
            this.options.setEnabled(enabled);
            return this;
        }

        /**
         * Notification to be set.
         *
         * @param notification The notification
         * @param notificationId The notification id
         */
        public final Builder setNotification(Notification notification, int notificationId) {
            Intrinsics.checkNotNullParameter(notification, "notification");
            this.options.setNotification(new PushOptions.NotificationConfig(notification, notificationId));
            return this;
        }

        public final Builder setSound(String sound) {
            Intrinsics.checkNotNullParameter(sound, "sound");
            this.options.setSound(new PushOptions.SoundConfig(sound));
            return this;
        }

        public final CommandResult<Object, CommandError> build() {
            // The argument order here puts appId before partnerId, which differs from the
            // constructor.
            return INSTANCE.start(this.context, this.appId, this.partnerId, this.senderId, this.nimbusClientId, this.options);
        }
    }
}
