package jobs;

import androidx.work.ExistingWorkPolicy;

/**
 * What happens to a waiting job of the same unique name when a new one is enqueued.
 */
public enum ExistingJobPolicy {
    REPLACE(ExistingWorkPolicy.REPLACE);

    final ExistingWorkPolicy policy;

    ExistingJobPolicy(ExistingWorkPolicy policy) {
        this.policy = policy;
    }
}
