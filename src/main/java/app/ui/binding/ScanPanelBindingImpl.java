/*
 * Keeps the scan panel's views in step with a bound WhiteListEntry. Setting the entry, or a change
 * in any of its seven observables, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the object lock and re-reads only the
 * values whose bits are set. It moves listener registrations onto the entry's current observables
 * and writes visibility, text, icon, tint and max lines to the views. Two ClickForwarder instances
 * route button clicks back through onViewClicked to the entry.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ssd.android.vipre.R;

public class ScanPanelBindingImpl extends ScanBinding2 implements view.click.ClickForwarder.ClickListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only scan_button_frame is found by id. mapBindings puts it in slot 8 of the 9-slot array
        // (indices 0 to 8) and fills the other slots itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scan_button_frame, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout containerLayout;
    /**
     * Held in slot 6. Its visibility follows scanning: VISIBLE while scanning, otherwise
     * INVISIBLE, so it keeps its space in the layout when hidden.
     */
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    /**
     * Held in slot 7. It shows the entry's scanCountLabel CharSequence, and gets null text when no
     * entry or label observable is bound.
     */
    @NonNull
    private final android.widget.TextView scanCountLabel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    /**
     * Each ClickForwarder calls onViewClicked with the id it was built with. executeBindings
     * attaches id 1 to scanButton and id 2, held in clickListener2, to stopScanButton.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener1;
    // One bit per bound value that still has to be applied to the views
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and returns the 9-slot view array that the private constructor
     * unpacks by index.
     */
    public ScanPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ScanPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable local fields, ids 0 to 6, which match the cases in
        // onFieldChange and the first argument of each updateRegistration call.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[4]
            , (android.widget.FrameLayout) bindings[8]
            , (com.lantavia.android.common.scanner.ui.RotatingBackgroundImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[5]
            );
        // Each mapped view has its tag cleared only after it is stored, since mapBindings reads
        // those tags while building the array.
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[6];
        this.contentLayout.setTag(null);
        this.scanCountLabel = (android.widget.TextView) bindings[7];
        this.scanCountLabel.setTag(null);
        this.scanButton.setTag(null);
        this.scanIcon.setTag(null);
        this.scanSubtitle.setTag(null);
        this.scanTitle.setTag(null);
        this.stopScanButton.setTag(null);
        // setRootTag ties this binding to root so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        this.clickListener2 = new view.click.ClickForwarder(this, 2);
        this.clickListener1 = new view.click.ClickForwarder(this, 1);
        invalidateAll();
    }

    /**
     * Bit layout: 0x1 scanIconId, 0x2 subtitleMaxLines, 0x4 title, 0x8 scanning, 0x10 subtitle,
     * 0x20 scanCountLabel, 0x40 iconTint, 0x80 the entry itself, 0x100 full rebind. Setting only
     * 0x100 is enough, because every mask in executeBindings includes it. This replaces pending
     * bits with an assignment rather than an OR, which also overwrites the field's initial -1L.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit, including the 0x100 set in the constructor, means executeBindings still has
     * work to do.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings, and each case casts
     * to the observable type registered in that slot. Any other id returns false, and no bit is
     * set.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeScanIconId((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeSubtitleMaxLines((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeScanning((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeScanCountLabel((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 6 :
                return onChangeIconTint((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-value change id these observables report. Any other id returns false
     * and sets no bit. The other six handlers follow the same pattern, each with its own bit.
     */
    private boolean onChangeScanIconId(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleMaxLines(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeScanning(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeScanCountLabel(androidx.databinding.ObservableField<java.lang.CharSequence> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconTint(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 appears in every value mask (0x181 to 0x1c0), so a new entry re-reads all seven
     * observables. For example, after this call alone dirtyFlags is 0x80, and 0x80 & 0x188 is
     * nonzero, so the button visibilities are recomputed from the new entry.
     * notifyPropertyChanged(9) reports variable 9 to observers of this binding.
     */
    @Override
    public void setWhiteListEntry(@Nullable com.lantavia.security.antimalware.white.WhiteListEntry WhiteListEntry) {
        this.mWhiteListEntry = WhiteListEntry;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * 9 is the only variable id this binding accepts. Any other id leaves state unchanged and
     * returns false, so callers can tell the value was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setWhiteListEntry((com.lantavia.security.antimalware.white.WhiteListEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen in one locked step. A change that arrives during this pass
        // sets a fresh bit and triggers its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used when the entry or one of its observables is null: null text, 0
        // for the ints and false for scanning. A missing entry therefore shows the idle state,
        // with scanButton visible.
        androidx.databinding.ObservableBoolean whiteListEntryScanning = null;
        java.lang.String viewModelTitle = null;
        int iconTint = 0;
        int subtitleMaxLines = 0;
        java.lang.CharSequence scanCountLabelText = null;
        java.lang.String viewModelSubtitle = null;
        int contentLayoutVisibilityInt = 0;
        int stopScanButtonVisibilityInt = 0;
        int scanButtonVisibilityInt = 0;
        int scanIconId = 0;
        boolean scanning = false;
        com.lantavia.security.antimalware.white.WhiteListEntry whiteListEntry = this.mWhiteListEntry;
        androidx.databinding.ObservableInt whiteListEntryScanIconId = null;
        androidx.databinding.ObservableInt whiteListEntrySubtitleMaxLines = null;
        androidx.databinding.ObservableInt whiteListEntryIconTint = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> whiteListEntryScanCountLabel = null;
        androidx.databinding.ObservableField<java.lang.String> whiteListEntryTitle = null;
        androidx.databinding.ObservableField<java.lang.String> whiteListEntrySubtitle = null;

        // 0x1ff is the union of bits 0x1 to 0x100, so the read phase is skipped only when nothing
        // is dirty.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Each read block runs when its own bit, 0x80 or 0x100 is set. updateRegistration(0,
            // ...) moves field 0's listener onto the entry's current scanIconId observable, or
            // drops it when that is null. A later change to that observable then reaches
            // onFieldChange and sets 0x1.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (whiteListEntry != null) {
                        // read whiteListEntry.scanIconId
                        whiteListEntryScanIconId = whiteListEntry.getScanIconId();
                    }
                    updateRegistration(0, whiteListEntryScanIconId);


                    if (whiteListEntryScanIconId != null) {
                        // read whiteListEntry.scanIconId.get()
                        scanIconId = whiteListEntryScanIconId.get();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (whiteListEntry != null) {
                        // read whiteListEntry.subtitleMaxLines
                        whiteListEntrySubtitleMaxLines = whiteListEntry.getSubtitleMaxLines();
                    }
                    updateRegistration(1, whiteListEntrySubtitleMaxLines);


                    if (whiteListEntrySubtitleMaxLines != null) {
                        // read whiteListEntry.subtitleMaxLines.get()
                        subtitleMaxLines = whiteListEntrySubtitleMaxLines.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (whiteListEntry != null) {
                        // read whiteListEntry.title
                        whiteListEntryTitle = whiteListEntry.getTitle();
                    }
                    updateRegistration(2, whiteListEntryTitle);


                    if (whiteListEntryTitle != null) {
                        // read whiteListEntry.title.get()
                        viewModelTitle = whiteListEntryTitle.get();
                    }
            }
            // Worked case: when scanning is true, stopScanButton is VISIBLE, contentLayout is
            // VISIBLE and scanButton is INVISIBLE. When it is false they are GONE, INVISIBLE and
            // VISIBLE. Exactly one of the two buttons shows, and scanButton keeps its space while
            // hidden.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (whiteListEntry != null) {
                        // read whiteListEntry.scanning
                        whiteListEntryScanning = whiteListEntry.getScanning();
                    }
                    updateRegistration(3, whiteListEntryScanning);


                    if (whiteListEntryScanning != null) {
                        // read whiteListEntry.scanning.get()
                        scanning = whiteListEntryScanning.get();
                    }
                if((dirtyFlags & 0x188L) != 0) {
                    if(scanning) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }
                // scanning ? View.VISIBLE : View.GONE
                stopScanButtonVisibilityInt = ((scanning) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // scanning ? View.VISIBLE : View.INVISIBLE
                contentLayoutVisibilityInt = ((scanning) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // scanning ? View.INVISIBLE : View.VISIBLE
                scanButtonVisibilityInt = ((scanning) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (whiteListEntry != null) {
                        // read whiteListEntry.subtitle
                        whiteListEntrySubtitle = whiteListEntry.getSubtitle();
                    }
                    updateRegistration(4, whiteListEntrySubtitle);


                    if (whiteListEntrySubtitle != null) {
                        // read whiteListEntry.subtitle.get()
                        viewModelSubtitle = whiteListEntrySubtitle.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (whiteListEntry != null) {
                        // read whiteListEntry.scanCountLabel
                        whiteListEntryScanCountLabel = whiteListEntry.getScanCountLabel();
                    }
                    updateRegistration(5, whiteListEntryScanCountLabel);


                    if (whiteListEntryScanCountLabel != null) {
                        // read whiteListEntry.scanCountLabel.get()
                        scanCountLabelText = whiteListEntryScanCountLabel.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    // Unlike the other six values, the tint is read directly from the entry's
                    // mIconTint field rather than through a getter.
                    if (whiteListEntry != null) {
                        // read whiteListEntry.mIconTint
                        whiteListEntryIconTint = whiteListEntry.mIconTint;
                    }
                    updateRegistration(6, whiteListEntryIconTint);


                    if (whiteListEntryIconTint != null) {
                        // read whiteListEntry.mIconTint.get()
                        iconTint = whiteListEntryIconTint.get();
                    }
            }
        }
        // All writes come after all reads. Each write uses the same mask as its read block, so a
        // view is updated only when one of its inputs may have changed.
        if ((dirtyFlags & 0x188L) != 0) {

            this.contentLayout.setVisibility(contentLayoutVisibilityInt);
            this.scanButton.setVisibility(scanButtonVisibilityInt);
            this.stopScanButton.setVisibility(stopScanButtonVisibilityInt);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scanCountLabel, scanCountLabelText);
        }
        // The click listeners do not depend on the entry. They are attached only on a full rebind
        // (0x100), not when only the entry changes (0x80).
        if ((dirtyFlags & 0x100L) != 0) {

            this.scanButton.setOnClickListener(this.clickListener1);
            this.stopScanButton.setOnClickListener(this.clickListener2);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            imagebinding.ImageBindingAdapter.setImageResource(this.scanIcon, scanIconId);
        }
        // The icon resource and the tint both act on scanIcon but use separate bits, so a tint
        // change (0x40) leaves the image alone and an icon change (0x1) leaves the tint alone.
        if ((dirtyFlags & 0x1c0L) != 0) {

            uiutils.UiUtils.setTint(this.scanIcon, iconTint);
        }
        // subtitleMaxLines stays 0 when there is no entry or no observable, and that 0 is passed
        // straight to setMaxLines.
        if ((dirtyFlags & 0x182L) != 0) {

            this.scanSubtitle.setMaxLines(subtitleMaxLines);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scanSubtitle, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scanTitle, viewModelTitle);
        }
    }
    // callback impls
    @Override
    public final void onViewClicked(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // whiteListEntry != null
        boolean whiteListEntryJavaLangObjectNull1 = false;
        // whiteListEntry != null
        boolean whiteListEntryJavaLangObjectNull2 = false;
        // whiteListEntry
        com.lantavia.security.antimalware.white.WhiteListEntry whiteListEntry = this.mWhiteListEntry;


        // sourceId is the id each ClickForwarder was built with: 1 comes from scanButton, 2 from
        // stopScanButton. The entry is read once into a local, so the null check and the call use
        // the same reference. Both branches call onScanButtonClicked and do nothing when no entry
        // is bound.
        switch(sourceId) {
            case 2: {
                // whiteListEntry != null
                whiteListEntryJavaLangObjectNull2 = (whiteListEntry) != (null);
                if (whiteListEntryJavaLangObjectNull2) {




                    whiteListEntry.onScanButtonClicked();
                }
                break;
            }
            case 1: {
                // whiteListEntry != null
                whiteListEntryJavaLangObjectNull1 = (whiteListEntry) != (null);
                if (whiteListEntryJavaLangObjectNull1) {




                    whiteListEntry.onScanButtonClicked();
                }
                break;
            }
        }
    }
}
