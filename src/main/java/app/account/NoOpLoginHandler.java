/*
 * Kotlin one-argument function that accepts a CommandResult and ignores it; LoginManager passes it
 * as the listener when it starts push registration after login.
 */
package app.account;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import app.modules.CommandResult;

final class NoOpLoginHandler extends Lambda implements Function1 {
	public static final NoOpLoginHandler INSTANCE = new NoOpLoginHandler();

	NoOpLoginHandler() {
		super(1);
	}

	public final void onResponse(CommandResult _it) {
		Intrinsics.checkNotNullParameter(_it, "it");
	}

	@Override
	public Object invoke(Object result) {
		onResponse((CommandResult) result);
		return Unit.INSTANCE;
	}
}
