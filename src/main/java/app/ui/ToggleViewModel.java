/*
 * Holds a Boolean toggle state as a LiveEvent that starts at false and is exposed read-only as
 * LiveData.
 */
package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import livedata.LiveEvent;

public final class ToggleViewModel extends ViewModel {
	private LiveEvent<Boolean> enabled = new LiveEvent<>(false);

	public final LiveData<Boolean> getEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean value) {
		// Changes go through the LiveEvent's update method rather than through the LiveData
		// setters.
		enabled.update(value);
	}
}
