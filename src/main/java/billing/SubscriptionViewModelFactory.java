/*
 * Creates SubscriptionViewModel instances that all share one repository.
 */
package billing;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class SubscriptionViewModelFactory extends ViewModelProvider.NewInstanceFactory
{
    private final GoogleBillingRepository repository;

    public SubscriptionViewModelFactory(final GoogleBillingRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(final Class<T> clazz) {
        return (T)new SubscriptionViewModel(this.repository);
    }
}
