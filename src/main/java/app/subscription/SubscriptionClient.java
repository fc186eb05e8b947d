/*
 * Singleton facade that forwards subscription requests and status lookups to
 * SubscriptionManager.INSTANCE.
 */
package app.subscription;

import app.account.SubscriptionInfo;
import app.account.SubscriptionManager;
import app.modules.CommandResult;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class SubscriptionClient {
  private SubscriptionClient() {}

  public static final SubscriptionClient INSTANCE = new SubscriptionClient();

  /**
   * Only appId and the callback are null-checked; force and source are passed through unchanged.
   * The result reaches the caller through subscriptionResponse.
   */
  public void subscribe(
      boolean force,
      String appId,
      Function1<? super CommandResult, Unit> subscriptionResponse,
      String source) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appId, "appId");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subscriptionResponse, "subscriptionResponse");
    SubscriptionManager.INSTANCE.requestSubscription(
        force, appId, subscriptionResponse, source);
  }

  /**
   * Returns whatever SubscriptionManager holds for appId.
   */
  public SubscriptionInfo getStatus(String appId) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appId, "appId");
    return SubscriptionManager.INSTANCE.getSubscriptionInfo(appId);
  }
}
