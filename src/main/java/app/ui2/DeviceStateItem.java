/*
 * Drives a dashboard header from two live sources: the device protection state and scan progress.
 * observeLifecycle must be called with a LifecycleOwner before anything is shown. It subscribes
 * deviceStateObserver to the issue repository and scanProgressObserver to the scan source. Both
 * observers write into observable fields inherited from BaseViewModel, and the later update wins.
 * iconRes is shared state: each state or scan update records its icon so that setToolbarCollapsed
 * can put it back. Instances come only from DeviceStateFactory, because the constructor is
 * private.
 */
package app.ui2;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import accessibility.BaseViewModel;

import app.ServiceLocator;
import app.malware.ui.ScanStatusFormatter;
import app.threat.DetectionFilter;
import app.threat.DetectionResult;
import app.threat.ScanDataSource;
import app.obdetix.ConsumableEvent;

import com.lantavia.security.AppConfig;

import issues.IssueRepository;

import util.ActivityLauncher;

import androidx.lifecycle.LifecycleOwner;
import livedata.LiveEvent;
import androidx.lifecycle.Observer;

public class DeviceStateItem extends BaseViewModel {

    /**
     * Maps each device-state value to a header presentation. A click listener is installed only
     * when the device is at risk with hidden issues, so the header is tappable only in that case.
     * Value 2 changes no text or icon and only clears the listener.
     */
    private Observer<Integer> deviceStateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integerSafeAccessEvent) {

            // A null update is ignored, leaving whatever the header currently shows.
            if(integerSafeAccessEvent == null) return;

            // 1 means safe; any value other than 1 and 2 means the device is at risk
            if(2 == integerSafeAccessEvent){
                clickListeners.set(null);
            } else if(integerSafeAccessEvent == 1){
                applySafeState(DeviceStateItem.this);
                clickListeners.set(null);
            } else{
                // hasHiddenIssues chooses between the two at-risk variants. Only the hidden
                // variant routes taps to onStatusClicked through clickListener.
                if(getDeviceDataSource(DeviceStateItem.this).hasHiddenIssues()) {
                    applyUnsafeHiddenState(DeviceStateItem.this);
                    clickListeners.set(getClickListener(DeviceStateItem.this));
                } else {
                    applyUnsafeState(DeviceStateItem.this);
                    clickListeners.set(null);
                }

            }
        }
    };

    /**
     * Results for which matches returns false are dropped before any field is written.
     */
    private DetectionFilter scanProgressObserver = new DetectionFilter(2) {
        @Override
        public void onChanged(DetectionResult scan) {
            if(scan == null) {
                return;
            }
            if(!matches(scan)) return;

            // Scan progress overwrites the text, colors and span set by the last device-state
            // update. It uses a span count of 1, where the state methods use 3.
            headerText.set(resProvider.formatScanProgressTitle(scan));
            footerText.set(resProvider.formatScanDetails(scan));
            obsidianColor.set(R.color.obsidian50);
            spanCount.set(1);
            toolbarBackgroundColor.set(collapsed ? R.color.accent_color : R.color.white_background);

            // A null type is treated as 1, so it gets the scanning animations. Types other than 1,
            // 2 and 3 leave the animation fields and iconRes untouched.
            Integer type = scan.getType();
            if(type == null)
                type = 1;

            switch(type){
                case 1:
                case 2:
                    contentAlpha.set(R.raw.lottie_scan_collapsed_scanning);
                    iconRes = R.raw.lottie_scan_scanning;
                    // When collapsed, the visible icon field is cleared to 0, but iconRes still
                    // records the animation.
                    fentaRelIcon.set(collapsed ? 0 : iconRes);
                    break;
                case 3:
                    contentAlpha.set(R.raw.lottie_scan_collapsed_processing);
                    iconRes = R.raw.lottie_scan_processing;
                    fentaRelIcon.set(collapsed ? 0 : iconRes);
                    break;
            }
        }
    };

    /**
     * Reacts only to taps on the collapsing toolbar container or the dashboard status container;
     * taps on any other view are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.collapsingToolBarContainer == v.getId() ||
                    R.id.dashboard_status_container == v.getId()){
                getDeviceDataSource(DeviceStateItem.this).onStatusClicked();
            }
        }
    };

    private int iconRes;

    private IssueRepository deviceDataSource;

    private ScanDataSource scanDataSource;

    private ScanStatusFormatter resProvider;

    @Override
    public int getLayoutId() {
        return R.layout.avatar_image;
    }

    @Override
    public ObservableField<View.OnClickListener> getClickListeners() {
        return clickListeners;
    }

    /**
     * Static accessors give the anonymous observer classes access to private fields.
     * deviceStateObserver uses getDeviceDataSource and getClickListener.
     */
    static View.OnClickListener getClickListener(DeviceStateItem item) {
        return item.clickListener;
    }

    static IssueRepository getDeviceDataSource(DeviceStateItem item) {
        return item.deviceDataSource;
    }

    static int getIconRes(DeviceStateItem item) {
        return item.iconRes;
    }

    static ScanStatusFormatter getResProvider(DeviceStateItem item) {
        return item.resProvider;
    }

    static void setIconRes(DeviceStateItem item, int iconRes) {
        item.iconRes = iconRes;
    }

    static void applySafeState(DeviceStateItem item) {
        item.showSafeState();
    }

    /**
     * Sets iconRes and both icon fields to the safe drawable. The green toolbar color applies only
     * while collapsed; expanded, the toolbar is white.
     */
    private void showSafeState(){
        iconRes = R.drawable.safe_green;
        contentAlpha.set(R.drawable.safe_green);
        fentaRelIcon.set(iconRes);
        headerText.set(resProvider.getString(R.string.device_state_title_safe));
        footerText.set(resProvider.getString(R.string.device_state_desc_safe));
        spanCount.set(3);
        obsidianColor.set(R.color.obsidian50);
        if(collapsed) {
            toolbarBackgroundColor.set(R.color.pastel_green);
        } else {
            toolbarBackgroundColor.set(R.color.white_background);
        }
    }

    static void applyUnsafeHiddenState(DeviceStateItem item) {
        item.showUnsafeHiddenState();
    }

    /**
     * Differs from showUnsafeState only in its footer string, the accent obsidian color, and
     * pastel red instead of chili for the collapsed toolbar.
     */
    private void showUnsafeHiddenState(){
        iconRes = R.drawable.risk_red;
        contentAlpha.set(R.drawable.risk_red);
        fentaRelIcon.set(iconRes);
        headerText.set(resProvider.getString(R.string.device_state_title_unsafe));
        footerText.set(resProvider.getString(R.string.device_state_desc_unsafe_hidden));
        spanCount.set(3);
        obsidianColor.set(R.color.accent_color);
        if(collapsed) {
            toolbarBackgroundColor.set(R.color.pastel_red);
        } else {
            toolbarBackgroundColor.set(R.color.white_background);
        }
    }

    static void applyUnsafeState(DeviceStateItem item) {
        item.showUnsafeState();
    }

    private void showUnsafeState(){
        iconRes = R.drawable.risk_red;
        contentAlpha.set(R.drawable.risk_red);
        fentaRelIcon.set(iconRes);
        headerText.set(resProvider.getString(R.string.device_state_title_unsafe));
        footerText.set(resProvider.getString(R.string.device_state_desc_unsafe));
        spanCount.set(3);
        obsidianColor.set(R.color.obsidian50);
        if(collapsed) {
            toolbarBackgroundColor.set(R.color.chili);
        } else {
            toolbarBackgroundColor.set(R.color.white_background);
        }
    }

    /**
     * Each dependency goes through ActivityLauncher.checkNotNull and its result is stored.
     * navigationEvents is created here so that both toolbar callbacks can post to it. The bottom
     * area is made visible only when AppConfig.isLogoVisible is set.
     */
    private DeviceStateItem(IssueRepository dataSource, ScanDataSource srcScanDataSource,
                            ScanStatusFormatter resProvider){
        this.deviceDataSource = ActivityLauncher.checkNotNull(dataSource, "Data source must not be null");
        this.scanDataSource = ActivityLauncher.checkNotNull(srcScanDataSource, "ScannData source must not be null");
        this.resProvider = ActivityLauncher.checkNotNull(resProvider, "Res provider must not be null");

        this.whiteBackground.set(R.color.background_color);

        navigationEvents = new LiveEvent<>();

        if(AppConfig.isLogoVisible){
            updateBottomVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs only while collapsed is false. The state is read from ServiceLocator's provider, not
     * from deviceDataSource, and defaults to 0 when there is no value yet. State 0 posts 3, state
     * 1 posts 2 and state 2 posts 4. For example, no value gives 0, which sets pastel red and
     * posts 3. Any other state leaves the background unchanged and posts nothing.
     */
    @Override
    protected void setToolbarExpanded() {
        if(collapsed) return;

        fentaRelIcon.set(0);
        transparentColor.set(R.color.white);
        toolbarTextColor.set(R.color.white);

        int state = 0;
        LiveData<Integer> sourceState = ServiceLocator.getDeviceStateProvider().getDeviceState();
        if(sourceState.getValue() != null){
            state = sourceState.getValue();
        }

        switch (state){
            case 0:
                toolbarBackgroundColor.set(R.color.pastel_red);
                navigationEvents.setValue(new ConsumableEvent<>(3));
                break;
            case 1:
                toolbarBackgroundColor.set(R.color.pastel_green);
                navigationEvents.setValue(new ConsumableEvent<>(2));
                break;
            case 2:
                toolbarBackgroundColor.set(R.color.accent_color);
                navigationEvents.setValue(new ConsumableEvent<>(4));
                break;
        }

    }

    @Override
    protected void setToolbarCollapsed() {

        // The superclass runs first, so any change it makes to collapsed is seen by the check
        // below.
        super.setToolbarCollapsed();

        if(!collapsed) return;

        // Restores the icon remembered by the last state or scan update, which the expanded path
        // cleared to 0.
        fentaRelIcon.set(iconRes);
        transparentColor.set(R.color.transparent);

        navigationEvents.setValue(new ConsumableEvent<>(5));
    }

    /**
     * Without an active licence the header is hidden (BaseViewModel.setVisible(false)).
     */
    public void setInactive(boolean inactive) {
        setVisible(!inactive);
    }

    /**
     * LiveData ties each subscription to the owner's lifecycle. Calling this with a second,
     * different owner while one is active makes observe throw, because the observer fields are
     * reused.
     */
    public void observeLifecycle(LifecycleOwner owner){
        ActivityLauncher.checkNotNull(owner, "LifecycleOwner must not be null");

        this.deviceDataSource.getDeviceState().observe(owner, deviceStateObserver);

        this.scanDataSource.getScanProgress().observe(owner, scanProgressObserver);
    }

    /**
     * Holds the three dependencies and hands them to the private constructor. create ignores
     * modelClass and always returns a DeviceStateItem through an unchecked cast.
     */
    public static class DeviceStateFactory extends ViewModelProvider.NewInstanceFactory{

        private IssueRepository dataSource;
        private ScanStatusFormatter resProvider;
        private ScanDataSource scanDataSource;

        DeviceStateFactory(IssueRepository dataSource, ScanDataSource srcScanDataSource, ScanStatusFormatter resProvider){
            this.dataSource = dataSource;
            this.resProvider = resProvider;
            this.scanDataSource = srcScanDataSource;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new DeviceStateItem(dataSource, scanDataSource, resProvider);
        }
    }

}
