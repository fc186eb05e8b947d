/*
 * Holds screen state for one breach account's leak list: a sorted adapter, a count subtitle, a
 * progress flag and an error title, plus a LiveEvent stream of LeakEventPayload codes for the
 * view. User actions are sent to the BreachAccountManager singleton with success and error
 * callbacks. Successful results end in applyAccounts, which finds this account by email in the
 * returned collection, resubmits its leaks and posts code 4, or posts 3 when the account is not
 * there. Errors go through showError, which hides progress and shows a formatted message in title.
 * Row taps arrive through onResult and become code 2 events.
 */
package accountprivacy;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import account.privacy.LeakRecord;

import app.ServiceLocator;
import app.breach.AccountRepository;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.breach.BreachErrorFormatter;
import app.cards.StringResolver;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.obdetix.ConsumableEvent;

import time.Clock;

import kotlin.Unit;

import leaks.LeakEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import util.Checks;

import livedata.LiveEvent;

import java.util.Collection;
import java.util.List;

public class AccountLeaksViewModel extends ViewModel implements ResultCallback<LeakRecord> {

  /**
   * Ignores modelClass and always builds an AccountLeaksViewModel from the three stored
   * dependencies.
   */
  public static class Factory extends ViewModelProvider.NewInstanceFactory {

    private AccountRepository repository;
    private BreachAccount account;
    private StringResolver stringProvider;

    public Factory(AccountRepository repository, StringResolver stringProvider, BreachAccount account) {
      this.repository = repository;
      this.account = account;
      this.stringProvider = stringProvider;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      return (T) new AccountLeaksViewModel(repository, stringProvider, account);
    }
  }

  private ObservableField<String> title = new ObservableField<>();
  private ObservableInt progressVisibility = new ObservableInt();

  /**
   * Posted codes: 0 from emitLoading, 1 from emitDone, 2 with a selected leak, 3 when the account
   * is absent from a result, 4 when it was refreshed.
   */
  LiveEvent<ConsumableEvent<LeakEvent.LeakEventPayload<LeakRecord>>> resultEvents = new LiveEvent<>();
  LeaksAdapter leaksAdapter;

  private BreachAccount account;
  private AccountRepository repository;
  private StringResolver stringProvider;
  private String subtitle;

  public AccountLeaksViewModel(AccountRepository repository, StringResolver stringProvider, BreachAccount account) {

    this.account = Checks.requireNonNull(account, "Account object can't be null!");
    this.repository = Checks.requireNonNull(repository, "IRepository can't be null!");
    this.stringProvider = Checks.requireNonNull(stringProvider, "StringProvider can't be null!");

    leaksAdapter = new LeaksAdapter(this);
    // Leaks from the passed account are shown at once, before any reload.
    leaksAdapter.submitLeaks(account.getLeaks());

    // Counts unresolved leaks only and is computed once: a count of 1 gives the one_leak string, 3
    // formats x_leaks with 3; later applyAccounts calls do not change it.
    subtitle = 1 == account.countUnresolvedLeaks() ?
      stringProvider.getStringOrEmpty(R.string.one_leak) : stringProvider.formatArgs(R.string.x_leaks, account.countUnresolvedLeaks());

    progressVisibility.set(View.GONE);
  }

  public LiveEvent<ConsumableEvent<LeakEvent.LeakEventPayload<LeakRecord>>> getResultEvents() {
    return resultEvents;
  }

