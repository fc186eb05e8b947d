package app.account;

import android.content.Context;

import app.modules.AppConfig;
import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.FeatureManager;
import app.modules.SdkConfig;
import app.modules.CommandError;

import app.antitheft2.Antitheft;
import app.command.AppLockManager;
import api.ConnectApi;
import anomaly.AppAnomaly;
import app.logging.EpaasLogger;
import parental.ParentalControlBridge;
import app.zenlavex.ZenlaVexBridge;
import app.fentarel.FentaRelDispatcher;
import account.privacy.AccountPrivacy;
import av.scan.ScanSdk;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Facade that groups the functionality regarding the Account
 */
public class AccountFacade {

	/**
	 * Gets general account info
	 *
	 * @param callback the callback that will be called with the account's info
	 */
	public void getAccountInfo(Function1<? super CommandResult, Unit> callback) {
		// The false flag is passed through to the provider unchanged.
		Intrinsics.checkNotNullParameter(callback, "callback");
		AccountInfoProvider.INSTANCE.getAccountInfo(callback, false);
	}

	/**
	 * start runs this after AppConfig.init, so every module is reset against the new
	 * configuration.
	 */
	private final void refreshModules() {
		FentaRelDispatcher.instance.reset();
		AccountPrivacy.INSTANCE.reset();
		Antitheft.instance.reset();
		AppLockManager.instance.reset();
		ZenlaVexBridge.instance.reset();
		ScanSdk.instance.reset();
		ParentalControlBridge.instance.reset();
		AppAnomaly.instance.reset();
	}

	/**
	 * Starts the SDK with the provided server info
	 *
	 * @param context context used to initialize the SDK
	 * @param appId   the id of the app
	 * @param partnerId  the id of the partner
	 * @param senderId  the id of the sender
	 * @param nimbusClientId     the nimbus client id
	 * @param LogConfig the logger params
	 */
	public final CommandResult<Object, CommandError> start(Context context, String appId, String partnerId, String senderId, String nimbusClientId, SdkConfig LogConfig) {
		// A null string throws here, while empty strings and a null context return a Failure
		// below.
		Intrinsics.checkNotNullParameter(appId, "appId");
		Intrinsics.checkNotNullParameter(partnerId, "partnerId");
		Intrinsics.checkNotNullParameter(senderId, "senderId");
		Intrinsics.checkNotNullParameter(nimbusClientId, "nimbusClientId");
		// The config is applied before validation, so a given config is kept even when start then
		// fails.
		if (LogConfig != null) {
			AppConfig.INSTANCE.setConfig(LogConfig);
		}

		// Checks run in this order, and only the first missing value is reported.
		if (context == null)
			return new CommandResult.Failure<>(ActivationError.MissingConfig.MissingContext.INSTANCE);
		if (appId.length() == 0)
			return new CommandResult.Failure<>(ActivationError.MissingConfig.MissingAppId.INSTANCE);
		if (partnerId.length() == 0)
			return new CommandResult.Failure<>(ActivationError.MissingConfig.MissingPartnerId.INSTANCE);
		if (senderId.length() == 0)
			return new CommandResult.Failure<>(ActivationError.MissingConfig.MissingSenderId.INSTANCE);
		if (nimbusClientId.length() == 0)
			return new CommandResult.Failure<>(ActivationError.MissingConfig.MissingNimbusClientId.INSTANCE);

		// For example, partnerId "p1" and appId "a7" give "p1.a7".
		String appKey = partnerId + "." + appId;

		// The connect SDKs are set up before AppConfig.init, and initConnectSdks receives appKey
		// in its appId parameter.
		initConnectSdks(context, nimbusClientId, appKey, partnerId, senderId);
		// The EPaaS SDK takes its pushes from here on.
		com.lantavia.epaas.sdk.core.EpaasPushReceiver.register(context);
		AppConfig.INSTANCE.init(context, partnerId, appKey, senderId, nimbusClientId);

		SdkConfig config = AppConfig.INSTANCE.getConfig();
		// Logging stays off when no config is stored.
		EpaasLogger.INSTANCE.setEnabled(config != null ? config.isLoggingEnabled() : false);

		refreshModules();
		FeatureManager.INSTANCE.refreshFeatures();
		return new CommandResult.CommandResultValue<>(Unit.INSTANCE);
	}

	/**
	 * Login to the account
	 *
	 * @param token         a token obtained for the login
	 * @param loginType     represents the desired login (e.g. autologin or nativeLogin)
	 * @param loginResponse the callback that will be called with the login's result
	 */
	public void login(String token, LoginType loginType, Function1<? super CommandResult, Unit> loginResponse) {
		Intrinsics.checkNotNullParameter(token, "token");
		Intrinsics.checkNotNullParameter(loginType, "loginType");
		Intrinsics.checkNotNullParameter(loginResponse, "loginResponse");
		LoginManager.instance.login(token, loginType, loginResponse);
	}

	/**
	 * Checks if the user is logged in
	 *
	 * @return <code>true</code> if a user is logged in, <code>false</code> otherwise
	 */
	public boolean isLoggedIn() {
		return LoginManager.instance.isLoggedIn();
	}

	/**
	 * appId here is the combined "partnerId.appId" key passed in by start.
	 */
	private final void initConnectSdks(Context context, String nimbusClientId, String appId, String partnerId, String senderId) {
		ConnectApi.init(context, nimbusClientId);
		com.bd.android.connect.login.LoginManager.init(context, appId, partnerId, senderId);
		com.bd.android.connect.subscriptions.SubscriptionManager.initialize2(context, senderId);
	}
}
