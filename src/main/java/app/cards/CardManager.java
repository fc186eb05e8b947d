/*
 * Keeps the dashboard's card list: each card id has a boolean flag in the Prefs cache and may have
 * a timed show (1) or hide (2) event in CardEventManager. getCards and refreshCards first call
 * processEvents, which applies every event whose timestamp has passed by flipping flags and
 * rescheduling tracked cards. refreshCards gathers ids from the registered providers, or from the
 * account provider when logged in, and publishes them through a lazily created LiveData, skipping
 * updates equal to the current list. Recomputation follows scan results, device-state LiveData,
 * login and subscription bus events, and card updates or removals; logout instead posts an empty
 * list.
 */
package app.cards;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bd.android.shared.AppLog;
import com.lantavia.security.BDApplication;
import com.lantavia.security.applock.AppLockHelper;

import events.LogoutEvent;
import app.ServiceLocator;
import locker.AccountPrivacyDialogBinding;
import app.applock.AppLockClient;
import login.PostLoginEvent;
import app.engine.SettingsStore;
import app.ui2.Prefs;
import app.model.ResultHolder;
import app.threat.DetectionFilter;
import app.threat.DetectionResult;
import time.Clock;
import app.dashboard.card.IncreasedVisibilityCardData;

import providers.AccountCardProvider;
import providers.AutopilotCardProvider;
import providers.CardProvider;
import providers.LicenseCardProvider;
import providers.MigrationCardProvider;
import providers.PromoCardProvider;
import providers.ProtectionCardProvider;
import providers.RateCardProvider;
import providers.ScanCardProvider;
import providers.ShareCardProvider;
import providers.UpsellCardProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardManager implements CardProvider.Callbacks {

    private static final String TAG = "c";

    /**
     * Card flags keyed by card id; the constructor loads the CARD_SETTINGS store into it before
     * anything reads it.
     */
    private Prefs cache;
    private CardEventManager events;

    /**
     * Created on the first getCardsLiveData call; while it is null, refreshCards does nothing and
     * onLogout posts nothing.
     */
    private MutableLiveData<List<String>> cardsData;

    /**
     * Subscription and partner card ids handled as one group: updating any of them through
     * onCardUpdated first dismisses the whole group, so the updated id is the only one of the
     * group that call leaves flagged.
     */
    private String[] subsCardIds = {
            "CARD_SUBS_SOHO_USER_EXPIRED",
            "CARD_SUBS_XSP_USER_EXPIRED",
            "CARD_SUBS_QUOTA_EXCEEDED",
            "CARD_SUBS_XSP_QUOTA_EXCEEDED",

            "CARD_SUBS_PROMO_TRIAL_1",
            "CARD_SUBS_PROMO_TRIAL_2",
            "CARD_SUBS_PROMO_TRIAL_3",
            "CARD_SUBS_PROMO_TRIAL_4",
            "CARD_SUBS_PROMO_TRIAL_5",
            "CARD_SUBS_PROMO_TRIAL_6",
            "CARD_SUBS_PROMO_TRIAL_7",
            "CARD_SUBS_PROMO_TRIAL_8",
            "CARD_SUBS_PROMO_TRIAL_9",
            "CARD_SUBS_PROMO_TRIAL_EXPIRED_ZOMBIE",
            "CARD_SUBS_PROMO_RENEW_1",
            "CARD_SUBS_PROMO_RENEW_2",
            "CARD_SUBS_PROMO_RENEW_3",
            "CARD_SUBS_PROMO_RENEW_4",
            "CARD_SUBS_PROMO_RENEW_5",
            "CARD_SUBS_PROMO_RENEW_6",
            "CARD_SUBS_PROMO_RENEW_7",
            "CARD_SUBS_PROMO_RENEW_8",
            "CARD_SUBS_PROMO_RENEW_9",
            "CARD_SUBS_PROMO_RENEW_10",
            "CARD_SUBS_PROMO_RENEW_11",
            "CARD_SUBS_PROMO_RENEW_12",
            "CARD_SUBS_PROMO_RENEW_EXPIRED_ZOMBIE",

            "CARD_SUBS_PROMO_RENEW_RESELLER_1",
            "CARD_SUBS_PROMO_RENEW_RESELLER_2",
            "CARD_SUBS_PROMO_RENEW_RESELLER_3",

            // partner card
            "PARTNER_TRIAL",
            "PARTNER_EXPIRED"
    };

    /**
     * Filled only by initProvidersList and read only by the logged-out branch of refreshCards;
     * provider order here sets the order of the published ids.
     */
    private List<CardProvider> cardProviders = new ArrayList<>();

    public CardManager(Prefs cache) {
        this.cache = cache;
        // The store must be loaded before CardEventManager is given a copy of the cache and before
        // initProviders reads its keys.
        cache.loadFrom2("CARD_SETTINGS");
        this.events = CardEventManager.getInstance(this.cache.copy());

        EventBus.getDefault().register(this);
        initProviders();
    }

    /**
     * Registered on the scan-progress LiveData in initProvidersList; null results are ignored and
     * only results accepted by matches trigger refreshCards.
     */
    private DetectionFilter scanListener = new DetectionFilter(188) {
        @Override
        public void onChanged(DetectionResult scanDetails) {
            if (scanDetails == null) {
                return;
            }

            if (matches(scanDetails)) {
                refreshCards();
            }
        }
    };

    /**
     * One observer shared by the subscription, feature-flag and cloud state LiveData; any new
     * value, including null, triggers refreshCards.
     */
    private Observer<Integer> devStateListener = new Observer<Integer>() {
        @Override
        public void onChanged(Integer devState) {
            refreshCards();
        }
    };

    /**
     * Resets all cards stored in the cache, including their visibility state and the
     * event data.
     */
    public static void resetCards(Prefs cardsCache) {
        // Load the stored settings before handing a copy to CardEventManager, in the same order as
        // the constructor.
        cardsCache.loadFrom2("CARD_SETTINGS");

        final CardEventManager events = CardEventManager.getInstance(cardsCache.copy());
        events.clear();

        cardsCache.clear();
    }

    /**
     * Restores missing hide timers from the stored flags. It adds no providers; cardProviders is
     * filled by initProvidersList.
     */
    private void initProviders() {
        // reschedule the tracked cards that are visible and have no pending event
        for (String cardId : cache.getAll2().keySet()) {

            if (!CardProvider.CardTypes.isTrackedCard(cardId)) {
                continue;
            }

            // skip any hidden cards
            if (!isCardVisible(cardId)) {
                continue;
            }

            // skip any currently scheduled cards
            if (events.hasEvent(cardId)) {
                continue;
            }

            scheduleCard(cardId);
        }
    }

    /**
     * Clears legacy cards, which don't exist any more.
     */
    @SuppressLint("WrongConstant")
    public static void clearLegacyCards(Prefs cardsCache) {
        cardsCache.loadFrom2("CARD_SETTINGS");

        final CardEventManager events = CardEventManager.getInstance(cardsCache.copy());

        // handle migration from legacy
        // - drop legacy card settings
        boolean dropCardSettings =
                events.hasEvent("CARD_CONNECT_FIRST_LOGIN")
                        || events.hasEvent("CARD_SUBS_TRIAL_STARTED")
                        || cardsCache.contains2("CARD_CONNECT_FIRST_LOGIN")
                        || cardsCache.contains2("CARD_SUBS_TRIAL_STARTED");
        // A single legacy id, in either the events or the cache, wipes all events and all flags,
        // not only the legacy ones.
        if (dropCardSettings) {
            events.clear();
            cardsCache.clear();
        }
    }

    /**
     * Picks the hide delay for a card: PARTNER_TRIAL gets 12 × HOUR_MILLIS and CARD_RATE_US 7 ×
     * DAY_MILLIS, while other ids get nothing from the switch.
     */
    private void scheduleCard(String cardId) {
        switch (cardId) {

            case "PARTNER_TRIAL": {
                long durationInMins = CardEventManager.HOUR_MILLIS * 12;
                scheduleHide(cardId, durationInMins);
                break;
            }

            case "CARD_RATE_US": {
                long durationInMins = CardEventManager.DAY_MILLIS * 7;
                scheduleHide(cardId, durationInMins);
                break;
            }

            default: {
                break;
            }
        }

        // For timed cards the delay grows with the stored undismissCounter: no event gives 3 ×
        // DAY_MILLIS, a counter of 1 gives 7 ×, and 2 or more gives 21 ×. A counter of 0 or below
        // schedules nothing.
        if (CardProvider.CardTypes.isTimedCard(cardId)) {
            if (events.hasEvent(cardId)) {
                CardEventManager.CardEvent event = events.getEvent(cardId);
                if (event.undismissCounter == 1) {
                    scheduleHide(cardId, CardEventManager.DAY_MILLIS * 7);
                } else if (event.undismissCounter >= 2) {
                    scheduleHide(cardId, CardEventManager.DAY_MILLIS * 21);
                }
            } else {
                scheduleHide(cardId, CardEventManager.DAY_MILLIS * 3);
            }
        }
    }

    /**
     * Sets the card's flag. Tracked cards also get their event reset with type 1 and a new hide
     * timer through scheduleCard.
     */
    private void showCard(String cardId) {
        cache.putBoolean2(cardId, true);

        // Showing the rate card sets the stored rate-us state to 0, which keeps getCards from
        // offering CARD_RATE_US, since that needs state 3.
        if (cardId.equals("CARD_RATE_US")) {
            ServiceLocator.getPreferences().setRateUsState(0);
        }

        if (CardProvider.CardTypes.isTrackedCard(cardId)) {
            events.resetEvent(cardId, 1);
            scheduleCard(cardId);
        }
    }

    /**
     * Applies every due event, calling showCard for type 1 and dismissCard for type 2. Returns
     * true when at least one such event was applied.
     */
    private boolean processEvents() {
        boolean dismissed = false;
        long now = Clock.now();

        AppLog.v(TAG, "Processing all events, timestamp = " + now);

        for (String cardId : events.getAll().keySet()) {

            CardEventManager.CardEvent event = events.getEvent(cardId);
            if (null == event) {
                AppLog.v(TAG, "There is not saved events for cardId = " + cardId);
                continue;
            }

            // skip any events which are scheduled for future
            if (event.timestamp > now) {
                // Equality counts as due: an event stamped exactly now is applied.
                continue;
            }

            // 1 = show, 2 = hide
            if (event.eventType == 1) {
                showCard(cardId);
                dismissed = true;
            } else if (event.eventType == 2) {
                dismissCard(cardId);
                dismissed = true;
            }

            AppLog.v(TAG, "Process event : cardId = " + cardId +
                    ", eventType = " + event.eventType);
        }

        return dismissed;
    }

    /** Whether the dashboard holds the card (then other screens leave its offer out). */
    public boolean hasFeature(String cardId) {
        return isCardVisible(cardId);
    }

    @Override
    public boolean isCardVisible(String cardId) {
        // CARD_DEPLOY is reported hidden whatever its stored flag; other ids read their flag and
        // count as hidden when none is stored.
        if (cardId.equals("CARD_DEPLOY")) {
            return false;
        }

        return cache.getBoolean2(cardId, false);
    }

    @Override
    public void dismissCard(String cardId) {
        cache.putBoolean2(cardId, false);
        events.resetEvent(cardId, 2);
    }

    /**
     * CARD_MALWARE_SCANNER is ignored. Any other id is flagged shown and the list is republished,
     * and a subscription id first dismisses every id in subsCardIds. Example: updating
     * CARD_SUBS_PROMO_RENEW_3 while CARD_SUBS_PROMO_TRIAL_1 is flagged leaves only RENEW_3
     * flagged.
     */
    public void onCardUpdated(String cardId) {
        switch (cardId) {
            case "CARD_MALWARE_SCANNER":
                break;

            default:{
                if (Arrays.asList(subsCardIds).contains(cardId)) {
                    dismissSubsCards();
                }

                showCard(cardId);
                refreshCards();
                break;
            }
        }
    }

    /**
     * Builds the fixed two-entry list after applying due events. Without a front camera the first
     * entry is CARD_NONE marked true. With one, it is CARD_SNAP_PHOTO_APPLOCK, true only when snap
     * photo is enabled, a network is available and at least one photo is saved.
     */
    public List<AccountPrivacyDialogBinding> getCards() {

        processEvents();

        List<AccountPrivacyDialogBinding> data = new ArrayList<>();

        if (AppLockHelper.INSTANCE.hasFrontCamera()) {
            boolean isSnapPhotoCardVisible = false;

            if (AppLockClient.isSnapPhotoEnabled()
                    && AppLog.isNetworkAvailable(BDApplication.instance)
                    && AppLockClient.getAllSavedPhotos().size() > 0) {
                isSnapPhotoCardVisible = true;
            }
            data.add(AccountPrivacyDialogBinding.of("CARD_SNAP_PHOTO_APPLOCK", isSnapPhotoCardVisible));
        } else {
            data.add(AccountPrivacyDialogBinding.of("CARD_NONE", true));
        }

        // Example: rate-us state 3 with CARD_RATE_US unflagged gives true, while state 0, or a set
        // flag, gives false.
        boolean rateUsCardVisible = (ServiceLocator.getPreferences()
                .getRateUsState() == 3
                && !isCardVisible("CARD_RATE_US"));

        data.add(AccountPrivacyDialogBinding.of("CARD_RATE_US", rateUsCardVisible));

        return data;
    }

    /**
     * Created lazily. Each time the active observer count goes from zero to one, onActive runs
     * refreshCards, so a new observer gets a current list without waiting for an event.
     */
    public MutableLiveData<List<String>> getCardsLiveData() {
        if (this.cardsData == null) {
            this.cardsData = new MutableLiveData<List<String>>() {
                @Override
                protected void onActive() {
                    super.onActive();

                    refreshCards();
                }
            };
        }

        return this.cardsData;
    }

    /**
     * Registers the providers, then hooks scan progress and the three device-state LiveData to
     * refreshCards. observeForever must be called on the main thread.
     */
    public void initProvidersList() {

        cardProviders.add(new AccountCardProvider(this));
        cardProviders.add(new ProtectionCardProvider(this));
        cardProviders.add(new LicenseCardProvider(this));
        cardProviders.add(new DeployCardProvider(this));
        cardProviders.add(new IncreasedVisibilityCardData(this));
        cardProviders.add(new ScanCardProvider(this));
        cardProviders.add(new UpsellCardProvider(this));
        cardProviders.add(new PromoCardProvider(this));
        cardProviders.add(new RateCardProvider(this));
        cardProviders.add(new AutopilotCardProvider(this));
        cardProviders.add(new MigrationCardProvider(this));
        cardProviders.add(new ShareCardProvider(this));
        cardProviders.add(new AllCardsProvider(this));

        SettingsStore.getInstance(BDApplication.instance)
                .getScanProgress()
                .observeForever(scanListener);

        ServiceLocator.getDeviceStateProvider().getSubscriptionState().observeForever(devStateListener);
        ServiceLocator.getDeviceStateProvider().getFeatureFlagsState().observeForever(devStateListener);
        ServiceLocator.getDeviceStateProvider().getCloudState().observeForever(devStateListener);
    }

    /**
     * Schedules a show event for countdown cards: CARD_MIGRATE_TO_TS_START after 15 × DAY_MILLIS,
     * CARD_MIGRATE_TO_TS_EMAIl after 2 × and CARD_RATE_US after 3 ×. Other ids return without
     * scheduling.
     */
    public void scheduleMigration(String cardId) {
        long millis = 0L;
        switch (cardId) {
            case "CARD_MIGRATE_TO_TS_START": {
                millis = 15 * CardEventManager.DAY_MILLIS;
                break;
            }
            case "CARD_MIGRATE_TO_TS_EMAIl": {
                millis = 2 * CardEventManager.DAY_MILLIS;
                break;
            }
            case "CARD_RATE_US": {
                millis = 3 * CardEventManager.DAY_MILLIS;
                break;
            }
            default: {
                return;
            }
        }

        scheduleShow(cardId, millis);
    }

    public void refreshCards() {

        // Without an active observer nothing happens, not even event processing.
        if (cardsData == null || !cardsData.hasActiveObservers()) {
            return;
        }

        final List<String> allCardIds = new LinkedList<>();

        processEvents();

        // Logged-in users get only a fresh AccountCardProvider's ids, unfiltered; the registered
        // providers are skipped.
        if (ServiceLocator.getCloudClient().isLoggedIn()) {
            // cards for logged in state
            allCardIds.addAll(new AccountCardProvider(this).getCardIds());
        } else {

            // cards for logged out state
            for (CardProvider provider : cardProviders) {
                List<String> cardIds = provider.getCardIds();

                for (String cardId : cardIds) {

                    // Only ids whose flag is not set are collected, in provider order.
                    // isCardVisible is always false for CARD_DEPLOY, so that id is collected
                    // whenever DeployCardProvider returns it.
                    if (!isCardVisible(cardId)) {

                        // handle scheduling for displaying migration cards
                        if (CardProvider.CardTypes.isCountdownCard((cardId))) {
                            scheduleMigration(cardId);
                        }

                        allCardIds.add(cardId);
                    }
                }
            }
        }

        // do not update the ui with the same result
        List<String> newData = getCardsLiveData().getValue();
        // List.equals compares elements in order, so the same ids in another order still trigger
        // an update.
        if (newData != null && newData.equals(allCardIds)) {
            return;
        }

        // setValue must run on the main thread, unlike the postValue used in onLogout.
        getCardsLiveData().setValue(allCardIds);
    }

    /**
     * Clears the card's flag without touching its scheduled events, then publishes the card list
     * again.
     */
    public void removeCard(String cardId) {
        cache.putBoolean2(cardId, false);
        refreshCards();
    }

    /**
     * Clears every stored card flag and event, then publishes the card list again.
     */
    public void reset() {
        resetCards(cache);
        refreshCards();
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        if (cardsData != null) {
            // postValue may be called from any thread and delivers the empty list later on the
            // main thread.
            cardsData.postValue(Collections.<String>emptyList());
        }
    }

    /**
     * Calls dismissCard for every subscription id, including ones never shown, so each gets a
     * false flag stored and a type-2 event reset.
     */
    public void dismissSubsCards() {
        for (String cardId : subsCardIds) {
            dismissCard(cardId);
        }
    }

    /**
     * Type 1 marks a show event; processEvents applies it once it falls due.
     */
    private void scheduleShow(String cardId, long durationInMs) {
        events.addEvent(cardId, 1, durationInMs);
    }

    private void scheduleHide(String cardId, long durationInMs) {
        events.addEvent(cardId, 2, durationInMs);
    }

    @Subscribe
    public void onPostLogin(PostLoginEvent event) {
        refreshCards();
    }

    /**
     * Recomputes on the main thread whenever a ResultHolder is posted on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionResponse(ResultHolder response) {
        refreshCards();
    }
}
