/*
 * Holds the price texts and visibilities of two subscription buttons for data binding, exposed
 * through BindableState's generic title and subtitle accessors. setTexts stores both prices and
 * sets the yearly visibility to VISIBLE. The title accessors return the monthly text and
 * visibility, the subtitle accessors the yearly ones.
 */
package dorlalia;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.model.BindableState;

import com.bd.android.shared.AppLog;
import com.ssd.android.vipre.R;

import util.ActivityLauncher;

public class GoogleSubscriptionsViewModel implements BindableState {
    /**
     * Both visibilities start at 0, which equals View.VISIBLE, and setTexts never changes this
     * one.
     */
    private ObservableInt monthlySubsVisibility = new ObservableInt();
    private ObservableField<String> yearlyButtonText = new ObservableField<>();
    private ObservableField<String> monthlyButtonText = new ObservableField<>();
    private ObservableInt yearlySubsVisibility = new ObservableInt();

    @Override
    public void setTexts(String yearlyprice, String monthlyPrice) {
        yearlySubsVisibility.set(View.VISIBLE);
        yearlyButtonText.set(yearlyprice);
        monthlyButtonText.set(monthlyPrice);
        AppLog.v("Billing-VPN", "update with prices yearly=" + yearlyprice + " monthly=" + monthlyPrice);
    }

    @Override
    public int getCount() {
        // Returns a layout resource id, not a count, for the caller to inflate.
        return R.layout.fragment_vpn_google_subscriptions;
    }

    @Override
    public ObservableField<String> getTitleObservable() {
        return ActivityLauncher.checkNotNull(monthlyButtonText,"monthlyButtonText can't be null");
    }

    @Override
    public ObservableInt getTitleBinding() {
        return ActivityLauncher.checkNotNull(monthlySubsVisibility,"monthlySubsVisibility can't be null");
    }

    @Override
    public ObservableField<String> getSubtitleObservable() {
        return ActivityLauncher.checkNotNull(yearlyButtonText,"yearlyButtonText can't be null");
    }

    @Override
    public ObservableInt getSubtitleBinding() {
        return ActivityLauncher.checkNotNull(yearlySubsVisibility,"yearlySubsVisibility() can't be null!");
    }
}
