/*
 * Drives the account privacy screen: it mirrors breach accounts into a bindable row list, picks
 * one of several screen looks, and plays a timed scan animation. Account lists arrive from
 * BreachAccountManager loads or its observed live list and pass through applyAccounts or
 * onAccountsChanged. updateState then picks the scanning, leaked, no-leaks or not-scanned look.
 * startRefresh sets scanRunning and a ScanTimer, then either refetches and rescans accounts or
 * goes straight to startScan, whose background animation ends in onScanFinished on the main
 * thread. The upsell banner's visibility and analytics follow BannerRules, and Factory builds
 * instances.
 */
package accountprivacy;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bd.android.shared.AppLog;
import com.lantavia.security.ec.Analytics;
import com.google.android.material.appbar.AppBarLayout;
import com.ssd.android.vipre.R;

import accessibility.BaseViewModel;

import app.ServiceLocator;
import app.breach.AccountRepository;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.cards.StringResolver;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.obdetix.ConsumableEvent;

import time.Clock;
import ee.DipUpsellBanner;
import g6.TaskExecutor;
import leaks.LeakEvent;
import jd.BannerRules;
import kotlin.Pair;
import kotlin.Unit;
import od.ScanTimer;
import util.ActivityLauncher;
import livedata.LiveEvent;

import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * The header, icon, color and button observables written by the show*State methods are inherited
 * fields; this class declares only the extra flags below.
 */
public class AccountPrivacyViewModel extends BaseViewModel implements ResultCallback<BreachAccount> {
    /**
     * Created lazily in startScan and replaced once shut down; onScanFinished and onCleared shut
     * it down.
     */
    private TaskExecutor executor;
    /**
     * Each update clears and refills it; the scan animation and updateState both read it.
     */
    private ObservableList<AccountLeakItem> accounts = new ObservableArrayList<>();
    /**
     * True while an account load started by startScanning is in flight; the load's completion
     * callback, applyAccounts or onFetchError clears it.
     */
    private ObservableBoolean scanning = new ObservableBoolean(false);
    private ObservableField<String> subtitle = new ObservableField<>();

    private ObservableBoolean resultsVisible = new ObservableBoolean(false);
    private ObservableBoolean actionVisible = new ObservableBoolean(false);
    /**
     * Stays set from startRefresh until onScanFinished or onFetchError. While it is set,
     * updateState keeps the scanning look, applyAccounts starts the animation and onResult ignores
     * results.
     */
    private ObservableBoolean scanRunning = new ObservableBoolean(false);
    /**
     * Kept in a field so onCleared can remove the same observer instance the constructor
     * registered.
     */
    private final Observer<List<BreachAccount>> accountsObserver = this::onAccountsChanged;

    /**
     * One-shot payloads built in onResult for the view to consume.
     */
    LiveEvent<ConsumableEvent<LeakEvent.LeakEventPayload>> accountEvents;
    /**
     * Passing scanRunning as a dependency makes this value notify its observers whenever
     * scanRunning changes, so the bound view re-reads get().
     */
    private ObservableInt bannerVisibility = new ObservableInt(scanRunning) {
        @Override
        public int get() {
            return scanRunning.get() ? View.VISIBLE : View.GONE;
        }
    };

    private DipUpsellBanner banner = new DipUpsellBanner(
            R.drawable.ic_dip_account,
            R.string.dip_upsell_banner_text,
            R.drawable.helios_apricot_selector, R.drawable.dots
    );
    /**
     * The refresh start time set by startRefresh; runScanAnimation uses it once and then clears
     * it.
     */
    private ScanTimer scanTimer;
    private final AccountRepository repository;
    private StringResolver resources;

