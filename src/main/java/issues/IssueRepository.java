package issues;

import androidx.lifecycle.LiveData;

/**
 * The protection state the dashboard shows. getDeviceState gives 0 when the device is at risk, 1
 * when it is safe and 2 while the state is being worked out; the other states change whenever one
 * of their inputs changes.
 */
public interface IssueRepository {
    LiveData<Integer> getDeviceState();

    LiveData<Integer> getSubscriptionState();

    LiveData<Integer> getFeatureFlagsState();

    LiveData<Integer> getCloudState();

    /** True when the user chose to hide some of the issues. */
    boolean hasHiddenIssues();

    /** The user tapped the protection status. */
    void onStatusClicked();
}
