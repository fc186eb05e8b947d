package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class DeviceStateHeaderTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void withoutALicenceTheHeaderSaysTheDeviceIsAtRiskAndIsHidden() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager().findFragmentByTag("DASHBOARD");
        DeviceStateItem header = new ViewModelProvider(dashboard).get(DeviceStateItem.class);

        assertEquals(activity.getString(R.string.device_state_title_unsafe), header.getHeaderText().get());
        assertEquals(activity.getString(R.string.device_state_desc_unsafe), header.getFooterText().get());
        assertEquals(R.drawable.risk_red, header.getFentaRelIcon().get());
        // the texts are bound into the dashboard's header, which an inactive licence hides
        assertTrue(shows(dashboard.requireView(), header.getHeaderText().get()));
        assertFalse(header.getVisible().get());
        assertEquals(View.GONE, dashboard.requireView().findViewById(R.id.main_appbar).getVisibility());
    }
}