    /**
     * Seeds the shared observables before any account data arrives; the constructor calls it once,
     * with the bottom area hidden.
     */
    private void showInitialState() {
        updateBottomVisibility(View.GONE);
        fentaRelIcon.set(R.drawable.accountprivacy_green);
        transparentColor.set(R.color.obsidian40);
        headerText.set(resources.getStringOrEmpty(R.string.overflow_title));
        subtitle.set(resources.getStringOrEmpty(R.string.overflow_title));
        footerText.set(resources.formatArgs(R.string.last_scan, LeakEvent.getLastScanTime(resources)));
        obsidianColor.set(R.color.obsidian50);
        titleText.set(resources.getStringOrEmpty(R.string.add_account));
        subtitleText.set(resources.getStringOrEmpty(R.string.ap_scan_leaks));
        transparentButtonBackground.set(R.drawable.transparent_rounded_btn);
        accentColor.set(R.color.obsidian50);
        titleVisibility.set(View.VISIBLE);
        iconVisibility.set(View.VISIBLE);
    }

    /**
     * Receives each value of the manager's live account list.
     */
    private void onAccountsChanged(List<BreachAccount> accounts) {
        int oldCount = this.accounts.size();
        // The banner is re-evaluated only when the list goes from empty to non-empty, e.g. 0 rows
        // before and 3 now; a change from 3 to 4 leaves it alone.
        boolean shouldTrack = oldCount == 0 && accounts.size() != 0;
        this.accounts.clear();
        this.accounts.addAll(AccountLeakItem.createItems(accounts));

        if (shouldTrack) {
            boolean banner = BannerRules.shouldShowBanner(accounts);
            int visibility = banner ? View.VISIBLE : View.GONE;
            // The shown event is logged only on a change from GONE to visible, so repeated
            // evaluations don't count it twice.
            if (banner && this.banner.getVisibility().get() == View.GONE) {
                Analytics.getInstance().trackEvent("dip_banner", "account_privacy", "shown");
            }
            this.banner.getVisibility().set(visibility);
        }
    }

    /**
     * Shared click handler for the banner's views; each known id posts its own navigation code,
     * and other ids do nothing.
     */
    private void onBannerClick(View view) {
        int id = view.getId();
        if (id == R.id.btnFirstAction) {
            navigationEvents.post(new ConsumableEvent<Integer>(5));
        } else if (id == R.id.btnSecondAction) {
            navigationEvents.post(new ConsumableEvent<Integer>(6));
        } else if (id == R.id.banner_layout) {
            // Only a tap on the banner body itself is logged as an interaction.
            Analytics.getInstance().trackEvent("dip_banner", "account_privacy", "interacted");
            navigationEvents.post(new ConsumableEvent<Integer>(7));
        }
    }

