/*
 * Backs the exceptions screen with three pieces of state: the exclusion list read through
 * LambadaManager, a subtitle string resource id, and a refreshRequested flag. loadExceptions
 * re-reads the list and picks the empty or non-empty subtitle. removeException deletes an
 * exclusion and sets the flag so the fragment reloads.
 */
package app.exceptions;

import android.content.Context;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.lantavia.security.BDApplication;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import app.lambada2.LambadaManager;

import androidx.lifecycle.MutableLiveData;

public class ExceptionsViewModel extends ViewModel {
  private List<String> exceptions;
  private final MutableLiveData<Boolean> refreshRequested;
  /**
   * Holds a string resource id rather than text; the layout resolves it.
   */
  private final ObservableInt subtitle;

  public ExceptionsViewModel() {
    // List of exceptions for display
    this.exceptions = new ArrayList<String>();

    // Flag to request a refresh of the shown list
    this.refreshRequested = new MutableLiveData<Boolean>(Boolean.FALSE);

    // Subtitle string resource
    this.subtitle = new ObservableInt();

    // Runs once at construction so the subtitle is set before the layout first binds.
    loadExceptions();
  }

  public List<String> loadExceptions() {
    List<String> behavioralExceptions =
        LambadaManager.getExclusions(BDApplication.instance.getApplicationContext());

    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(behavioralExceptions,
        "getBehavioralDetectionEx\u2026tance.applicationContext)");

    // Replaces the field with each freshly read list instead of editing the old one.
    this.exceptions = behavioralExceptions;

    if (this.exceptions.isEmpty()) {
      subtitle.set(R.string.malware_exceptions_empty_state_subtitle);
    } else {
      subtitle.set(R.string.malware_exceptions_subtitle);
    }

    return this.exceptions;
  }

  /**
   * The list itself is not edited here; setting the flag is what makes the observing fragment call
   * loadExceptions again.
   */
  public void removeException(String packageName) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(packageName, "packageName");

    Context context = BDApplication.instance.getApplicationContext();
    LambadaManager.removeExclusion(context, packageName);

    setRefreshRequested(true);
    Analytics.getInstance().trackEvent(
        "malware_scanner", "app_anomaly_exceptions", null, "remove",
        new AbstractMap.SimpleImmutableEntry("package_name", packageName));
  }

  public ObservableInt getSubtitle() {
    return this.subtitle;
  }

  public MutableLiveData<Boolean> getRefreshRequested() {
    return this.refreshRequested;
  }

  /**
   * MutableLiveData.setValue must be called on the main thread.
   */
  public void setRefreshRequested(boolean refresh) {
    refreshRequested.setValue(refresh);
  }
}
