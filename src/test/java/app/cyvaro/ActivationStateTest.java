package app.cyvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.telemetry.LmbEventType;

import com.lantavia.security.AppTestRunner;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The activation bounds the cloud's control stage sets: which engine events they let through, and
 * the hash the device reports back.
 */
@RunWith(AppTestRunner.class)
public class ActivationStateTest {
    private static final List<LmbEventType> EVENTS = Arrays.asList(
            LmbEventType.LMB_GLOBAL_APP_INSTALL, LmbEventType.LMB_GLOBAL_APP_UPDATE, LmbEventType.LMB_GLOBAL_DEVICE_BOOT);

    @Test
    public void onlyZeroAloneLetsEveryEventThroughAndTheHashIgnoresOrderAndRepeats() {
        assertEquals(new HashSet<>(EVENTS), ActivationState.fromJsonString("[0]").filter(EVENTS));
        assertEquals(EnumSet.of(LmbEventType.LMB_GLOBAL_APP_UPDATE),
                ActivationState.fromJsonString("[0, 257]").filter(EVENTS));
        for (String nothing : new String[]{null, "[]", "not json"}) {
            ActivationState state = ActivationState.fromJsonString(nothing);
            assertTrue(state.isEmpty());
            assertTrue(state.filter(EVENTS).isEmpty());
            assertEquals(0, state.getHash());
        }
        assertEquals(ActivationState.fromJsonString("[3, 7]").getHash(), ActivationState.fromJsonString("[7, 3, 3]").getHash());
        assertNotEquals(ActivationState.fromJsonString("[3]").getHash(), ActivationState.fromJsonString("[3, 7]").getHash());
    }
}
