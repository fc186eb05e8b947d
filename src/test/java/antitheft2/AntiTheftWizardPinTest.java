package antitheft2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bd.android.shared.SharedSettings;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.AppTestRunner;
import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.List;

import app.cards.StringResolverImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The wizard's PIN step: 4 to 8 digits; anything else is refused with its reason. */
@RunWith(AppTestRunner.class)
public class AntiTheftWizardPinTest {

    @After
    public void tearDown() {
        SharedUtils2.setAppPin(null);
    }

    @Test
    public void onlyAPinOfFourToEightDigitsIsStored() {
        AntiTheftViewModel viewModel = new AntiTheftViewModel(true, true, new StringResolverImpl());
        List<AtConfigureEvent> events = new ArrayList<>();
        viewModel.getEvents().observeForever(event -> events.add(event.consume()));
        String[] pins = {"   ", "123", "123456789", "12a4"};
        int[] reasons = {R.string.password_field_missing, R.string.password_too_short,
                R.string.password_too_long, R.string.password_invalid_chars};
        for (int i = 0; i < pins.length; i++) {
            viewModel.savePin(pins[i]);
            shadowOf(Looper.getMainLooper()).idle();
            AtConfigureEvent last = events.get(events.size() - 1);
            assertEquals(3, last.getAction());
            assertEquals(reasons[i], last.getErrorStringId());
        }
        assertEquals(0, SharedSettings.getInstance().getState());

        viewModel.savePin("12345678");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, SharedSettings.getInstance().getState());
        // accepted: the keyboard is hidden
        assertEquals(0, events.get(events.size() - 1).getAction());
    }
}
