package jobs;

import androidx.work.NetworkType;

/**
 * The network a job needs before it may run.
 */
public enum NetworkRequirement {
    CONNECTED(NetworkType.CONNECTED);

    final NetworkType type;

    NetworkRequirement(NetworkType type) {
        this.type = type;
    }
}
