package app.reports;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lantavia.security.reports.ReportsRepository;

import kotlinx.coroutines.Dispatchers;

/** Makes the reports screen's view model over the repository, on the main thread (as viewModelScope would). */
public final class ReportsViewModelFactory implements ViewModelProvider.Factory {
    private final ReportsRepository repository;

    public ReportsViewModelFactory(ReportsRepository repository) {
        this.repository = repository;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ReportsViewModel(repository, Dispatchers.getMain());
    }
}
