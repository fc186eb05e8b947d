package app.account;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.push.PushListener;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.PartnerError;

/**
 * The callback gets the push id on success, and a server error when the registration fails.
 */
public final class PushCallback implements PushListener {
	final Function1<CommandResult, Unit> callback;

	PushCallback(Function1<? super CommandResult, Unit> callback) {
		this.callback = (Function1<CommandResult, Unit>) callback;
	}

	@Override
	public void onFailure(String pushId, String extraData) {
		callback.invoke(new CommandResult.Failure<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault())));
	}

	@Override
	public void onSuccess(String pushId) {
		callback.invoke(new CommandResult.CommandResultValue<>(new PushResult(pushId)));
	}
}
