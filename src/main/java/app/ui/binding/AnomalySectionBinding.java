/*
 * Holds typed references to the views of a section with two toggle rows, one for behavioural
 * detection and one for the download scanner, each with a title and a description. It also holds a
 * view-exceptions button, three separators and two constraint layouts. Because the class is
 * abstract, it is created only through a subclass, which finds the views in the inflated layout
 * and hands them to the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.ui.BDSwitchCompat;

@SuppressWarnings("unused")
public abstract class AnomalySectionBinding extends ViewDataBinding {

    public final ConstraintLayout appAnomalySection;

    public final BDSwitchCompat behaviouralDetectionToggle;

    public final AppCompatTextView behaviouralSectionDesc;

    public final AppCompatTextView behaviouralSectionTitle;

    public final Button btnBehaviouralViewExceptions;

    public final AppCompatTextView downloadScannerDesc;

    public final AppCompatTextView downloadScannerTitle;

    public final BDSwitchCompat downloadScannerToggle;

    public final ConstraintLayout rootLayout;

    public final View secondSeparator;

    public final View topSeparator;

    public final View viewExceptionsSeparator;

    /**
     * Stores every view exactly as passed, without lookups or checks, so the subclass must supply
     * the right view for each parameter.
     */
    protected AnomalySectionBinding(
            Object component,
            View root,
            int localFieldCount,
            ConstraintLayout appAnomalySection,
            BDSwitchCompat behaviouralDetectionToggle,
            AppCompatTextView behaviouralSectionDesc,
            AppCompatTextView behaviouralSectionTitle,
            Button btnBehaviouralViewExceptions,
            AppCompatTextView downloadScannerDesc,
            AppCompatTextView downloadScannerTitle,
            BDSwitchCompat downloadScannerToggle,
            ConstraintLayout rootLayout,
            View secondSeparator,
            View topSeparator,
            View viewExceptionsSeparator
    ) {
        // The superclass is set up first; localFieldCount is how many observable slots
        // ViewDataBinding reserves for this binding's field-change tracking.
        super(component, root, localFieldCount);
        this.appAnomalySection = appAnomalySection;
        this.behaviouralDetectionToggle = behaviouralDetectionToggle;
        this.behaviouralSectionDesc = behaviouralSectionDesc;
        this.behaviouralSectionTitle = behaviouralSectionTitle;
        this.btnBehaviouralViewExceptions = btnBehaviouralViewExceptions;
        this.downloadScannerDesc = downloadScannerDesc;
        this.downloadScannerTitle = downloadScannerTitle;
        this.downloadScannerToggle = downloadScannerToggle;
        this.rootLayout = rootLayout;
        this.secondSeparator = secondSeparator;
        this.topSeparator = topSeparator;
        this.viewExceptionsSeparator = viewExceptionsSeparator;
    }
}
