/*
 * Keeps a set of hash codes of the user profile handles from the UserManager and saves them as
 * decimal strings in preferences. On the first sync the saved set is loaded, and then the current
 * profile list is compared with it. A hash that is new produces an LMB_PERM_USER_PROFILE record
 * with the high action level and is added to the set; a hash that is gone produces one with the
 * critical level and is removed. The set is written back only when it changed.
 */
package com.lantavia.lambada.sensors;

import android.os.UserHandle;

import logging.Log2;
import error.reporting.ExceptionReporter;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.lambada2.ThreatKeywords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tracks the user profiles on the device. Generates an {@link LmbEventType#LMB_PERM_USER_PROFILE} event
 * when a user profile is added to or removed from the list of user profiles present on the device.
 */

public class UserProfileSensor extends PermissionSensor {

    private static final String TAG8 = Log2.getTag(UserProfileSensor.class);

    private static UserProfileSensor instance;
    /**
     * Lives across sync calls and is seeded from preferences only when first is true.
     */
    private Set<Integer> userHashes = new HashSet<>();

    private UserProfileSensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_PERM_USER_PROFILE)), "LAMBADA_USER_HASHES_KEY");
    }

    public static synchronized UserProfileSensor getInstance() {
        if (instance == null) {
            instance = new UserProfileSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean first) {
        if (first) {
            // Saved values are parsed back to integers, so "12345" gives 12345. A non-numeric
            // entry makes parseInt throw, and runSync reports the exception.
            Set<String> ids = getPrefs().getStringSet("LAMBADA_USER_HASHES_KEY", new HashSet<String>());
            if (ids != null) {
                for (String id : ids) {
                    userHashes.add(Integer.parseInt(id));
                }
            }
        }

        if (!canSend()) {
            return;
        }

        List<UserHandle> userList = getContext().getUserManager().getUserProfiles();
        // A null or empty list is reported and nothing changes, so a failed query is not read as
        // every profile having been removed.
        if (userList == null || userList.size() == 0) {
            Log2.error(TAG8, "User list was null");
            ExceptionReporter.report(new Exception("User list was null"));
            return;
        }
        List<Integer> userHashCodes = new ArrayList<>();
        for (UserHandle userHandle : userList) {
            userHashCodes.add(userHandle.hashCode());
        }

        boolean updateNecessary = false;
        // For example, a saved set {1, 2} and current hashes [2, 3] give a high-level record for 3
        // here and a critical-level record for 1 in the loop below.
        for (Integer userHash : userHashCodes) {
            if (!canSend()) {
                return;
            }
            if (!userHashes.contains(userHash)) {
                sendEvent(new AppRecord(LmbEventType.LMB_PERM_USER_PROFILE, first)
                        .put(ReportField.INTEGER_ACTION, ThreatKeywords.levelHigh)
                        .put(ReportField.INTEGER_USER_PROFILE_HASH, userHash)
                );
                userHashes.add(userHash);
                updateNecessary = true;
            }
        }

        for (Iterator<Integer> iterator = userHashes.iterator(); iterator.hasNext();) {
            if (!canSend()) {
                return;
            }
            Integer userHash = iterator.next();
            if (!userHashCodes.contains(userHash)) {
                sendEvent(new AppRecord(LmbEventType.LMB_PERM_USER_PROFILE, first)
                        .put(ReportField.INTEGER_ACTION, ThreatKeywords.levelCritical)
                        .put(ReportField.INTEGER_USER_PROFILE_HASH, userHash)
                );
                // Removal goes through the iterator, so the set can be changed while it is being
                // iterated.
                iterator.remove();
                updateNecessary = true;
            }
        }

        if (updateNecessary) {
            Set<String> ids = new HashSet<>();
            for (Integer userHash : userHashes) {
                ids.add(Integer.toString(userHash));
            }
            saveValue(ids);
        }
    }
}
