package usage.stats.dashboard;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.usagestats.UsageStatistics;
import app.usagestats.UsageStatisticsRepository;

/**
 * View model of the dashboard usage statistics card. It reads the statistics repository that
 * exists when it is created.
 */
public class UsageStatsViewModel extends ViewModel {
    private final UsageStatistics statistics;

    UsageStatsViewModel(UsageStatistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Hands out one shared view model, so every card shows the same counters. reset drops it, and
     * the next create builds a new one on the current repository.
     */
    public static final class UsageStatsViewModelFactory implements ViewModelProvider.Factory {
        private static UsageStatsViewModel shared;

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            synchronized (UsageStatsViewModelFactory.class) {
                if (shared == null) {
                    shared = new UsageStatsViewModel(UsageStatisticsRepository.getInstance());
                }
                return (T) shared;
            }
        }

        public static synchronized void reset() {
            shared = null;
        }
    }
}
