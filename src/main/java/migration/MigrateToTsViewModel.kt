package migration

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.obdetix.ConsumableEvent
import com.lantavia.security.migrate_to_ts.MigrateToTsRepository
import com.ssd.android.vipre.R
import kotlinx.coroutines.launch

/**
 * State of the "migrate to Total Security" card. Migrate applies the TS trial code; the card then
 * reports Success when the licence service accepted it (2000 or 4000) and Error otherwise. Not
 * now dismisses the migrate cards.
 */
class MigrateToTsViewModel(application: Application) : AndroidViewModel(application) {

    private val state = MutableLiveData<ConsumableEvent<MigrationState>>()

    val descRes: Int = R.string.migrate_to_ts_card_description
    val linkTextRes: Int = R.string.migrate_to_ts_card_link
    val negativeBtnVisibility: Int = View.VISIBLE
    val negativeBtnTextRes: Number = R.string.migrate_to_ts_card_not_now
    val positiveBtnTextRes: Int = R.string.migrate_to_ts_card_cta
    val trackingLabel: String = "migrate_to_ts"
    val trackingSource: String = "migrate"
    val screenName: String = "MIGRATE_TO_TS"

    fun getState(): LiveData<ConsumableEvent<MigrationState>> = state

    fun onMigrate() {
        state.value = ConsumableEvent(MigrationState.Loading.INSTANCE)
        viewModelScope.launch {
            val status = try {
                MigrateToTsRepository.applyTSTrialCode()
            } catch (e: Exception) {
                -1
            }
            val result: MigrationState =
                if (status == 2000 || status == 4000) MigrationState.Success.INSTANCE else MigrationState.Error.INSTANCE
            state.value = ConsumableEvent(result)
        }
    }

    fun onNotNow() {
        ServiceLocator.getSecurityManager().dismissCard("CARD_MIGRATE_TO_TS_START")
        ServiceLocator.getSecurityManager().dismissCard("CARD_MIGRATE_TO_TS_EMAIl")
    }
}
