package ui.dip;

import android.content.Context;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ssd.android.vipre.R;

import app.obdetix.ConsumableEvent;

import qn.g_2;
import qn.m_2;

import text.MessageFormatter;

import z2.k_2;

public final class DipViewModel extends ViewModel {

    /**
     * Private constructors keep Close and LearnMore the only subtypes, each a single shared
     * instance.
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

        public DipEvent(g_2 marker) {
            this();
        }
    }

    /**
     * The mutable holder stays private; observers get the read-only LiveData, so only learnMore()
     * and close() post events.
     */
    private final k_2<ConsumableEvent<DipEvent>> events = new k_2<>();
    private final ObservableInt title = new ObservableInt(R.string.dip_title);
    private final LiveData<ConsumableEvent<DipEvent>> eventLiveData = events;

    public final LiveData<ConsumableEvent<DipEvent>> getEvents() {
        return this.eventLiveData;
    }

    public final ObservableInt getTitle() {
        return this.title;
    }

    public final void learnMore() {
        // Each call wraps the event anew, so repeated taps each deliver one unhandled event.
        this.events.p(new ConsumableEvent<>(DipEvent.LearnMore.instance));
    }

    public final void close() {
        this.events.p(new ConsumableEvent<>(DipEvent.Close.instance));
    }

    public final String getDescriptionText(Context context, int i) {
        String str;
        m_2.f(context, "context");
        // Only dip_title has its company_name placeholder filled; any other id is returned as the
        // plain string.
        if (i == R.string.dip_title) {
            str = MessageFormatter.from(context, i).put("company_name", context.getString(R.string.company_name)).format().toString();
        } else {
            str = context.getString(i);
            m_2.e(str, "context.getString(descResId)");
        }
        return str;
    }
}
