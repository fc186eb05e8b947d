/*
 * Builds one card ViewModel per factory. The constructor maps the card id to a ViewModel class and
 * stores a creator Callable for it, and create returns that Callable's result to the
 * ViewModelProvider. Lookup tries the exact class first, then any stored class assignable to the
 * requested one. Failures surface as unchecked exceptions.
 */
package app.cards;

import androidx.collection.ArrayMap;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;
import java.util.concurrent.Callable;

import ui.card.AccountPrivacyCard;
import antitheft.AntiTheftCard;
import app.ServiceLocator;
import autopilot.cards.AppLockNewAppCard;
import autopilot.cards.AppLockTrustedWifiCard;
import app.behavioral.BehavioralDetectionCard;
import app.dashboard.cards.CardDataSource;
import protection.SecureProtectionCard;
import app.dorlador.FentaRelCard;

/**
 * Generic ViewModelFactory that builds the card ViewModels based on the card id
 */
public class CardViewModelFactory implements ViewModelProvider.Factory {

    private String cardId;

    /**
     * Holds the single class-to-creator entry put by the constructor.
     */
    private final ArrayMap<Class, Callable<? extends ViewModel>> creators = new ArrayMap<>();

    public <R> CardViewModelFactory(
            String cardId,
            StringResolver resProvider,
            R dataSource) {

        // cardId must be set, and non-null, before resolveModelClass runs, since it switches on
        // this field; a switch on a null String throws NullPointerException.
        this.cardId = cardId;

        Class clazz  = resolveModelClass();
        creators.put(clazz, createCallable(clazz, cardId, resProvider, dataSource));
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Callable<? extends T> creator = (Callable<? extends T>) creators.get(modelClass);
        if (creator == null) {
            // Fallback for a requested supertype. For example, create(ViewModel.class) for
            // CARD_AUTOPILOT_WP finds no exact key, but ViewModel is assignable from FentaRelCard,
            // so that creator is used.
            for (Map.Entry<Class, Callable<? extends ViewModel>> pair : creators.entrySet()) {
                if (modelClass.isAssignableFrom(pair.getKey())) {
                    creator = (Callable<? extends T>) pair.getValue();
                    break;
                }
            }
        }

        if (creator == null) {
            throw new IllegalArgumentException("Unknown model class " + modelClass);
        }

        // Exceptions thrown by the creator are wrapped in RuntimeException, because create cannot
        // declare checked exceptions.
        try {
            return creator.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Several ids can share a class: the three CARD_AUTOPILOT_AP_ ids all give AccountPrivacyCard,
     * and their instances differ only by the card id passed to the creator. Two ids take their
     * class from the scan history at runtime, and unknown ids give null.
     */
    public <T extends ViewModel> Class<T> resolveModelClass() {

        switch (cardId) {
            case "CARD_AUTOPILOT_APP_ANOMALY_DETECTION_NOT_ACTIVATED":
                return (Class<T>) (Class) BehavioralDetectionCard.class;

            case "CARD_AUTOPILOT_SA_NOT_ENABLED":
                return (Class<T>) ServiceLocator.getScanHistory().getServiceClass();

            case "CARD_AUTOPILOT_SP_NOT_ACTIVATED": {
                return (Class<T>) (Class) SecureProtectionCard.class;
            }

            case "CARD_AUTOPILOT_AP_VALIDATE":
            case "CARD_AUTOPILOT_AP_LEAKED":
            case "CARD_AUTOPILOT_AP_ADD_ACCOUNT":
                return (Class<T>) (Class) AccountPrivacyCard.class;

            case "CARD_AUTOPILOT_CHAT_PROTECTION_NOT_ENABLED":
                return (Class<T>) ServiceLocator.getScanHistory().getReceiverClass();

            case "CARD_AUTOPILOT_AL_NEW_APP":
            case "CARD_AUTOPILOT_AL_NOT_LOCKED_APP":
                return (Class<T>) (Class) AppLockNewAppCard.class;

            case "CARD_AUTOPILOT_WP":
                return (Class<T>) (Class) FentaRelCard.class;

            case "CARD_AUTOPILOT_AL_TRUSTED_WIFI":
                return (Class<T>) (Class) AppLockTrustedWifiCard.class;

            case "CARD_AUTOPILOT_AT_NOT_CONFIGURED": {
                return (Class<T>) (Class) AntiTheftCard.class;
            }

            default:
                return null;
        }
    }

    /**
     * Tests, in order, whether each candidate class is the same as or a subclass of modelClass;
     * the first match wins, so a broad modelClass would match FentaRelCard. Each branch casts
     * dataSource to CardDataSource, so another type fails with ClassCastException. If nothing
     * matches, the method returns null.
     */
    public <T extends ViewModel, R> Callable<T> createCallable(
            Class<T> modelClass,
            String cardId,
            StringResolver resProvider,
            R dataSource) {

        if (modelClass.isAssignableFrom(FentaRelCard.class)) {
            return (Callable<T>) (Callable) FentaRelCard.createFactory(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(AppLockNewAppCard.class)) {
            return (Callable<T>) (Callable) AppLockNewAppCard.newFactory(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(SecureProtectionCard.class)) {
            return (Callable<T>) (Callable) SecureProtectionCard.createFactory(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(AntiTheftCard.class)) {
            return (Callable<T>) (Callable) AntiTheftCard.provider(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(BehavioralDetectionCard.class)) {
            return (Callable<T>) (Callable) BehavioralDetectionCard.createFactory(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(AccountPrivacyCard.class)) {
            return (Callable<T>) (Callable) AccountPrivacyCard.createCallable(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(AppLockTrustedWifiCard.class)) {
            return (Callable<T>) (Callable) AppLockTrustedWifiCard.newFactory(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(ServiceLocator.getScanHistory().getReceiverClass())) {
            return (Callable<T>) ServiceLocator.getScanHistory().createReportTask(cardId, resProvider, (CardDataSource) dataSource);
        } else if (modelClass.isAssignableFrom(ServiceLocator.getScanHistory().getServiceClass())) {
            return (Callable<T>) ServiceLocator.getScanHistory().createScanTask(cardId, resProvider, (CardDataSource) dataSource);
        }

        return null;
    }
}
