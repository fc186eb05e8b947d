/*
 * Account state events as a closed set of subclasses: Loaded carries account info, Subscribed an
 * app id with a subscription result and state, and StatusUpdated a removal reason; each is fixed
 * once built.
 */
package app.account;

import app.modules.CommandResult;

import app.modules.EmptyHolder;

import app.modules.SdkError;

import kotlin.jvm.internal.Intrinsics;

public abstract class AccountState extends EmptyHolder {

	/**
	 * Being private, this constructor lets only the nested classes below extend AccountState.
	 */
	private AccountState() {
	}

	public static final class Loaded extends AccountState {
		private final AccountInfo accountInfo;

		public Loaded(AccountInfo accountInfo) {
			super();
			Intrinsics.checkNotNullParameter(accountInfo, "accountInfo");
			this.accountInfo = accountInfo;
		}
	}

	public static final class Subscribed extends AccountState {
		private final CommandResult<SubscriptionInfo, SdkError> subscriptionResponse;
		private final String appId;
		private final SubscriptionState status;

		/**
		 * All three arguments must be non-null, or checkNotNullParameter throws before any field
		 * is set.
		 */
		public Subscribed(String appId, CommandResult<SubscriptionInfo, ? extends SdkError> subscriptionResponse, SubscriptionState status) {
			super();
			Intrinsics.checkNotNullParameter(appId, "appId");
			Intrinsics.checkNotNullParameter(subscriptionResponse, "subscriptionResponse");
			Intrinsics.checkNotNullParameter(status, "status");
			// The unchecked cast only changes the static type; the stored object is the one passed
			// in.
			this.subscriptionResponse = (CommandResult<SubscriptionInfo, SdkError>) subscriptionResponse;
			this.appId = appId;
			this.status = status;
		}

		public final String getAppId() {
			return appId;
		}

		public final SubscriptionState getStatus() {
			return status;
		}

		public final CommandResult<SubscriptionInfo, SdkError> getSubscriptionResponse() {
			return subscriptionResponse;
		}
	}

	public static final class StatusUpdated extends AccountState {
		private final SubscriptionRemovalReason state;

		/**
		 * Unlike the other states, this one makes no null check, so a null reason is stored as it
		 * is.
		 */
		public StatusUpdated(SubscriptionRemovalReason state) {
			super();
			this.state = state;
		}
	}
}
