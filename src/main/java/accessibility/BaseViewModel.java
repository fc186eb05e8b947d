/*
 * Holds the observable state that data-bound screen layouts read: resource ids, texts,
 * visibilities and two alphas that follow the app bar's scroll. getOffsetListener hands out one
 * AppBarLayout listener that, on each offset change, recomputes the expanded alpha and switches
 * toolbar colors at a threshold. The same listener fades the toolbar title in or out and derives
 * the collapsed alpha from the bottom visibility. refreshState resets that scroll state.
 * setVisible and updateBottomVisibility set the bottom visibility, which is forced to GONE for
 * premium accounts.
 */
package accessibility;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import app.ServiceLocator;
import livedata.LiveEvent;
import app.obdetix.ConsumableEvent;

import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;
import com.google.android.material.appbar.AppBarLayout;
import com.ssd.android.vipre.R;

public abstract class BaseViewModel extends ViewModel {

    /**
     * Holds a resource id, not a resolved color; layouts must resolve it.
     */
    protected final ObservableInt accentColor = new ObservableInt(R.color.accent_color);

    protected final ObservableInt titleVisibility = new ObservableInt(View.GONE);
    protected final ObservableInt iconVisibility = new ObservableInt(View.GONE);
    private final ObservableInt bottomVisibility = new ObservableInt(View.GONE);

    protected final ObservableInt obsidianColor = new ObservableInt(R.color.obsidian50);
    protected final ObservableInt whiteBackground = new ObservableInt(R.color.white_background);

    protected final ObservableInt transparentButtonBackground = new ObservableInt(R.drawable.transparent_rounded_btn);

    protected final ObservableField<String> titleText = new ObservableField<>();

    protected final ObservableField<String> subtitleText = new ObservableField<>();

    protected final ObservableInt fentaRelIcon = new ObservableInt(R.drawable.fentarel_green);

    /**
     * Starts at 0; this class never changes it.
     */
    protected final ObservableInt contentAlpha = new ObservableInt(0);

    public final ObservableInt transparentColor = new ObservableInt(R.color.transparent);

    public final ObservableInt toolbarBackgroundColor = new ObservableInt(R.color.toolbarBackgroundColor);

    public final ObservableInt toolbarTextColor = new ObservableInt(R.color.obsidian90);

    private final ObservableFloat expandedAlpha = new ObservableFloat(1f);

    private final ObservableFloat collapsedAlpha = new ObservableFloat(0f);
    protected final ObservableInt spanCount = new ObservableInt(3);
    protected final ObservableField<String> headerText = new ObservableField<>();

    private final ObservableBoolean visible = new ObservableBoolean(true);
    protected final ObservableField<String> footerText = new ObservableField<>();
    protected final ObservableField<View.OnClickListener> clickListeners = new ObservableField<>();

    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Never assigned here; it stays null unless a subclass sets it.
     */
    protected LiveEvent<ConsumableEvent<Integer>> navigationEvents;
    protected boolean collapsed = false;

    private void updateToolbarAlpha(AppBarLayout appBarLayout, int offset) {
        TypedValue typedValue = new TypedValue();
        Context context = appBarLayout.getContext();
        // Action bar height in pixels from the theme, or 0 when the theme lacks the attribute.
        float actionBarHeight = context.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data,
                context.getResources().getDisplayMetrics()) : 0;

        // Example: a 56 px action bar, scroll range 300 and offset -150 give range 244, limited 94
        // and alpha 1 - 94/244 ≈ 0.61; the first 56 px of scroll keep the alpha at 1.
        float range = appBarLayout.getTotalScrollRange() - actionBarHeight;
        float limited = Math.max(0, Math.abs(offset) - actionBarHeight);

        float newAlpha;
        // A zero or negative range, as when the bar cannot scroll past the action bar height, pins
        // the alpha at 1 and avoids dividing by zero.
        newAlpha = range > 0 ? 1 - ((limited) / (range)) : 1f;
        expandedAlpha.set(newAlpha);

        ViewParent parent = appBarLayout.getParent();
        ViewGroup toolbarParent = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        View title = (toolbarParent != null) ? toolbarParent.findViewById(R.id.toolbarTitle) : null;

        // Falls back to scan_title when the web security view is absent, so either screen's header
        // can set the threshold.
        View topBarElement = (toolbarParent != null)
                ? toolbarParent.findViewById(R.id.web_security_text_view_module)
                : null;
        if (topBarElement == null && toolbarParent != null) {
            topBarElement = toolbarParent.findViewById(R.id.scan_title);
        }

