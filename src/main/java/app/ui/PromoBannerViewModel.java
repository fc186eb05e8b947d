/*
 * Exposes banner text and two drawable resource ids read from a PartnerPromoCard offer. Its
 * Factory is the only way to build one, and it takes the offer from
 * ServiceLocator.getConsentManager().
 */
package app.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.ServiceLocator;

import promo.cards.PartnerPromoCard;

public final class PromoBannerViewModel extends ViewModel {
    private final PartnerPromoCard offer;

    public final String getBannerText(Context context) {
        String bannerText = offer.getTitle(context);
        return bannerText;
    }

    /**
     * Private, so instances come only from Factory.create.
     */
    private PromoBannerViewModel(PartnerPromoCard offer) {
        this.offer = offer;
    }

    public final int getBackgroundResource() {
        return offer.getIconResId();
    }

    public final int getIconResource() {
        return offer.getStarIconResId();
    }

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public static final Companion companion = new Companion();

        /**
         * Ignores modelClass and always builds a PromoBannerViewModel, so it must only be asked
         * for that class or the caller's cast fails.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            PartnerPromoCard offer = ServiceLocator.getConsentManager();
            return (T) new PromoBannerViewModel(offer);
        }

        private Factory() {
        }

        public static final Factory getFactory() {
            return companion.createFactory();
        }

        public static final class Companion {


            private Companion() {
            }

            public final Factory createFactory() {
                return new Factory();
            }
        }
    }
}
