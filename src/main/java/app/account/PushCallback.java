package app.account;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.push.PushListener;

import app.modules.CommandResult;

/**
 * The callback is invoked only from onSuccess, and onFailure leaves it uncalled.
 */
public final class PushCallback implements PushListener {
	final Function1<CommandResult, Unit> callback;

	PushCallback(Function1<? super CommandResult, Unit> callback) {
		this.callback = (Function1<CommandResult, Unit>) callback;
	}

	@Override
	public void onFailure(String pushId, String extraData) {
	}

	@Override
	public void onSuccess(String pushId) {
		callback.invoke(new CommandResult.CommandResultValue<>(new PushResult(pushId)));
	}
}
