/*
 * Turns an AppRecord into a timed JSON event that carries the app's package, event category and,
 * when cached, its icon and label. create rejects a null record and then calls the constructor,
 * which passes the record's timestamps and JSON to TimedJsonEvent and copies selected record
 * fields. update forwards a StatusInfo to the base event and keeps its code as rank, which equals
 * compares.
 */
package appinfo;

import app.packages.AppInfoCache;
import app.status.StatusInfo;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import com.lantavia.lambada.shared.context.AppContext;
import json.TimedJsonEvent;

import java.util.Objects;

import org.json.JSONException;

public class AppInfo extends TimedJsonEvent {
    private final String packageName;
    private final String versionName;
    private final String installSource;
    private final LmbEventType category;
    /**
     * Stays -1 until update is called with a status.
     */
    private int rank = -1;

    AppInfo(final AppContext ctx, final AppRecord record) throws JSONException,
            NoSuchFieldException {
        super(record.getTimestamp(), record.getRealTime(), record.toJson(ctx));
        // The base event is built before this check. A record without a package name therefore
        // fails only after its JSON exists, and packageName is never null on a built instance,
        // which equals relies on.
        if (record.getPackageName() == null) {
            throw new NoSuchFieldException("pkn");
        } else {
            packageName = record.getPackageName();
            // Taken from the record's md5 and read only by hashCode.
            versionName = record.getMd5();
            installSource = record.getPreviousForegroundPackage();
            category = record.getEventType();

            // Icon and label are added only when the cache has an entry for the package; otherwise
            // the JSON lacks both keys.
            app.packages.AppInfo appData = AppInfoCache.getInstance().getInfo(packageName);
            if(appData != null) {
                put("icon", appData.getIconHash());
                put("label", appData.getLabel());
            }
        }
    }

    /**
     * Creates a non-null appInfo instance
     */
    public static AppInfo create(final AppContext ctx, final AppRecord record) throws JSONException,
            NoSuchFieldException {
        Objects.requireNonNull(record);
        return new AppInfo(ctx, record);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AppInfo that = (AppInfo) obj;
        // Timestamps, JSON contents, versionName and installSource take no part in equality.
        return getCategory() == that.getCategory() && packageName.equals(that.packageName)
                && rank == that.rank && isProcessed() == that.isProcessed();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCategory().name(), packageName, versionName);
    }

    /**
     * Passes the status to the base event and stores its code as this app's rank
     */
    public void update(final StatusInfo statusInfo) {
        super.process(statusInfo);
        this.rank = statusInfo.getCode();
    }

    public int getRank() {
        return rank;
    }

    public LmbEventType getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

}
