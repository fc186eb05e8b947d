/*
 * Serves as the single shared event publisher for upsell card headers and picks the header layout
 * to show from the current experiment value. Observer registration and notification go straight to
 * the EventPublisher base class.
 */
package app.upsell;

import com.ssd.android.vipre.R;

import events.EventListener;
import events.EventPublisher;
import remoteconfig.ExperimentConfig;

public class UpsellCardHeaders extends EventPublisher {
    private static UpsellCardHeaders instance;

    /**
     * The instance is created on first call and reused for every later call.
     */
    public static UpsellCardHeaders getInstance() {
        if (instance == null) {
            instance = new UpsellCardHeaders();
        }

        return instance;
    }

    @Override
    public void addObserver(int event, EventListener observer) {
        super.addObserver(event, observer);
    }

    @Override
    public void removeObserver(int event, EventListener observer) {
        super.removeObserver(event, observer);
    }

    @Override
    public void notifyEvent(int event) {
        super.notifyEvent(event);
    }

    /**
     * Each recognised experiment value selects its own header layout; any other value selects the
     * default layout.
     */
    public int getLayoutRes() {
        String experiment = ExperimentConfig.getValue();
        switch (experiment) {
        case "bms_avtest":
            return R.layout.upsell_card_header_bms_avtest;
        case "bms":
            return R.layout.upsell_card_header_bms;
        case "pcmag_bms-waves_avtest":
            return R.layout.upsell_card_header_pcmag_bms_waves_avtest;
        default:
            return R.layout.upsell_card_header_pcmag_bms_avtest;
        }
    }
}
