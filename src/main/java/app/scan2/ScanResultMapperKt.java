/*
 * Converts scan engine entries into ThreatReport objects. Package name, label, threat name and
 * extra are copied, and the numeric result becomes a ScanStatus. toScanResults maps a whole list
 * in order, while ScanCallback calls toScanResult for each entry it keeps.
 */
package app.scan2;

import av.scan.ScanStatus;
import av.scan.ThreatReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import scanengine.ScanEntry;

public final class ScanResultMapperKt {
    /**
     * Returns a new list of the same size and order; a null list throws before any mapping starts.
     */
    public static final List<ThreatReport> toScanResults(List<? extends ScanEntry> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList arrayList = new ArrayList();
        Iterator<? extends ScanEntry> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(toScanResult((ScanEntry) it.next()));
        }
        return arrayList;
    }

    public static final ThreatReport toScanResult(ScanEntry scanEntry) {
        ScanStatus scanStatus;
        Intrinsics.checkNotNullParameter(scanEntry, "<this>");
        ThreatReport scanResult = new ThreatReport();
        scanResult.setPackageName(scanEntry.packageName);
        scanResult.setLabel(scanEntry.label);
        int resultCode = scanEntry.result;
        // -301 maps to E_NO_SUCH_PACKAGE_INSTALLED, and 0, 1, 2, 4 and 8 map to CLEAN, INFECTED,
        // AGGRESSIVE_ADWARE, ADWARE and PUA. Any other code leaves the status null, so a report
        // can carry no result.
        if (resultCode != -301) {
            if (resultCode != 4) {
                if (resultCode != 8) {
                    if (resultCode != 0) {
                        if (resultCode != 1) {
                            if (resultCode != 2) {
                                scanStatus = null;
                            } else {
                                scanStatus = ScanStatus.AGGRESSIVE_ADWARE;
                            }
                        } else {
                            scanStatus = ScanStatus.INFECTED;
                        }
                    } else {
                        scanStatus = ScanStatus.CLEAN;
                    }
                } else {
                    scanStatus = ScanStatus.PUA;
                }
            } else {
                scanStatus = ScanStatus.ADWARE;
            }
        } else {
            scanStatus = ScanStatus.E_NO_SUCH_PACKAGE_INSTALLED;
        }
        scanResult.setResult(scanStatus);
        scanResult.setThreatName(scanEntry.threatName);
        scanResult.setExtra(scanEntry.extra);
        return scanResult;
    }
}
