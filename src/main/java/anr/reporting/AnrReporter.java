/*
 * Uploads stored ANR report files and starts ANR monitoring at most once. start sends pending
 * reports when reporting is enabled and then starts AnrWatcher. sendReports loads every report
 * file, keeps the valid ones, sorts them with ReportComparator and uploads at most five of them as
 * a JSON array. Report files are deleted only after the server answers with success true. Both
 * entry points return early when CrashGuard has disabled this class, and both route any Throwable
 * to CrashGuard.handleThrowable.
 */
package anr.reporting;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ranges.RangesKt;

import reports.AppListItem;
import reports.FoldMapBuilder;

import safety.CrashGuard;

import sdk.Request;
import sdk.Response;
import sdk.SdkSettings;

import util.AppUtils;

public final class AnrReporter {
    public static final AnrReporter INSTANCE = new AnrReporter();

    private static final AtomicBoolean started = new AtomicBoolean(false);

    private AnrReporter() {
    }

    public static final synchronized void start() {
        if (CrashGuard.isDisabled(AnrReporter.class)) {
            return;
        }
        try {
            // getAndSet marks the start before any work is done, so a failure further down does
            // not lead a later call to try again.
            if (started.getAndSet(true)) {
                return;
            }
            if (SdkSettings.isReportingEnabled()) {
                sendReports();
            }
            AnrWatcher.start();
        } catch (Throwable throwable) {
            CrashGuard.handleThrowable(throwable, AnrReporter.class);
        }
    }

    public static final void sendReports() {
        if (CrashGuard.isDisabled(AnrReporter.class)) {
            return;
        }
        try {
            if (AppUtils.isReportingRestricted()) {
                return;
            }
            File[] files = AppListItem.listReportFiles();
            // All files are loaded first, and only those whose isValid returns true go on to
            // sorting.
            ArrayList allReports = new ArrayList(files.length);
            for (File file : files) {
                allReports.add(FoldMapBuilder.Loader.fromFile(file));
            }
            Collection validReports = new ArrayList();
            Iterator it = allReports.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((FoldMapBuilder) next).isValid()) {
                    validReports.add(next);
                }
            }
            List sortedReports = CollectionsKt.sortedWith(validReports, ReportComparator.INSTANCE);
            JSONArray reportArray = new JSONArray();
            // at most the first five reports are sent
            for (Number index : RangesKt.until(0, Math.min(sortedReports.size(), 5))) {
                // until is half-open: with 3 valid reports the indices are 0 to 2, and with 8 they
                // are 0 to 4.
                reportArray.put(sortedReports.get(index.intValue()));
            }
            AppListItem.upload("anr_reports", reportArray, new Request.Callback() {
                @Override
                public final void onResponse(Response response) {
                    try {
                        // Deletion needs both no transport error and success true in the body;
                        // otherwise the files stay on disk for the next sendReports call.
                        if (response.getError() == null) {
                            JSONObject result = response.getJsonObject();
                            if (result != null && result.getBoolean("success")) {
                                for (FoldMapBuilder report : (List<FoldMapBuilder>) sortedReports) {
                                    report.delete();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // malformed response: the reports are kept
                    }
                }
            });
        } catch (Throwable throwable) {
            CrashGuard.handleThrowable(throwable, AnrReporter.class);
        }
    }
}