    /**
     * Runs on the executor thread, so its sleeps pace the row animation without blocking the main
     * thread.
     */
    private void runScanAnimation() {
        // Derives the first pause and the per-row pause from the refresh start time and the row
        // count; the timer is then dropped, so each refresh uses it once.
        Pair<Long, Long> delays = scanTimer.calculateDelays(SystemClock.elapsedRealtime(), accounts.size());
        scanTimer = null;

        // An interrupt only cuts a pause short; the animation carries on.
        try {
            Thread.sleep(delays.getFirst());
        } catch (InterruptedException e) {
        }
        // Walks the rows in order, resetting row i and marking row i + 1 done, so the last row is
        // only reset and no pause follows it.
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).reset();
            if (i + 1 < accounts.size()) {
                accounts.get(i + 1).markDone();
                try {
                    // Trims up to 10% off the per-row pause at random: with 1000 ms and nextFloat
                    // 0.5, the pause is 1000 - 50 = 950 ms.
                    long returningItemDelay = delays.getSecond() - (long) (delays.getSecond() * (new Random().nextFloat() * .1F));
                    boolean isConfirmed = accounts.get(i + 1).getAccount().isConfirmed();
                    // Unconfirmed accounts get half the pause, so 950 ms becomes 475 ms.
                    returningItemDelay = isConfirmed ? returningItemDelay : returningItemDelay / 2;
                    Thread.sleep(returningItemDelay);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Delivered on the main looper after the animation. Clearing scanRunning first lets
     * updateState pick a result look, and shutting the executor down makes the next startScan
     * build a new one.
     */
    private void onScanFinished(Void result, int status) {
        scanRunning.set(false);
        updateState();
        executor.shutdown();
    }

    private void showLeakedState() {
        fentaRelIcon.set(R.drawable.accountprivacy_green);
        transparentColor.set(R.color.pastel_red);
        headerText.set(resources.getStringOrEmpty(R.string.account_privacy_title_leaked));
        subtitle.set(resources.getStringOrEmpty(R.string.account_privacy_short_title_leaked));
        footerText.set(resources.formatArgs(R.string.last_scan, LeakEvent.getLastScanTime(resources)));
        resultsVisible.set(true);
        subtitleText.set(resources.getStringOrEmpty(R.string.ap_scan_leaks));
        transparentButtonBackground.set(R.drawable.rounded_blue_square);
        accentColor.set(R.color.primary_text_color_white);
        actionVisible.set(true);
    }

    /**
     * Unlike the leaked and no-leaks looks, this leaves footerText as it was.
     */
    private void showNotScannedState() {
        fentaRelIcon.set(R.drawable.accountprivacy_green);
        transparentColor.set(R.color.obsidian40);
        headerText.set(resources.getStringOrEmpty(R.string.account_privacy_title_not_scanned));
        subtitle.set(resources.getStringOrEmpty(R.string.overflow_title));
        resultsVisible.set(true);
        subtitleText.set(resources.getStringOrEmpty(R.string.ap_scan_leaks));
        transparentButtonBackground.set(R.drawable.rounded_blue_square);
        accentColor.set(R.color.primary_text_color_white);
        actionVisible.set(true);
    }

    /**
     * Hides the results and the action button while a refresh runs, and passes the rows to
     * AccountLeakItem.startScanning.
     */
    private void showScanningState() {
        AccountLeakItem.startScanning(accounts);
        fentaRelIcon.set(R.drawable.ic_account_privacy);
        transparentColor.set(R.color.cobalt);
        headerText.set(resources.getStringOrEmpty(R.string.account_privacy_title_scanning));
        subtitle.set(resources.getStringOrEmpty(R.string.account_privacy_short_title_scanning));
        resultsVisible.set(false);
        subtitleText.set(resources.getStringOrEmpty(R.string.account_privacy_button_scanning));
        transparentButtonBackground.set(R.drawable.transparent_rounded_btn);
        accentColor.set(R.color.obsidian40);
        actionVisible.set(false);
    }

    /**
     * Reached from startRefresh, or from applyAccounts during a refresh; the animation runs off
     * the main thread and reports back through onScanFinished.
     */
    private void startScan() {
        // A shut-down executor cannot take tasks, so a new one replaces it.
        if (executor == null || executor.isShutdown()) {
            executor = new TaskExecutor();
        }
        AccountLeakItem.startScanning(accounts);
        executor.submit(this::runScanAnimation).onComplete(
                this::onScanFinished, Looper.getMainLooper()
        );
    }

    /**
     * The look is scanning while scanRunning is set. Otherwise it is leaked or no-leaks only after
     * a completed scan with at least one row, and not-scanned in every other case.
     */
    private void updateState() {
        if (scanRunning.get()) {
            showScanningState();
        } else {
            if (LeakEvent.hasCompletedScan() && !accounts.isEmpty()) {
                boolean hasLeaks = false;
                for (AccountLeakItem account : accounts) {
                    // One account with any unresolved leak is enough: unresolved counts of 0 and 2
                    // give the leaked look.
                    if (account.getAccount().countUnresolvedLeaks() > 0) {
                        hasLeaks = true;
                        break;
                    }
                }

                if (hasLeaks) {
                    showLeakedState();
                } else {
                    showNoLeaksState();
                }
            } else {
                showNotScannedState();
            }
        }
    }

    private void showNoLeaksState() {
        fentaRelIcon.set(R.drawable.accountprivacy_green);
        transparentColor.set(R.color.pastel_green);
        headerText.set(resources.getStringOrEmpty(R.string.account_privacy_title_no_leaks));
        subtitle.set(resources.getStringOrEmpty(R.string.overflow_title));
        footerText.set(resources.formatArgs(R.string.last_scan, LeakEvent.getLastScanTime(resources)));
        resultsVisible.set(true);
        subtitleText.set(resources.getStringOrEmpty(R.string.ap_scan_leaks));
        transparentButtonBackground.set(R.drawable.rounded_blue_square);
        accentColor.set(R.color.primary_text_color_white);
        actionVisible.set(true);
    }

    /**
     * Tablets get no collapsing app-bar listener, so callers receive null there.
     */
    public AppBarLayout.OnOffsetChangedListener getScrollBehavior(Context context) {
        if (AppLog.isTablet(context)) {
            return null;
        }
        return getOffsetListener();
    }

    /**
     * observeForever is not tied to a lifecycle; without this removal, the manager's live data
     * would keep calling into this cleared view model and holding it.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        BreachAccountManager.accounts.removeObserver(accountsObserver);
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * The third callback clears the loading flag. The banner is hidden until applyAccounts
     * evaluates it again.
     */
    public void startScanning() {
        scanning.set(true);
        BreachAccountManager.instance.loadAccounts(accounts -> {
            onAccountsFetched(accounts);
            return Unit.INSTANCE;
        }, error -> {
            onFetchError(error);
            return Unit.INSTANCE;
        }, () -> {
            scanning.set(false);
            return Unit.INSTANCE;
        });
        this.banner.getVisibility().set(View.GONE);
    }

    /**
     * Persists and publishes the fetched list and stamps the fetch time. It then reloads from
     * preferences, so the rows are built from the manager's reloaded accounts rather than from the
     * raw argument.
     */
    public void onAccountsFetched(List<BreachAccount> accounts) {
        BreachAccountManager manager = BreachAccountManager.instance;
        manager.saveAccounts(accounts);

        manager.publishSortedAccounts(accounts);
        ServiceLocator.getPreferences().setAccountsLastFetchTime(Clock.now());
        manager.loadFromPreferences();

        applyAccounts(manager.getAccounts());
    }

    /**
     * Rescan path reached through fetchAccounts during a refresh. The start and end times get the
     * same instant, and reports are cleared before the new list is saved.
     */
    public void onAccountsRescanned(List<BreachAccount> accounts) {
        BreachAccountManager manager = BreachAccountManager.instance;
        manager.saveAccounts(accounts);

        ServiceLocator.getPreferences().setAccountsScanStartTime(Clock.now());
        ServiceLocator.getPreferences().setAccountsScanEndTime(Clock.now());
        ServiceLocator.getReports().clear();

        ServiceLocator.getReports().save(accounts);
        manager.publishSortedAccounts(manager.getAccounts());
        manager.loadFromPreferences();

        applyAccounts(manager.getAccounts());
    }

    /**
     * Rebuilds the rows from the given accounts. During a refresh it starts the scan animation;
     * otherwise it shows the final look straight away.
     */
    public void applyAccounts(Collection<BreachAccount> accounts) {
        this.accounts.clear();
        this.accounts.addAll(AccountLeakItem.createItems(accounts));
        scanning.set(false);

        if (scanRunning.get()) {
            startScan();
        } else {
            updateState();
        }

        boolean banner = BannerRules.shouldShowBanner(accounts);
        int visibility = banner ? View.VISIBLE : View.GONE;
        // Unlike onAccountsChanged, this logs the shown event on every call that shows the banner,
        // even when the banner is already visible.
        if (banner) {
            Analytics.getInstance().trackEvent("dip_banner", "account_privacy", "shown");
        }
        this.banner.getVisibility().set(visibility);
    }

    /**
     * Drops both busy flags and resets the rows, so the screen falls back to a non-scanning look
     * after a failed load.
     */
    public void onFetchError(ActivationError<? extends CommandError> error) {
        scanning.set(false);
        scanRunning.set(false);
        AccountLeakItem.resetAll(accounts);
        updateState();
    }

    /**
     * Results that arrive during a refresh are ignored. Unconfirmed accounts post code 2 when
     * getAccountAdded is FALSE and code 3 otherwise, null included. Confirmed accounts post 1 with
     * leaks and 0 without.
     */
    @Override
    public void onResult(BreachAccount result) {
        if (scanRunning.get()) {
            return;
        }
        if (!result.isConfirmed()) {
            if (Boolean.FALSE.equals(result.getAccountAdded())) {
                accountEvents.post(new ConsumableEvent<>(
                        new LeakEvent.LeakEventPayload<>(2, result)));
            } else {
                accountEvents.post(new ConsumableEvent<>(
                        new LeakEvent.LeakEventPayload<>(3, result)));
            }
        } else {
            boolean hasLeaks = !result.getLeaks().isEmpty();
            accountEvents.post(new ConsumableEvent<>(
                    new LeakEvent.LeakEventPayload<>(hasLeaks ? 1 : 0, result)));
        }
    }

    /**
     * Shows the scanning look at once, and the timer start feeds runScanAnimation. With fetchData,
     * accounts are refetched after monitoring is enabled, ending in applyAccounts, which starts
     * the scan because scanRunning is still set. Without it, reports are cleared and the animation
     * runs on the current rows.
     */
    void startRefresh(boolean fetchData) {
        scanRunning.set(true);
        updateState();
        scanTimer = new ScanTimer(SystemClock.elapsedRealtime());
        if (fetchData) {
            BreachAccountManager.instance.setMonitoring(true, () -> {
                fetchAccounts();
                return Unit.INSTANCE;
            }, error -> {
                onFetchError(error);
                return Unit.INSTANCE;
            });
        } else {
            ServiceLocator.getReports().clear();
            startScan();
        }
    }

    /**
     * Private, so instances come only from Factory.
     */
    private AccountPrivacyViewModel(AccountRepository repository, StringResolver resources) {
        this.repository = ActivityLauncher.requireNonNull(
                repository,
                "IRepository object can't be null !!"
        );
        this.resources = ActivityLauncher.requireNonNull(
                resources,
                "StringProvider can't be null!!"
        );
        this.accountEvents = new LiveEvent<>();
        this.navigationEvents = new LiveEvent<>();

        showInitialState();
        // observeForever delivers any value the live list already holds right away, so
        // onAccountsChanged can run during construction.
        BreachAccountManager.accounts.observeForever(accountsObserver);

        // The banner shares this listener, so its buttons and body all route to onBannerClick.
        clickListeners.set(this::onBannerClick);
        this.banner.getClickListener().set(clickListeners.get());
        this.banner.getVisibility().set(View.GONE);
        this.banner.getActionIcon().set(R.drawable.chevron_right);
        this.banner.getTextColor().set(android.R.color.white);
    }

    public ObservableBoolean getResultsVisible() {
        return resultsVisible;
    }

    public ObservableBoolean getScanning() {
        return scanning;
    }

    LiveEvent<ConsumableEvent<LeakEvent.LeakEventPayload>> getAccountEvents() {
        return accountEvents;
    }

    public ObservableInt getBannerVisibility() {
        return bannerVisibility;
    }

    public ObservableBoolean getActionVisible() {
        return actionVisible;
    }

    public ObservableField<String> getSubtitle() {
        return subtitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.avatar_account_privacy;
    }

    /**
     * Ignores the requested class and casts unchecked, so it must only be asked for
     * AccountPrivacyViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private AccountRepository repository;
        private StringResolver resources;

        public Factory(AccountRepository repository, StringResolver resources) {
            this.repository = repository;
            this.resources = resources;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new AccountPrivacyViewModel(repository, resources);
        }
    }

    /**
     * Rescan loader used by startRefresh; its completion callback does nothing, so the loading
     * flag is left alone.
     */
    public void fetchAccounts() {
        BreachAccountManager.instance.loadAccounts(accounts -> {
            onAccountsRescanned(accounts);
            return Unit.INSTANCE;
        }, error -> {
            onFetchError(error);
            return Unit.INSTANCE;
        }, () -> {
            return Unit.INSTANCE;
        });
    }

    @Override
    public ObservableField<View.OnClickListener> getClickListeners() {
        return clickListeners;
    }

    public ObservableList<AccountLeakItem> getAccounts() {
        return accounts;
    }

    /**
     * Reads the repository directly, independent of the bound rows.
     */
    public List<BreachAccount> getRepositoryAccounts() {
        return repository.getAccounts();
    }

    public DipUpsellBanner getBanner() {
        return banner;
    }
}