  public LeaksAdapter getLeaksAdapter() {
    return leaksAdapter;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public ObservableField<String> getTitle() {
    return title;
  }

  public ObservableInt getProgressVisibility() {
    return progressVisibility;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
  }

  /**
   * Shows progress, then calls removeAccount with this account's email; the collection given to
   * the success callback goes to applyAccounts, and any error to showError.
   */
  public void refresh() {

    progressVisibility.set(View.VISIBLE);
    BreachAccountManager.instance.removeAccount(account.getEmail(),
      AccountLeaksViewModel.this::onAccountsSynced, AccountLeaksViewModel.this::onFetchError);
  }

  private Unit onAccountsSynced(Collection accounts) {
    applyAccounts(accounts);
    return Unit.INSTANCE;
  }

  private Unit onFetchError(ActivationError<? extends CommandError> activationError) {
    showError(activationError);
    return Unit.INSTANCE;
  }

  /**
   * On success all accounts are reloaded through loadAccounts; progress stays visible until
   * applyAccounts, showError or onRemoveSuccess hides it.
   */
  public void deleteLeak(LeakRecord leak) {

    progressVisibility.set(View.VISIBLE);
    BreachAccountManager.instance.scheduleLeakRemoval(leak, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        loadAccounts();
        return Unit.INSTANCE;
      }
    }, new Function1<ActivationError<? extends CommandError>, Unit>() {
      @Override
      public Unit invoke(final ActivationError<? extends CommandError> activationError) {
        showError(activationError);
        return Unit.INSTANCE;
      }
    });
  }

  private Unit onAccountListReceived(List syncedAccounts) {
    saveAccounts(syncedAccounts);
    return Unit.INSTANCE;
  }

  /**
   * Order matters: reports are cleared and the list saved and published before the sync time is
   * stamped and the manager reloads from preferences, and only then is this screen updated from
   * the same list.
   */
  public void saveAccounts(List<BreachAccount> syncedAccounts) {

    ServiceLocator.getReports().clear();
    BreachAccountManager breachAccountManager = BreachAccountManager.instance;
    breachAccountManager.saveAccounts(syncedAccounts);
    breachAccountManager.publishSortedAccounts(syncedAccounts);
    ServiceLocator.getPreferences().setLastSyncTime(Clock.now());

    breachAccountManager.loadFromPreferences();
    applyAccounts(syncedAccounts);
  }

  private Unit onRemoveError(ActivationError<? extends CommandError> activationError) {
    showError(activationError);
    return Unit.INSTANCE;
  }

  private Unit onRemoveSuccess() {
    progressVisibility.set(View.GONE);
    return Unit.INSTANCE;
  }

  /**
   * The received list goes to saveAccounts, errors to showError, and the completion callback hides
   * progress.
   */
  public void loadAccounts() {
    BreachAccountManager.instance.loadAccounts(
      AccountLeaksViewModel.this::onAccountListReceived, AccountLeaksViewModel.this::onRemoveError, AccountLeaksViewModel.this::onRemoveSuccess);
  }

  public void emitLoading() {
    resultEvents.postValue(new ConsumableEvent(new LeakEvent.LeakEventPayload(0)));
  }

  public void emitDone() {
    resultEvents.postValue(new ConsumableEvent(new LeakEvent.LeakEventPayload(1)));
  }

  /**
   * Compares emails with equals on the incoming account, so each incoming account needs a non-null
   * email; the first match wins. E.g. accounts [a@x, b@x] while showing b@x replaces account with
   * b's copy, submits its leaks and posts 4.
   */
  public void applyAccounts(Collection<BreachAccount> accounts) {

    progressVisibility.set(View.GONE);
    BreachAccount newAccount = null;

    for (BreachAccount breachAccount : accounts) {
      if (breachAccount.getEmail().equals(account.getEmail())) {
        newAccount = breachAccount;
        break;
      }
    }

    if (newAccount != null) {

      account = newAccount;
      leaksAdapter.submitLeaks(newAccount.getLeaks());
      resultEvents.postValue(new ConsumableEvent(new LeakEvent.LeakEventPayload(4)));
    } else {
      resultEvents.postValue(new ConsumableEvent(new LeakEvent.LeakEventPayload(3)));
    }
  }

  public void showError(ActivationError<? extends CommandError> activationError) {

    progressVisibility.set(View.GONE);
    String errorMsg = BreachErrorFormatter.instance.format(activationError);

    // A null message leaves the previous title in place.
    if (errorMsg != null) {
      title.set(errorMsg);
    }
  }

  @Override
  public void onResult(LeakRecord leak) {
    // Only leaks whose solved value isn't 1 and that aren't already scheduled produce a selection
    // event; taps on any other leak are ignored.
    if (1 != leak.getSolved() && !repository.isScheduled(leak)) {
      resultEvents.postValue(new ConsumableEvent(new LeakEvent.LeakEventPayload(2, leak)));
    }
  }

  /**
   * Hides progress and cancels the pending scheduled removal of the leak.
   */
  public void ignoreLeak(LeakRecord leak) {
    progressVisibility.set(View.GONE);
    repository.cancelScheduledLeak(leak);
  }
}
