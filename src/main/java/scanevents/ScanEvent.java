package scanevents;

import com.lantavia.lambada.shared.context.AppContext;

import json.TimedJsonEvent;

import org.json.JSONException;

import scanner.playstore.ScanReport;

/**
 * A Play Store page scan as a live event: the report's JSON, timed by the report's wall-clock and
 * elapsed-realtime stamps.
 */
public final class ScanEvent extends TimedJsonEvent {

    private ScanEvent(ScanReport report) throws JSONException {
        super(report.getTimestamp(), report.getRealTime(), report.toJson());
    }

    public static ScanEvent create(AppContext context, ScanReport report) throws JSONException {
        return new ScanEvent(report);
    }
}
