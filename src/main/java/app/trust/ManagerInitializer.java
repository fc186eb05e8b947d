/*
 * Supplies CommandHandler's lazy manager field with TrustedWifiManager.getInstance() through a
 * single shared, stateless zero-argument function instance.
 */
package app.trust;

import app.antitheft.TrustedWifiManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ManagerInitializer extends Lambda<TrustedWifiManager> implements Function0<TrustedWifiManager> {
  public static final ManagerInitializer instance = new ManagerInitializer();

  ManagerInitializer() {
    super(0);
  }

  @Override // pn.Function0
  public final TrustedWifiManager invoke() {
    return TrustedWifiManager.getInstance();
  }
}
