package jobs;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import java.util.concurrent.TimeUnit;

/**
 * A job that runs its worker once.
 */
public final class OneTimeJob {

    final OneTimeWorkRequest request;

    private OneTimeJob(OneTimeWorkRequest request) {
        this.request = request;
    }

    public static final class Builder {
        private final OneTimeWorkRequest.Builder builder;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            builder = new OneTimeWorkRequest.Builder(workerClass);
        }

        public Builder setConstraints(JobConstraints constraints) {
            builder.setConstraints(constraints.constraints);
            return this;
        }

        public Builder setInitialDelay(long delay, TimeUnit unit) {
            builder.setInitialDelay(delay, unit);
            return this;
        }

        public OneTimeJob build() {
            return new OneTimeJob(builder.build());
        }
    }
}
