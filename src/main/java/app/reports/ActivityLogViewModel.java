/*
 * Bridges the activity log screen and its repository. The events LiveData is taken from the
 * repository once, at construction, so every observer sees the repository's own stream; loadEvents
 * asks the repository to load with a WifiMessageProvider, and clearing the view model cancels any
 * load in progress.
 */
package app.reports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.LinkedList;

public final class ActivityLogViewModel extends ViewModel {
    private final LiveData<LinkedList<ActivityEvent>> events;
    private final ActivityLogRepository repository;
    private final WifiMessageProvider stringProvider;

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ActivityLogRepository repository;
        private final WifiMessageProvider stringProvider;

        public Factory(ActivityLogRepository repository, WifiMessageProvider stringProvider) {
            this.repository = repository;
            this.stringProvider = stringProvider;
        }

        /**
         * Builds an ActivityLogViewModel whatever class is requested; the cast is unchecked, so
         * asking for another class fails only where the caller uses the result.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new ActivityLogViewModel(this.repository, this.stringProvider);
        }
    }

    public ActivityLogViewModel(ActivityLogRepository mRepository, WifiMessageProvider stringProvider) {
        this.repository = mRepository;
        this.stringProvider = stringProvider;
        this.events = mRepository.getEvents();
    }

    /**
     * Cancels the repository load when the owning scope is finished, so a load does not keep
     * running for a screen that no longer exists.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        this.repository.cancelLoad();
    }

    public final LiveData<LinkedList<ActivityEvent>> getEvents() {
        return this.events;
    }

    /**
     * Skips the request while the repository reports a load in progress, so repeated resumes or
     * swipes do not start overlapping loads.
     */
    public final void loadEvents() {
        if (!this.repository.isLoading()) {
            this.repository.loadEvents(this.stringProvider);
        }
    }
}
