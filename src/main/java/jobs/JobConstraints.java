package jobs;

import androidx.work.Constraints;

/**
 * Conditions a job waits for.
 */
public final class JobConstraints {

    final Constraints constraints;

    private JobConstraints(Constraints constraints) {
        this.constraints = constraints;
    }

    public static final class Builder {
        private final Constraints.Builder builder = new Constraints.Builder();

        public Builder setNetwork(NetworkRequirement requirement) {
            builder.setRequiredNetworkType(requirement.type);
            return this;
        }

        public JobConstraints build() {
            return new JobConstraints(builder.build());
        }
    }
}
