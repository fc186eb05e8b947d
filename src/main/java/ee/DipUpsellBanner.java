package ee;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * Bound state of the identity protection upsell banner: its fixed look (icon, text, background
 * and decoration drawables) and the parts the screen changes (visibility, action icon, text color
 * and click listener).
 */
public final class DipUpsellBanner {
    private final int icon;
    private final int text;
    private final int background;
    private final int decoration;
    private final ObservableInt visibility = new ObservableInt(View.GONE);
    private final ObservableInt actionIcon = new ObservableInt();
    private final ObservableInt textColor = new ObservableInt();
    private final ObservableField<View.OnClickListener> clickListener = new ObservableField<>();

    public DipUpsellBanner(int icon, int text, int background, int decoration) {
        this.icon = icon;
        this.text = text;
        this.background = background;
        this.decoration = decoration;
    }

    public int getIcon() {
        return icon;
    }

    public int getText() {
        return text;
    }

    public int getBackground() {
        return background;
    }

    public int getDecoration() {
        return decoration;
    }

    public ObservableInt getVisibility() {
        return visibility;
    }

    public ObservableInt getActionIcon() {
        return actionIcon;
    }

    public ObservableInt getTextColor() {
        return textColor;
    }

    public ObservableField<View.OnClickListener> getClickListener() {
        return clickListener;
    }
}
