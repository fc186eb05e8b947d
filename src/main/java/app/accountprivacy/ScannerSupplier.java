/*
 * Supplies the AccountsRepository singleton as a zero-argument Kotlin function, which the
 * controller's lazy delegate calls on first engine access.
 */
package app.accountprivacy;

import accounts.AccountsRepository;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ScannerSupplier extends Lambda<AccountsRepository> implements Function0<AccountsRepository> {
    public static final ScannerSupplier INSTANCE = new ScannerSupplier();

    ScannerSupplier() {
        super(0);
    }

    @Override
    public final AccountsRepository invoke() {
        return AccountsRepository.Companion.getInstance();
    }
}
