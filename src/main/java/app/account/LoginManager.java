/*
 * Routes a login token to the connect library's native or auto login and turns the library's
 * integer result into a CommandResult for the caller's callback. Code 200 becomes a success
 * carrying 200; any other code goes through mapError. The native path's callback wrapper can also
 * start push registration before reporting success, using the dispatch meta held in AppConfig.
 */
package app.account;

import com.bd.android.connect.login.LoginUtils;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.modules.ActivationError;
import app.modules.AppConfig;
import app.modules.CommandResult;
import app.modules.PartnerError;
import app.modules.SdkConfig;
import app.modules.SdkError;

/**
 * Grouping the login functionalities
 */
public final class LoginManager {
	/**
	 * Sole instance, since the constructor is private.
	 */
	public static final LoginManager instance = new LoginManager();

	private LoginManager() {
	}

	/**
	 * The flag decides whether a 200 result first starts push registration; nativeLogin passes
	 * false.
	 */
	private final com.bd.android.connect.login.LoginManager.LoginCallback createLoginCallback(Function1<? super CommandResult, Unit> loginResponse, boolean shouldRegisterPush) {
		return  errorCode -> handleAutoLoginResult(shouldRegisterPush, loginResponse, errorCode);
	}

	public final void nativeLogin(String token, Function1<? super CommandResult, Unit> loginResponse) {
		Intrinsics.checkNotNullParameter(token, "token");
		Intrinsics.checkNotNullParameter(loginResponse, "loginResponse");
		com.bd.android.connect.login.LoginManager.getInstance().nativeLogin(token, createLoginCallback(loginResponse, false));
	}

	public final void autoLogin(String token, Function1<? super CommandResult, Unit> loginResponse) {
		Intrinsics.checkNotNullParameter(token, "token");
		Intrinsics.checkNotNullParameter(loginResponse, "loginResponse");
		// Auto login reports through notifyLoginResult, which never starts push registration.
		com.bd.android.connect.login.LoginManager.getInstance().autoLogin(token, errorCode -> notifyLoginResult(loginResponse, errorCode));
	}

	public void login(String token, LoginType loginType, Function1<? super CommandResult, Unit> loginResponse) {
		Intrinsics.checkNotNullParameter(token, "token");
		Intrinsics.checkNotNullParameter(loginType, "loginType");
		Intrinsics.checkNotNullParameter(loginResponse, "loginResponse");;
		switch(loginType) {
			case NATIVE:
				nativeLogin(token, loginResponse);
				return;
			case AUTOLOGIN:
				autoLogin(token, loginResponse);
				return;
			// Only NATIVE and AUTOLOGIN exist; any other value would return without ever invoking
			// loginResponse.
			default: return;
		}
	}

	public boolean isLoggedIn() {
		return LoginUtils.isLoggedIn();
	}

	private static final void notifyLoginResult(Function1 loginResponse, int errorCode) {
		Intrinsics.checkNotNullParameter(loginResponse, "$loginResponse");

		if (errorCode == 200) {
			loginResponse.invoke(new CommandResult.CommandResultValue<>(errorCode));
		} else {
			loginResponse.invoke(new CommandResult.Failure<>(LoginManager.instance.mapError(errorCode)));
		}
	}

	private static final void handleAutoLoginResult(boolean shouldRegisterPush, Function1 loginResponse, int errorCode) {
		Intrinsics.checkNotNullParameter(loginResponse, "$loginResponse");

		if (errorCode == 200) {
			// Push registration is started before the caller hears of the success.
			if (shouldRegisterPush) {
				LoginManager.instance.registerPush();
			}
			loginResponse.invoke(new CommandResult.CommandResultValue<>(errorCode));
		} else {
			loginResponse.invoke(new CommandResult.Failure<>(LoginManager.instance.mapError(errorCode)));
		}
	}

	private final void registerPush() {
		SdkConfig appConfig = AppConfig.INSTANCE.getConfig();
		// A missing config or a null dispatch meta skips registration without any report, and the
		// login still reports success.
		if (appConfig != null) {
			String pushId = appConfig.getPushDispatchMeta();
			if (pushId != null) {
				// NoOpLoginHandler discards the registration result, so its success or failure
				// never reaches the login caller.
				PushRegistrar.INSTANCE.registerPush(pushId, NoOpLoginHandler.INSTANCE);
			}
		}
	}

	public final ActivationError mapError(int errorCode) {
		// -4002 is tested first, so it maps to WrongCredentials whatever fromCode would return for
		// it.
		if (errorCode == -4002) {
			return new ActivationError.ServerError(PartnerError.WrongCredentials.INSTANCE);
		}

		PartnerError partnerError = SdkError.Companion.fromCode(errorCode);
		if (partnerError != null) {
			return new ActivationError.ServerError(partnerError);
		}

		// Any code for which fromCode returns null keeps its raw value, e.g. 500 would become
		// HttpError(500).
		return new ActivationError.HttpError(errorCode);
	}
}
