/*
 * Holds the state of the password manager upsell overlay as LiveEvent integers, which are either
 * string resource ids or View visibility constants. updateOverlayState picks the "get" state or
 * the "try" state. tryToActivateTrial shows an in-progress indicator and calls the repository in
 * viewModelScope. On status 2000 or 4000 it shows the activated description and records the trial
 * as active. Any other status sends a one-shot empty upsell event. The getters expose each value
 * as read-only LiveData.
 */
package app.upsell.pwdmanager

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.obdetix.ConsumableEvent
import cards.upsell.bdapps.BDAppUpsellRepository
import com.ssd.android.vipre.R
import kotlinx.coroutines.launch
import livedata.LiveEvent

class PwdManagerUpsellOverlayViewModel : ViewModel() {
    private val titleTry: LiveEvent<Int> = LiveEvent(R.string.upsell_bd_app_pwd_manager_overlay_title_try)
    private val trialDescription = LiveEvent(R.string.upsell_bd_app_free_trial_description)
    /**
     * The initial value 0 equals View.VISIBLE, so the try section starts visible.
     */
    private val tryVisibility = LiveEvent(0)
    private val getVisibility = LiveEvent(View.GONE)
    private val progressVisibility = LiveEvent(View.VISIBLE)
    private val activateTrialText = LiveEvent(R.string.upsell_bd_app_activate_free_trial)
    private val trialActiveVisibility = LiveEvent(View.GONE)
    private val descriptionVisibility = LiveEvent(View.GONE)

    /**
     * Each event is wrapped in ConsumableEvent so that the observer can handle it only once.
     */
    private val events = LiveEvent<ConsumableEvent<UpsellState>>()

    /**
     * A premium plan, or an active or valid subscription, leads to the get state. Failing that, an
     * applicable trial leads to the try state. If none of these hold, every value keeps what it
     * had.
     */
    fun updateOverlayState() {
        if (BDAppUpsellRepository.isPremiumPlan()) {
            showGetState()
        } else if (ServiceLocator.getInstance().hasActiveOrValidSubscription()) {
            showGetState()
        } else if (ServiceLocator.getInstance().canBePwdManagerTrialApplied()) {
            showTryState()
        }
    }

    /**
     * This leaves trialDescription and activateTrialText untouched; only the title and the
     * visibilities change.
     */
    private fun showGetState() {
        titleTry.value = R.string.upsell_bd_app_pwd_manager_overlay_title_get
        tryVisibility.value = View.GONE
        getVisibility.value = View.VISIBLE
        progressVisibility.value = View.GONE
        trialActiveVisibility.value = View.GONE
        descriptionVisibility.value = View.VISIBLE
    }

    /**
     * Every value is reset to its initial resource or visibility, which undoes an earlier get
     * state or activated description.
     */
    private fun showTryState() {
        titleTry.value = R.string.upsell_bd_app_pwd_manager_overlay_title_try
        trialDescription.value = R.string.upsell_bd_app_free_trial_description
        tryVisibility.value = View.VISIBLE
        getVisibility.value = View.GONE
        progressVisibility.value = View.VISIBLE
        activateTrialText.value = R.string.upsell_bd_app_activate_free_trial
        trialActiveVisibility.value = View.GONE
        descriptionVisibility.value = View.GONE
    }

    fun tryToActivateTrial() {
        // The button text is set to 0 and the trial-active indicator is shown while the repository
        // call runs.
        activateTrialText.value = 0
        trialActiveVisibility.value = View.VISIBLE
        viewModelScope.launch {
            val trialStatus: Int = BDAppUpsellRepository.applyPwdManagerTrialCode()
            when(trialStatus) {
                // Either status is treated as success. The description switches to the activated
                // text, and the trial is marked activated and no longer pending.
                2000, 4000 -> {
                    progressVisibility.value = View.GONE
                    trialDescription.value = R.string.upsell_bd_app_free_trial_description_activated
                    descriptionVisibility.value = View.VISIBLE
                    trialActiveVisibility.value = View.GONE
                    ServiceLocator.getInstance().setTrialActivated(true)
                    ServiceLocator.getInstance().setTrialPending(false)
                }
                else -> events.value = ConsumableEvent(UpsellState.UpsellStateEmpty.INSTANCE)
            }
            // This runs after both branches, so the indicator is hidden whatever the outcome.
            trialActiveVisibility.value = View.GONE
        }
    }

    /**
     * Returned as LiveData so that callers can observe the value but not set it.
     */
    fun getEvents(): LiveData<ConsumableEvent<UpsellState>> {
        return events
    }

    fun getActivateTrialText(): LiveData<Int> {
        return activateTrialText
    }

    fun getProgressVisibility(): LiveData<Int> {
        return progressVisibility
    }

    fun getTryVisibility(): LiveData<Int> {
        return tryVisibility
    }

    fun getDescriptionVisibility(): LiveData<Int> {
        return descriptionVisibility
    }

    fun getGetVisibility(): LiveData<Int> {
        return getVisibility
    }

    fun getTrialActiveVisibility(): LiveData<Int> {
        return trialActiveVisibility
    }

    fun getTitleTry(): LiveData<Int> {
        return titleTry
    }

    fun getTrialDescription(): LiveData<Int> {
        return trialDescription
    }
}
