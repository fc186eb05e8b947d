/*
 * Persists the module on or off flags and the set of enabled app ids in one SharedPreferences
 * file, opened when the singleton is built from AppConfig's context. The app ids are stored as a
 * single JSON array string: getStoredAppIds parses it into a fresh ordered set, and setAppEnabled
 * writes the whole array back. Each module has a boolean key with a getter that defaults to false
 * and a setter that saves through apply(). When no context was available, prefs is null, so reads
 * return false or an empty set and writes are dropped.
 */
package app.modules;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;

import app.logging.EpaasLogger;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ModuleSettings {
    @NotNull
    public static final ModuleSettings instance = new ModuleSettings();
    @Nullable
    private final SharedPreferences prefs;

    @NotNull
    public final Set<String> getStoredAppIds() {
        Set<String> appIds = new LinkedHashSet<>();
        // A missing key falls back to the text of an empty JSON array, which yields an empty set.
        String stored = this.prefs != null ? this.prefs.getString("epaas.available.features.for.app.id", (new JSONArray()).toString()) : null;
        if (stored == null) {
            stored = new JSONArray().toString();
        }
        try {
            JSONArray array = new JSONArray(stored);
            for(int index = 0; index < array.length(); ++index) {
                String appId = array.getString(index);
                Intrinsics.checkNotNullExpressionValue(appId, "featuresArray.getString(index)");
                appIds.add(appId);
            }
        } catch (JSONException e) {
            EpaasLogger.INSTANCE.logError("Could not get appIds:" + e.getMessage());
        }
        return appIds;
    }

    public final void setAppEnabled(@NotNull String appId, boolean isEnabled) {
        Intrinsics.checkNotNullParameter(appId, "appId");

        JSONArray array = new JSONArray();
        // A read-modify-write of the whole set. For example, with ["a"] stored, setAppEnabled("b",
        // true) writes ["a","b"], while removing an id that is not there writes the same list
        // again.
        Set<String> features = CollectionsKt.toMutableSet(this.getStoredAppIds());
        if (isEnabled) {
            features.add(appId);
        } else {
            features.remove(appId);
        }

        for (String uniqueFeature : features) {
            array.put(uniqueFeature);
        }

        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString("epaas.available.features.for.app.id", array.toString());
                if (updated != null) {
                    // apply() updates the in-memory values at once and writes to disk in the
                    // background, so a read made straight after this call already sees the new
                    // array.
                    updated.apply();
                }
            }
        }

    }

    public final void clearAll() {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                // Removes every key in this preferences file, which means the stored app ids and
                // all module flags.
                SharedPreferences.Editor updated = editor.clear();
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final boolean isPrivacyEnabled() {
        // The default of false means a module counts as off until its flag has been written at
        // least once.
        return this.prefs != null ? this.prefs.getBoolean("acc.privacy.module.state", false) : false;
    }

    public final boolean isAntimalwareEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("antimalware.module.state", false) : false;
    }

    public final boolean isAntitheftEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("antitheft.module.state", false) : false;
    }

    public final boolean isAppAnomalyEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("app.anomaly.module.state", false) : false;
    }

    public final boolean isAppLockEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("app.lock.module.state", false) : false;
    }

    public final boolean isBelbeDexEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("chat.protection.module.state", false) : false;
    }

    public final boolean isPcaasEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("pcaas.module.state", false) : false;
    }

    public final boolean isZenlaVexEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("scam.alert.module.state", false) : false;
    }

    public final boolean isFentaRelEnabled() {
        return this.prefs != null ? this.prefs.getBoolean("web.protection.module.state", false) : false;
    }

    public final void setPrivacyEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("acc.privacy.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setAntimalwareEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("antimalware.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setAntitheftEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("antitheft.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setAppAnomalyEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("app.anomaly.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setAppLockEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("app.lock.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setBelbeDexEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("chat.protection.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setPcaasEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("pcaas.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setZenlaVexEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("scam.alert.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    public final void setFentaRelEnabled(boolean enabled) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("web.protection.module.state", enabled);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }

    /**
     * Lets the shared library's licence activator read the module flags: feature bit 2048 is app
     * lock (with snap photo); no other feature bit is granted through the module settings.
     */
    @NotNull
    public final com.bd.android.shared.SharedUtils.SettingsProvider getSettingsProvider() {
        // The lambda reads the app lock flag each time it is called, so later changes to the flag
        // are seen without fetching a new provider.
        return feature -> feature == 2048 && this.isAppLockEnabled();
    }

    private ModuleSettings() {
        Context context = AppConfig.instance.getContext();
        // Mode 0 is Context.MODE_PRIVATE, so the file can only be read by this app.
        SharedPreferences prefs = context != null ? context.getSharedPreferences("epaas.sdk.settings.prefs", 0) : null;
        this.prefs = prefs;
    }
}