        // scroll distance after which the toolbar switches to its collapsed style
        int threshold = (topBarElement != null
                ? topBarElement.getBottom() - (int) actionBarHeight
                : (int) range) - (int) actionBarHeight;
        // With a top element whose bottom is 200 and a 56 px action bar the threshold is 200 - 56
        // - 56 = 88, so limited 94 crosses it; without such an element it is range - 56, here 188.
        if (limited > threshold) {
            setToolbarExpanded();
            collapsed = true;
            // The animation runs only when visibility actually changes, so repeated offset
            // callbacks on the same side don't replay it; title is found only when toolbarParent
            // is non-null, so its context is available here.
            if (title != null && View.INVISIBLE == title.getVisibility()) {
                title.setVisibility(View.VISIBLE);
                title.startAnimation(AnimationUtils.loadAnimation(toolbarParent.getContext(), R.anim.fade_in));
            }

        } else {
            setToolbarCollapsed();
            collapsed = false;
            if (title != null && View.VISIBLE == title.getVisibility()) {
                title.setVisibility(View.INVISIBLE);
                title.startAnimation(AnimationUtils.loadAnimation(toolbarParent.getContext(), R.anim.fade_out));
            }
        }

        // A visible bottom with collapsed false makes collapsedAlpha track expandedAlpha;
        // otherwise it is 0.
        boolean noPremium = bottomVisibility.get() == View.VISIBLE;

        float newColAlpha = noPremium && !collapsed ? expandedAlpha.get() : 0f;
        collapsedAlpha.set(newColAlpha);
    }

    public abstract int getLayoutId();

    public abstract ObservableField<View.OnClickListener> getClickListeners();

    public LiveEvent<ConsumableEvent<Integer>> getNavigationEvents() {
        return navigationEvents;
    }

    protected void setToolbarCollapsed() {
        toolbarBackgroundColor.set(R.color.elevation1);
        toolbarTextColor.set(R.color.obsidian90);
    }

    protected void setToolbarExpanded() {
        toolbarBackgroundColor.set(R.color.toolbarBackgroundColor);
        toolbarTextColor.set(R.color.text_toolbar);
    }

    /**
     * Puts the scroll state back to the top: collapsed colors, collapsed false and expanded alpha
     * 1.
     */
    public void refreshState(Context context) {
        setToolbarCollapsed();
        collapsed = false;
        float newExpAlpha = 1.0f;
        expandedAlpha.set(newExpAlpha);
        // Since collapsed was just cleared, the result is 1 when the bottom is visible on a
        // non-tablet, and 0 otherwise.
        float newColAlpha = bottomVisibility.get() == View.VISIBLE
                && !collapsed && !AppLog.isTablet(context) ? expandedAlpha.get() : 0f;
        collapsedAlpha.set(newColAlpha);
    }

    public void setVisible(boolean visible) {
        this.visible.set(visible);
        // Bottom visibility changes only when AppConfig.isLogoVisible is set; the visible flag
        // itself is always stored.
        if (AppConfig.isLogoVisible) {
            updateBottomVisibility(ServiceLocator.getCloudClient().isPremium() ? View.GONE : View.VISIBLE);
        }
    }

    protected void updateBottomVisibility(int visibility) {
        // Premium wins over the argument, so a VISIBLE request still yields GONE for premium
        // accounts, including on direct calls from subclasses.
        if (ServiceLocator.getCloudClient().isPremium()) {
            bottomVisibility.set(View.GONE);
        } else {
            bottomVisibility.set(visibility);
        }
    }

    public ObservableFloat getExpandedAlpha() {
        return expandedAlpha;
    }

    public ObservableInt getWhiteBackground() {
        return whiteBackground;
    }

    public ObservableInt getContentAlpha() {
        return contentAlpha;
    }

    public ObservableField<String> getTitleText() {
        return titleText;
    }

    public ObservableInt getTitleVisibility() {
        return titleVisibility;
    }

    public ObservableBoolean getVisible() {
        return visible;
    }

    public ObservableInt getFentaRelIcon() {
        return fentaRelIcon;
    }

    public ObservableInt getTransparentColor() {
        return transparentColor;
    }

    public ObservableFloat getCollapsedAlpha() {
        return collapsedAlpha;
    }

    public ObservableInt getBottomVisibility() {
        return bottomVisibility;
    }

    public ObservableField<String> getSubtitleText() {
        return subtitleText;
    }

    public ObservableInt getAccentColor() {
        return accentColor;
    }

    public ObservableInt getIconVisibility() {
        return iconVisibility;
    }

    public ObservableField<String> getFooterText() {
        return footerText;
    }

    public ObservableInt getObsidianColor() {
        return obsidianColor;
    }

    public ObservableField<String> getHeaderText() {
        return headerText;
    }

    public ObservableInt getSpanCount() {
        return spanCount;
    }

    public AppBarLayout.OnOffsetChangedListener getOffsetListener() {
        AppBarLayout.OnOffsetChangedListener listener = offsetListener;
        // Built once and reused, so the same instance can later be passed to
        // removeOnOffsetChangedListener.
        if (listener == null) {
            offsetListener = (appBarLayout, offset) -> updateToolbarAlpha(appBarLayout, offset);
        }

        return offsetListener;
    }
}
