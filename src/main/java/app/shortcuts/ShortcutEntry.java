package app.shortcuts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

/**
 * One dynamic launcher shortcut: its texts, icon and the intent it opens, and whether it is
 * currently published.
 */
public final class ShortcutEntry {
    private final int shortLabel;
    private final int longLabel;
    private final int disabledMessage;
    private final int icon;
    private final Intent intent;
    private boolean enabled;

    public ShortcutEntry(int shortLabel, int longLabel, int disabledMessage, int icon, Intent intent) {
        this.shortLabel = shortLabel;
        this.longLabel = longLabel;
        this.disabledMessage = disabledMessage;
        this.icon = icon;
        this.intent = intent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The shortcut id, derived from its short label resource. */
    public String id() {
        return "shortcut_" + shortLabel;
    }

    @TargetApi(25)
    public ShortcutInfo buildShortcutInfo(Context context) {
        return new ShortcutInfo.Builder(context, id())
                .setShortLabel(context.getString(shortLabel))
                .setLongLabel(context.getString(longLabel))
                .setDisabledMessage(context.getString(disabledMessage))
                .setIcon(Icon.createWithResource(context, icon))
                .setIntent(intent)
                .build();
    }
}
