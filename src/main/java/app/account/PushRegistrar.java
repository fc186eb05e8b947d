/*
 * Starts push registration with the app id, sender id and context held in AppConfig, and reports
 * the outcome to a CommandResult listener. Missing configuration is reported at once as a
 * MissingConfig failure; otherwise the listener is wrapped in PushCallback, which delivers a
 * PushResult with the push id or a server error.
 */
package app.account;

import android.content.Context;

import com.bd.android.connect.push.PushManager;
import com.bd.android.shared.NotInitializedException;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.modules.ActivationError;
import app.modules.AppConfig;
import app.modules.CommandResult;
import app.push.PushClient;

/**
 * Grouping push registration functionalities
 */
public final class PushRegistrar {
	public static final PushRegistrar INSTANCE = new PushRegistrar();
	/**
	 * Created lazily by the first registration that passes the config checks, then kept in this
	 * static field and shared by every later call.
	 */
	private static PushClient client;

	public final void registerPush(String dispatchMeta, Function1<? super CommandResult, Unit> onCompleteListener) {
		Intrinsics.checkNotNullParameter(dispatchMeta, "dispatchMeta");
		Intrinsics.checkNotNullParameter(onCompleteListener, "onCompleteListener");

		// The checks run in the order appId, senderId, context; the first missing value is the
		// only error reported, and nothing reaches the push manager in that case.
		String appId = AppConfig.INSTANCE.getAppId();
		if (appId == null) {
			onCompleteListener.invoke(new CommandResult.Failure<>(ActivationError.MissingConfig.MissingAppId.INSTANCE));
			return;
		}

		String senderId = AppConfig.INSTANCE.getSenderId();
		if (senderId == null) {
			onCompleteListener.invoke(new CommandResult.Failure<>(ActivationError.MissingConfig.MissingSenderId.INSTANCE));
			return;
		}

		Context context = AppConfig.INSTANCE.getContext();
		if (context == null) {
			onCompleteListener.invoke(new CommandResult.Failure<>(ActivationError.MissingConfig.MissingContext.INSTANCE));
			return;
		}

		if (client == null) {
			client = new PushClient(AppConfig.INSTANCE.getContext());
		}
		PushManager pushManager = getPushManager(context);
		pushManager.i(dispatchMeta);
		pushManager.f(senderId, "", appId, "event", null, new PushCallback(onCompleteListener));
	}

	private final PushManager getPushManager(Context context) {
		// If getInstance throws NotInitializedException, PushManager.d is called with the context
		// and getInstance is tried once more; an exception from that second try reaches the
		// caller.
		try {
			PushManager pushManager = PushManager.getInstance();
			Intrinsics.checkNotNullExpressionValue(pushManager, "{\n            PushManager.getInstance()\n        }");
			return pushManager;
		} catch (NotInitializedException e) {
			PushManager.d(context);
			PushManager pushManager = PushManager.getInstance();
			Intrinsics.checkNotNullExpressionValue(pushManager, "{\n            PushManage\u2026r.getInstance()\n        }");
			return pushManager;
		}
	}

	private PushRegistrar() {
	}
}
