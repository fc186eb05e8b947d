package billing;

import androidx.lifecycle.r_2;
import androidx.lifecycle.u_2;

public final class SubscriptionViewModelFactory extends u_2.c_2
{
    private final GoogleBillingRepository repository;

    public SubscriptionViewModelFactory(final GoogleBillingRepository repository) {
        super();
        this.repository = repository;
    }

    /**
     * Every request gets a new SubscriptionViewModel that shares this factory's repository. clazz
     * is never checked.
     */
    @Override
    public <T extends r_2> T a(final Class<T> clazz) {
        return (T)new SubscriptionViewModel(this.repository);
    }
}
