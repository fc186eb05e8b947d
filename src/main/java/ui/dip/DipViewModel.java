/*
 * Holds the upsell screen's state: a title resource id and a stream of one-shot events raised by
 * learnMore and close. Each event is a new ConsumableEvent wrapping one of two singleton event
 * objects. The stream is exposed read-only through getEvents for the fragment to observe.
 */
package ui.dip;

import android.content.Context;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ssd.android.vipre.R;

import app.obdetix.ConsumableEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.phrase.Phrase;

import androidx.lifecycle.MutableLiveData;

public final class DipViewModel extends ViewModel {

    /**
     * Each event type is a stateless singleton, so handlers compare against its instance.
     */
    public static abstract class DipEvent {

        public static final class Close extends DipEvent {
            public static final Close instance = new Close();

            private Close() {
                super(null);
            }
        }

        public static final class LearnMore extends DipEvent {
            public static final LearnMore instance = new LearnMore();

            private LearnMore() {
                super(null);
            }
        }

        private DipEvent() {
        }

        public DipEvent(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final MutableLiveData<ConsumableEvent<DipEvent>> events = new MutableLiveData<>();
    private final ObservableInt title = new ObservableInt(R.string.dip_title);
    /**
     * Same object as events, but typed as LiveData so observers cannot post values.
     */
    private final LiveData<ConsumableEvent<DipEvent>> eventLiveData = events;

    public final LiveData<ConsumableEvent<DipEvent>> getEvents() {
        return this.eventLiveData;
    }

    public final ObservableInt getTitle() {
        return this.title;
    }

    /**
     * setValue must run on the main thread, and it replaces any event that has not yet been
     * delivered.
     */
    public final void learnMore() {
        this.events.setValue(new ConsumableEvent<>(DipEvent.LearnMore.instance));
    }

    public final void close() {
        this.events.setValue(new ConsumableEvent<>(DipEvent.Close.instance));
    }

    /**
     * Only the dip_title resource goes through Phrase, which fills its company_name key from the
     * company_name string. Any other id is returned as plain text from getString.
     */
    public final String getDescriptionText(Context context, int i) {
        String str;
        Intrinsics.checkNotNullParameter(context, "context");
        if (i == R.string.dip_title) {
            str = Phrase.from(context, i).put("company_name", context.getString(R.string.company_name)).format().toString();
        } else {
            str = context.getString(i);
            Intrinsics.checkNotNullExpressionValue(str, "context.getString(descResId)");
        }
        return str;
    }
}
